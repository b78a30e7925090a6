/*
 * Downloads the image at the given URL through Glide at original size and reports the cached file
 * to the callback. run() blocks on the Glide request until it finishes, so it belongs on a worker
 * thread, and the callback runs on that same thread.
 */
package com.evrelio.android.sdk.service;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evrelio.android.sdk.listener.ImageDownLoadCallBack;

import java.io.File;

public class DownLoadImageService implements Runnable {

	private String url;

	private ImageDownLoadCallBack callBack;
	private Context context;

	public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public void run() {
		boolean flag = false;
		File file = null;
		try {
			file = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			if (file != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each run makes exactly one callback: any exception or a null file ends in
			// onDownLoadFailed.
			if (flag) {
				callBack.onDownLoadSuccess(file);
			} else {
				callBack.onDownLoadFailed();
			}
		}
	}
}
