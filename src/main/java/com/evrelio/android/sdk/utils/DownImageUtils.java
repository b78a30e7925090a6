package com.evrelio.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrelio.android.sdk.listener.ImageCallBack;
import com.evrelio.android.sdk.listener.ImageDownLoadCallBack;
import com.evrelio.android.sdk.service.DownLoadImageService;

import java.io.File;
import java.io.IOException;

/**
 * 在后台线程下载图片并复制到应用目录dirName下(文件名为key)，结果在主线程交给ImageCallBack，
 * 所以回调可以在onDownLoad之后再设置
 */
public class DownImageUtils {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageCallBack mImageCallBack;

    public DownImageUtils(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    public void setImageCallBack(ImageCallBack imageCallBack) {
        mImageCallBack = imageCallBack;
    }

    public void onDownLoad(String url, final String key, final String dirName) {
        new Thread(new DownLoadImageService(mContext, url, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(File file) {
                File target = new File(mContext.getFilesDir(), dirName + File.separator + key);
                try {
                    FileUtils.copyFile(file, target);
                    deliver(target.getAbsolutePath(), key);
                } catch (IOException e) {
                    deliver(null, key);
                }
            }

            @Override
            public void onDownLoadFailed() {
                deliver(null, key);
            }
        })).start();
    }

    private void deliver(final String path, final String key) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mImageCallBack == null) {
                    return;
                }
                if (path != null) {
                    mImageCallBack.onSuccess(path, key);
                } else {
                    mImageCallBack.onFailed(key);
                }
            }
        });
    }
}
