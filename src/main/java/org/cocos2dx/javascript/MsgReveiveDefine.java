/*
 * Numbers the requests that arrive through Manager.CommonMeth and
 * HotUpdateManager.CommonMethStringParam. Those methods compare the incoming int against value(),
 * so each constant's number must match what the caller sends.
 */
package org.cocos2dx.javascript;

public class MsgReveiveDefine {

    /**
     * Numbers run from 1 to 17 with no gaps. A new constant needs both a constructor number and a
     * matching case in valueOf, or the lookup returns null for it.
     */
    public enum MsgID
    {
        ANDROID_REC_PLAYGAME(1),
        ANDROID_REC_HOME(2),
        ANDROID_REC_FAVORITE(3),
        ANDROID_REC_RESTART(4),
        ANDROID_REC_SOUND(5),
        ANDROID_REC_MENU_HIDE(6),
        ANDROID_REC_MENU_STATE(7),
        ANDROID_REC_LOBBY_LOADED(8),
        ANDROID_REC_BANNER_SHOW(9),
        ANDROID_REC_MENU_GUIDE(10),
        ANDROID_REC_HOME_IMAGE(11),
        ANDROID_REC_CALLJS(12),
        ANDROID_REC_WEBVIEW(13),
        ANDROID_REC_UNZIP(14),
        ANDROID_REC_HOT_UPDATE(15),
        ANDROID_REC_WRITE_FILE(16),
        ANDROID_REC_DOWNLOAD_GAME(17);

        /**
         * Set only by the private constructor, so each constant keeps the number it was declared
         * with.
         */
        private int value=0;

        private MsgID(int value)
        {
            this.value = value;
        }

        // Maps a numeric id back to its constant; null if unknown
        public static MsgID valueOf(int value)
        {
            // This int overload sits beside the enum's built-in valueOf(String), which looks up by
            // constant name instead.
            switch (value)
            {
                case 1:
                    return ANDROID_REC_PLAYGAME;
                case 2:
                    return ANDROID_REC_HOME;
                case 3:
                    return ANDROID_REC_FAVORITE;
                case 4:
                    return ANDROID_REC_RESTART;
                case 5:
                    return ANDROID_REC_SOUND;
                case 6:
                    return ANDROID_REC_MENU_HIDE;
                case 7:
                    return ANDROID_REC_MENU_STATE;
                case 8:
                    return ANDROID_REC_LOBBY_LOADED;
                case 9:
                    return ANDROID_REC_BANNER_SHOW;
                case 10:
                    return ANDROID_REC_MENU_GUIDE;
                case 11:
                    return ANDROID_REC_HOME_IMAGE;
                case 12:
                    return ANDROID_REC_CALLJS;
                case 13:
                    return ANDROID_REC_WEBVIEW;
                case 14:
                    return ANDROID_REC_UNZIP;
                case 15:
                    return ANDROID_REC_HOT_UPDATE;
                case 16:
                    return ANDROID_REC_WRITE_FILE;
                case 17:
                    return ANDROID_REC_DOWNLOAD_GAME;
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
