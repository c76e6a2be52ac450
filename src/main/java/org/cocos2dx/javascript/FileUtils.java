/*
 * Moves game resource files between the APK assets, the network and the app's external cache and
 * files directories. InitGameZip copies res/subgame.zip from assets into the cache dir and
 * extracts it into the files dir. CheckSourceVersionSame compares the bundled
 * res/sourceVersion.txt with a copy in the files dir, so a caller can tell whether the extracted
 * content matches the APK. downLoad fetches a URL into the cache dir on a background thread and
 * reports through ComputeCallBack. Every directory comes from Manager.Ins().mActivity, so that
 * activity must be set before any method here runs.
 */
package org.cocos2dx.javascript;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Lazily created singleton; the private constructor leaves getInstance as the only way to get
     * one.
     */
    private static FileUtils instance=null;
    private FileUtils(){}
    public static FileUtils getInstance()
    {
        if(instance==null)
            instance=new FileUtils();
        return instance;
    }




    /**
     * Returns true only when both version files read as the same text, and false for a missing
     * external copy or any IO error. Both go through getString, so "1.0" and "1.0\n" compare
     * equal: each becomes "1.0\n".
     */
    public boolean CheckSourceVersionSame()
    {
        File path = Manager.Ins().mActivity.getExternalFilesDir(null);
        String path2 = new File(path.getAbsolutePath(), "sourceVersion.txt").getAbsolutePath();

        try {
            // The asset is read first; if it is missing, the IOException leads to false before the
            // external file is looked at.
            InputStream is = Manager.Ins().mActivity.getAssets().open("res/sourceVersion.txt");
            String str_srcVer=getString(is);
            is.close();
            File f = new File(path2);
            if(f.exists() == false)
            {
                Log.e("cyj","sourceVersion: No exist");
                return false;
            }
            InputStream is2 = new FileInputStream(path2);
            String str_srcVer2=getString(is2);
            Log.d("cyj","sdVersion: "+ str_srcVer2);
            is2.close();
            Log.d("cyj","CheckSourceVersion: "+ str_srcVer + " - " +str_srcVer2);
            return str_srcVer.equals(str_srcVer2);
        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        }
    }
    /**
     * Only logs when external storage is not mounted. If the copy throws, the error is printed and
     * extraction is skipped.
     */
    public void InitGameZip()
    {
        Log.d("cyj", "SInitGameZip: ");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File externalCacheDir= Manager.Ins().mActivity.getExternalCacheDir();
            if (!externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
                Log.d("cyj", "paht ok,path:" + externalCacheDir.getAbsolutePath());
            }else
            {
                Log.d("cyj", "paht ok2,path:" + externalCacheDir.getAbsolutePath());
            }
            try {
                // Any earlier subgame.zip in the cache dir is overwritten.
                File f= new File(externalCacheDir.getAbsolutePath(), "subgame.zip");
                InputStream is = Manager.Ins().mActivity.getAssets().open("res/subgame.zip");
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int byteCount=0;
                while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区

                is.close();
                fos.close();

                // Extraction starts only after both streams are closed, so it reads the fully
                // written zip.
                Unzip(f.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
            Log.d("cyj", "InitGameZip false: ");
    }
    /**
     * Extracts into the external files dir. An exception, including an entry rejected by
     * checkInsideDir, is printed and ends extraction at that entry, and the files already written
     * stay in place.
     */
    private void Unzip(String path)
    {
        String path2 =  Manager.Ins().mActivity.getExternalFilesDir(null).getAbsolutePath();
        try {
            UnZipFolder(path,path2);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Walks entries in archive order, creating folders and writing files under outPathString; the
     * target dir is created first so the checks can resolve its canonical path.
     */
    public void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File f = new File(outPathString);
        if(!f.isDirectory())
            f.mkdirs();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry=null;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            // Directory entries end in '/', which is cut off, so "img/ui/" becomes the folder
            // "img/ui".
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString +  File.separator + szName);
                checkInsideDir(f, folder, zipEntry.getName());
                folder.mkdirs();
            } else {
                File file = new File(outPathString + File.separator + szName);
                // The path is checked before the file is created or written.
                checkInsideDir(f, file, szName);
                file.createNewFile();
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. With dir
     * /data/files, the entry "../x" resolves to /data/x and throws. Adding the separator to the
     * prefix keeps /data/files2 from passing as inside /data/files.
     */
    private static void checkInsideDir(File dir, File target, String entryName) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
    }

    /**
     * Decodes as GBK and ends every line with "\n", so "a\r\nb" yields "a\nb\n" and empty input
     * yields "". A read error is printed and the text read so far is returned. The stream is not
     * closed here, so callers close it.
     */
    public String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns at once and works on a new thread. Only an HTTP 200 response is saved, into the
     * cache dir under fileName, replacing any file there. The callback then gets fileName on that
     * background thread. Any other status, or an exception, produces no callback at all.
     */
    public void downLoad(final String url,final  String fileName,ComputeCallBack computeCallBack)
    {
        Log.d("cyj","downLoad: "+url + " - "+fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlD = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlD.openConnection();
                    // Both timeouts are 5000 ms, so a stalled connect or read fails after 5
                    // seconds and lands in the catch.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        if(is!=null)
                        {
                            Log.d("cyj","xxxxxx:");
                            File externalCacheDir= Manager.Ins().mActivity.getExternalCacheDir();
                            //写入downFile
                            File downFile = new File(externalCacheDir.getAbsolutePath(), fileName);
                            FileOutputStream fos = new FileOutputStream(downFile);
                            byte[] buffer = new byte[1024];
                            int byteCount=0;
                            while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                            }
                            fos.flush();//刷新缓冲区
                            fos.close();
                            is.close();
                            Log.d("cyj","yyyyy:");
                            if (computeCallBack != null) {
                                computeCallBack.onComputeEnd(fileName);
                            }
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only builds the path with '/' and never checks that the file exists, so "a.zip" gives the
     * cache dir path plus "/a.zip".
     */
    public String GetCachePath(String fileName)
    {
        File externalCacheDir= Manager.Ins().mActivity.getExternalCacheDir();
        return externalCacheDir.getAbsolutePath()+"/"+fileName;
    }
    public String GetFilePath(String fileName)
    {
        String path = Manager.Ins().mActivity.getExternalFilesDir(null).getAbsolutePath();
        return path +"/"+fileName;
    }

    /**
     * Copies byte for byte; errors are printed, not thrown, so callers get no sign of a failed
     * copy.
     */
    public void CopyFile(String path,String dest)
    {
        try {
            //读入原文件
            InputStream is = new FileInputStream(path);
            FileOutputStream fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int byteCount=0;
            while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区

            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps an asset under res/ to the same name in the files dir, so "sourceVersion.txt" copies
     * res/sourceVersion.txt to the file that CheckSourceVersionSame reads.
     */
    public void CopyAPKByFile(String path)
    {
        String filePath = getInstance().GetFilePath(path);
        CopyAPKFile("res/"+path,filePath);
    }
    public void CopyAPKFile(String path,String dest)
    {
        try {
            //读入原文件
            InputStream is = Manager.Ins().mActivity.getAssets().open(path);
            FileOutputStream fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int byteCount=0;
            while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区

            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards WriteStringToFile against re-entry: a call made while a write is in progress is
     * dropped with a log, not queued.
     */
    private Boolean isWrite=false;
    /**
     * Creates missing parent folders, then replaces the whole file with content, because
     * FileWriter opened on a path truncates it.
     */
    public void WriteStringToFile(String content,String path)
    {
        if(isWrite){
            Log.d("cyj", "Is WriteStringToFile");
            return;
        }
        isWrite=true;
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileWriter fw = new FileWriter(path);
            fw.flush();
            fw.write(content);
            fw.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Cleared after the catch, so a failed write does not block later writes.
        isWrite=false;
    }

    public void Init()
    {

    }
}
