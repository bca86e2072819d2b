/*
 * Copies the app's private Sport.db database and one shared-preferences XML file to destinations
 * the caller chooses, and supplies two external-storage targets: Sport.db in the public Downloads
 * folder and an Export folder. Both copy methods use the same loop. Each opens the destination and
 * then the source, moves up to 8192 bytes per read, flushes after each write and closes both
 * streams in finally. Errors are printed and swallowed, so callers get no failure signal.
 */
package com.lanvolia.heart.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 访问数据库地址：/data/data/包名/databases/数据库名字
 * 访问shareprefs地址：/data/data/包名/shared_prefs/sp文件名字
 */
@SuppressLint("SdCardPath")
public class FileBackupHelper {

    private Context context;

    public FileBackupHelper(Context context) {
        this.context = context;
    }

    //下载目录中的数据库文件
    public File getDownloadSportDbFile() {
        // Only builds the path and creates nothing. The leading slash in the child name still
        // resolves to a file inside Downloads.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/Sport.db");
    }

    /**
     * 分块复制：每次读取源文件的一部分，再写入目标文件
     */
    public void copyAppDatabaseTo(File dstFile) {
        File srcFile = new File("/data/data/com.lanvolia.heart/databases/Sport.db");
        // Missing parent folders are created first, so createNewFile and the output stream can
        // open the destination.
        File dstPathFile = dstFile.getParentFile();
        if (!dstPathFile.exists()) {
            dstPathFile.mkdirs();
        }

        FileOutputStream putO = null;
        FileInputStream getI = null;

        try {
            //创建目标文件
            dstFile.createNewFile();
            //初始化写入和读取流
            putO = new FileOutputStream(dstFile);
            getI = new FileInputStream(srcFile);

            /**
             * 临时缓冲区，每次8K
             */
            byte[] buffer = new byte[8192];
            int length=-1;
            /**
             * 从数据源中读取，大于0则说明还有值
             */
            while ((length = getI.read(buffer)) > 0 )
            {
                /**
                 * 写入数据至目标文件中
                 */
                putO.write(buffer, 0, length);
                putO.flush();
            }
        } catch ( IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (getI != null) {
                    getI.close();
                }
                if (putO != null) {
                    putO.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File getExportDirectory(){
        // The folder is created with mkdirs on first use, so callers can write into the returned
        // directory directly.
        File directory = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.lanvolia.heart/Export/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * 分块复制：每次读取源文件的一部分，再写入目标文件
     */
    public void copySharedPrefsTo(File dstFile) {
        File srcFile = new File("/data/data/com.lanvolia.heart/shared_prefs/melsavia_info.xml");
        // A missing preferences file returns before the destination is created, so nothing is
        // written in that case.
        if(!srcFile.exists()){
            return;
        }
        FileOutputStream putO = null;
        FileInputStream getI = null;

        try {
            //创建目标文件
            dstFile.createNewFile();
            //初始化写入和读取流
            putO = new FileOutputStream(dstFile);
            getI = new FileInputStream(srcFile);

            /**
             * 临时缓冲区，每次8K
             */
            byte[] buffer = new byte[8192];
            int length=-1;
            /**
             * 从数据源中读取，大于0则说明还有值
             */
            while ((length = getI.read(buffer)) > 0 )
            {
                /**
                 * 写入数据至目标文件中
                 */
                putO.write(buffer, 0, length);
                putO.flush();
            }
        } catch (Exception e) {
            // Every Exception is caught here, not only IOException, so a failure such as a null
            // dstFile at createNewFile is printed rather than thrown.
            e.printStackTrace();
        } finally {
            try {
                if (getI != null) {
                    getI.close();
                }
                if (putO != null) {
                    putO.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
