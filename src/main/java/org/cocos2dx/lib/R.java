package org.cocos2dx.lib;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int done = 2131558494;
		public static final int go = 2131558501;
		public static final int next = 2131558510;
		public static final int search = 2131558525;
		public static final int send = 2131558527;
	}
}
