/*
 * Minimal task runner: doInBackground runs on a shared cached thread pool, then exactly one of
 * onPostExecute or onCancelled is posted to the main thread. cancel sets a flag that is checked
 * before the work starts and again on the main thread, and it can interrupt the worker. Each
 * execute call queues one more run of the same object.
 */
package cn.obvifen.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程执行 doInBackground, 结果回到主线程的 onPostExecute (已 cancel 则为 onCancelled)。
 * 所属界面即使正在关闭, 结果也照样送达: 不少流程在启动任务后随即 finish, 结果由 onPostExecute 继续处理。
 */
public abstract class SdkAsyncTask<T> {

	/**
	 * A cached pool grows with demand and reuses idle threads, so tasks never wait for one
	 * another.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private volatile boolean cancelled;
	private volatile Thread worker;

	protected abstract T doInBackground();

	protected void onPostExecute(T result) {
	}

	protected void onCancelled() {
	}

	public abstract Activity getOwnerActivity();

	public void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Recorded so that cancel(true) can interrupt the thread while doInBackground
				// runs.
				worker = Thread.currentThread();
				T result = null;
				try {
					// A task cancelled before it starts skips doInBackground entirely.
					if (!cancelled) {
						result = doInBackground();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					worker = null;
					// Clears any interrupt left by cancel, so the pooled thread is not reused with
					// its interrupt flag set.
					Thread.interrupted();
				}
				final T rst = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Checked again at delivery time, so a cancel that arrives after
						// doInBackground finished still leads to onCancelled.
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(rst);
						}
					}
				});
			}
		});
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		Thread t = worker;
		if (mayInterruptIfRunning && t != null) {
			t.interrupt();
		}
	}
}
