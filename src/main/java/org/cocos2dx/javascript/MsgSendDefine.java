/*
 * Numbers the messages sent to the game through MyBridge.MakeGameMethod, such as
 * ANDROID_UNZIP_FINISH from Manager and ANDROID_HOT_UPDATE_ONE from HotUpdateManager. The same
 * integers appear in the received set but name different messages.
 */
package org.cocos2dx.javascript;

public class MsgSendDefine {

    public enum MsgID
    {

        ANDROID_PLAYGAME(1),
        ANDROID_HOME(2),
        ANDROID_FAVORITE(3),
        ANDROID_RESTART(4),
        ANDROID_SOUND(5),
        ANDROID_LOBBY_FUNCTION(6),
        ANDROID_WEBVIEW_FINISH(7),
        ANDROID_UNZIP_FINISH(8),
        ANDROID_HOT_UPDATE_ONE(9);

        /**
         * Fixed by the constructor; value() returns it and valueOf(int) reverses it for 1 to 9.
         */
        private int value=0;

        private MsgID(int value)
        {
            this.value = value;
        }

        // Maps a numeric id back to its constant; null if unknown
        public static MsgID valueOf(int value)
        {
            // Each case must stay in step with the constructor numbers above.
            switch (value)
            {
                case 1:
                    return ANDROID_PLAYGAME;
                case 2:
                    return ANDROID_HOME;
                case 3:
                    return ANDROID_FAVORITE;
                case 4:
                    return ANDROID_RESTART;
                case 5:
                    return ANDROID_SOUND;
                case 6:
                    return ANDROID_LOBBY_FUNCTION;
                case 7:
                    return ANDROID_WEBVIEW_FINISH;
                case 8:
                    return ANDROID_UNZIP_FINISH;
                case 9:
                    return ANDROID_HOT_UPDATE_ONE;
                default:
                    return null;
            }
        }

        public int value()
        {
            return value;
        }
    }
}
