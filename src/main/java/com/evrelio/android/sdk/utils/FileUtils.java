package com.evrelio.android.sdk.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存储卡文件读写
 */
public class FileUtils {

    /**
     * 存储卡上SDK的目录，各游戏共用(保存的账号列表在此)
     */
    private static final String SDK_DIR = "EvrelioSDK";
    private static final String USER_FILE = "user.dat";

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdkDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SDK_DIR + File.separator;
    }

    public static String getSdcardUserPath() {
        return getSdkDirPath() + USER_FILE;
    }

    /**
     * 读取文本文件(UTF-8)，文件不存在或不可读时返回null
     */
    public static String readContent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 把文本(UTF-8)写入dir下的fileName，目录不存在时创建
     */
    public static void writeContent2File(String content, String dir, String fileName) throws IOException {
        File directory = new File(dir);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(new File(directory, fileName));
        try {
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 复制文件，目标目录不存在时创建
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
