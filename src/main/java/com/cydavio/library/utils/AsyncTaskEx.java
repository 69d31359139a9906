/*
 * Wraps one AsyncTask and forwards its three callbacks to this object's overridable methods.
 * execute runs the task on AsyncTask.THREAD_POOL_EXECUTOR instead of the default serial executor.
 */
package com.cydavio.library.utils;

import android.os.AsyncTask;

/**
 * 与 AsyncTask 相同的用法，但每个任务都在线程池中并行执行，
 * 不会排在串行执行器上其他长时间运行的 AsyncTask 后面。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	/**
	 * There is one inner task per instance, and an AsyncTask runs only once, so calling execute
	 * twice on the same instance throws IllegalStateException.
	 */
	private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {

		@Override
		protected void onPreExecute() {
			AsyncTaskEx.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return AsyncTaskEx.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTaskEx.this.onPostExecute(result);
		}
	};

	/** 在主线程调用：先执行 onPreExecute，再在后台执行 doInBackground，结果交给主线程的 onPostExecute */
	@SafeVarargs
	public final void execute(Params... params) {
		// executeOnExecutor runs onPreExecute at once on the calling thread and doInBackground on
		// a pool thread.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}
}
