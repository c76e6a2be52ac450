/*
 * Handles three string-carrying requests, picked by numeric id: a hot update that downloads a zip
 * and unpacks it under subgame, a write of text to a file, and a game download unpacked into its
 * own folder. CommonMethStringParam posts all work to the handler held by Manager, so Manager.Init
 * must run first. Each download reports completion through a ComputeCallBack given to
 * FileUtils.downLoad, which unzips the cached file and shows a Toast through ShowToast. Names
 * taken from the message go through isRelativeInside before any file work.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.widget.Toast;

public class HotUpdateManager {

    private static HotUpdateManager instance=null;
    private HotUpdateManager(){}
    public static HotUpdateManager getInstance(){
        if(instance==null){
            instance = new HotUpdateManager();
        }
        return instance ;
    }

    /**
     * Returns at once, because the work runs in a Runnable posted to the handler; ids other than
     * the three handled here do nothing.
     */
    public void CommonMethStringParam(final int msgId,final String message)
    {
        {
            Log.d("cyj", "CommonMethStringParam: " +msgId+" - "+ message);
            Manager.Ins().mHandler.post(new Runnable() {
                public void run() {
                    // Only the write-file branch reads args, though the message is split for every
                    // id.
                    String[] args = message.split("@");

                    if(msgId== MsgReveiveDefine.MsgID.ANDROID_REC_HOT_UPDATE.value())
                    {
                        {
                            // If CHelper reports Wifi off, a hot update stops after a Toast and
                            // nothing is downloaded.
                            boolean isWifi = CHelper.getInstance().isWifiEnabled(Manager.Ins().mActivity);
                            Log.d("cyj","xxxx: isWifi"+isWifi);
                            if(!isWifi)
                            {
                                Toast.makeText(Manager.Ins().mActivity, "Wifi is not open!", Toast.LENGTH_LONG).show();
                                return ;
                            }
                            // The file name is whatever follows the last '/': a message ending in
                            // a/b/game.zip gives game.zip, and with no '/' lastIndexOf gives -1,
                            // so the whole message is used.
                            int dex = message.lastIndexOf("/");
                            final String fileName = message.substring(dex+1);
                            if(!isRelativeInside(fileName))
                            {
                                Log.d("cyj","invalid file name: "+fileName);
                                return ;
                            }
                            // Runs when downLoad finishes and reads the zip from the cache path
                            // under the same fileName passed to downLoad, so the two names must
                            // agree.
                            ComputeCallBack callBack = new ComputeCallBack() {
                                public void onComputeEnd(Object o) {
                                    try {
                                            String srcPathName = FileUtils.getInstance().GetCachePath(fileName);
                                            // replace drops every '.zip', so game.zip unpacks into
                                            // subgame/game.
                                            String folderName = fileName.replace(".zip", "");
                                            String desPathName = FileUtils.getInstance().GetFilePath(
                                                    "subgame/"+folderName);

                                        FileUtils.getInstance().UnZipFolder(srcPathName,desPathName);
                                        Log.d("cyj","xxxx: UnZipFolder"+desPathName);
                                        // The game is told only after UnZipFolder returns, so it
                                        // never sees a half-unpacked folder; an exception skips
                                        // both the notice and the Toast.
                                        MyMenu.getInstance().mActivity.runOnGLThread (
                                                new  Runnable () {
                                                    @Override
                                                    public void run() {
                                                        MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_HOT_UPDATE_ONE.value());
                                                    }
                                                });
                                        ShowToast(folderName+" download successful!");
                                    }catch (Exception e){
                                        Log.e("cyj","unzip failed: "+fileName, e);
                                    }
                                }
                            };
                            FileUtils.getInstance().downLoad(message,fileName,callBack);
                        }
                    }
                    else if(msgId==MsgReveiveDefine.MsgID.ANDROID_REC_WRITE_FILE.value())
                    {

                        // The message must be content@path: args[0] is the text and args[1] the
                        // relative target, so it needs at least one '@'.
                        String content = args[0];
                        String filePath = args[1];
                        if(!isRelativeInside(filePath))
                        {
                            Log.d("cyj","invalid file path: "+filePath);
                            return ;
                        }
                        String path= FileUtils.getInstance().GetFilePath(filePath);
                        FileUtils.getInstance().WriteStringToFile(content, path);
                    }
                    else if(msgId==MsgReveiveDefine.MsgID.ANDROID_REC_DOWNLOAD_GAME.value()) {

                        int dex = message.lastIndexOf("/");
                        final String fileName = message.substring(dex+1);
                        if(!isRelativeInside(fileName))
                        {
                            Log.d("cyj","invalid file name: "+fileName);
                            return ;
                        }

                        ComputeCallBack callBack = new ComputeCallBack() {
                            public void onComputeEnd(Object o) {
                                try {
                                    Log.d("cyj","unzip1");
                                    String srcPathName = FileUtils.getInstance().GetCachePath(fileName);
                                    String folderName = fileName.replace(".zip", "");
                                    // Unlike a hot update, the folder goes straight under the
                                    // files path (game.zip becomes game), and the game gets no
                                    // message.
                                    String desPathName = FileUtils.getInstance().GetFilePath(folderName);
                                    FileUtils.getInstance().UnZipFolder(srcPathName,desPathName);
                                    Log.d("cyj","unzip2");
                                    ShowToast(folderName+" download successful!");
                                }catch (Exception e){
                                    Log.e("cyj","unzip failed: "+fileName, e);
                                }

                            }
                        };
                        FileUtils.getInstance().downLoad(message,fileName,callBack);
                    }
                }});
        }

    }

    // Downloads end on their own thread, where Android shows no Toast
    private static void ShowToast(final String text)
    {
        Manager.Ins().mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(Manager.Ins().mActivity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Splits on either slash or backslash and rejects any segment that is exactly '..', so a/../b
     * fails while a/..b passes; null also fails.
     */
    private static boolean isRelativeInside(String relative)
    {
        if(relative == null)
        {
            return false;
        }
        for(String segment : relative.split("[/\\\\]"))
        {
            if(segment.equals(".."))
            {
                return false;
            }
        }
        return true;
    }

}
