/*
 * Gives fragments a loading screen: startLoadAnim hides the content view and starts a background
 * task that, every 100 ms while loadAnimFlag is true, makes the UI thread show the next of four
 * loading frames in the given ImageView. Then clearLoadAnim, noDataLoadAnim or clearLoadAnimNoData
 * clears the flag to end the loop and chooses what remains visible: the content, a tappable
 * no-network image, or a caller-chosen no-data image. These three depend on the ImageView stored
 * by startLoadAnim, so it has to be called before them.
 */
package com.calvera.activity.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.common.CommonMethod;
import com.calvera.dialog.ProgressDialog;
import com.calvera.lib.help.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 专门显示动画的 LoadFragment
 */
public abstract class LoadFragment extends AppFragment {

	private ImageView loadAnimImageView;
	/**
	 * Drawable ids of the four frames; rebuilt by each startLoadAnim and emptied to null by the
	 * task that captured it.
	 */
	private LinkedList<Integer> animInt;
	/**
	 * Position of the next frame; reset to 0 whenever it reaches count.
	 */
	private int loadCount;
	private int count;
	/**
	 * Loop condition for the background task; set false by every end-of-loading method and by
	 * onDestroy.
	 */
	private boolean loadAnimFlag;
	/**
	 * Marks the no-network state, in which taps trigger noNetReload and onPostExecute re-shows the
	 * no-network image.
	 */
	private boolean isNoNet;
	private ProgressDialog progressDialog;

	/**
	 * 关闭进度条
	 */
	protected final void dismissProgress() {
		if (Helper.isNotNull(progressDialog)) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示进度条
	 */
	protected final void showProgress() {
		// The dialog is built once and reused for later calls.
		if (Helper.isNull(progressDialog)) {
			progressDialog = new ProgressDialog(act);
		}
		progressDialog.show();
	}

	/**
	 * 
	 * 开始载入动作
	 * @param contentView 内容 View
	 * @param loadAnimation 载入 View
	 */
	protected final void startLoadAnim(View contentView, ImageView loadAnimation) {
		animInt = new LinkedList<Integer>();
		animInt.add(R.drawable.icon_loading1);
		animInt.add(R.drawable.icon_loading2);
		animInt.add(R.drawable.icon_loading3);
		animInt.add(R.drawable.icon_loading4);
		count = animInt.size();
		loadCount = 0;
		loadAnimFlag = true;
		contentView.setVisibility(View.GONE);
		loadAnimImageView = loadAnimation;
		loadAnimImageView.setOnClickListener(null);
		loadAnimImageView.setVisibility(View.VISIBLE);
		LoadAnimAsyncTask task = new LoadAnimAsyncTask();
		task.execute(1);
		isNoNet = false;
	}

	/**
	 * 
	 * 清除载入动作
	 */
	protected final void clearLoadAnim(View contentView, ImageView loadAnimation) {
		// Uses the stored ImageView, so startLoadAnim must have run earlier.
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		contentView.setVisibility(View.VISIBLE);
		loadAnimation.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 结束网络时，显示的载入动画
	 * @param contentView
	 *            内容 View
	 * @param loadAnimation
	 *            载入 View
	 */
	protected final void noDataLoadAnim(View contentView, ImageView loadAnimation) {
		// The image goes into the ImageView stored by startLoadAnim; loadAnimation only has its
		// visibility set.
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
		loadAnimImageView.setOnClickListener(listener);
		isNoNet = true;
		// Ending the loop here leads to onPostExecute, which draws the no-network image again over
		// any frame already queued.
		loadAnimFlag = false;
		contentView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 清除载入动作
	 * @param contentView 内容 View
	 * @param loadAnimation 载入 View
	 * @param noDataID 没有数据图片
	 */
	protected final void clearLoadAnimNoData(View contentView, ImageView loadAnimation, int noDataID) {
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(noDataID), loadAnimImageView);
		// Without a listener, taps on the no-data image do nothing.
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		contentView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Outside the no-network state, taps are ignored.
			if (isNoNet) {
				noNetReload();
			}
		}
	};

	/**
	 * 是否网络重新加载数据，此方法子类重写
	 */
	protected void noNetReload() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog so it is not left showing after the fragment is destroyed.
		dismissProgress();
		if (Helper.isNotNull(loadAnimImageView)) {
			loadAnimImageView.setOnClickListener(null);
		}
		isNoNet = false;
		// With the flag cleared the worker loop finishes within about 100 ms.
		loadAnimFlag = false;
	}

	/**
	 * 
	 * 结束动画后
	 */
	protected void endAnim() {

	}

	/**
	 * The worker thread only sleeps and publishes; all view changes happen in onProgressUpdate and
	 * onPostExecute on the UI thread.
	 */
	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * Holds the list present when this task was built, letting onPostExecute check whether a
		 * later startLoadAnim replaced it.
		 */
		private final LinkedList<Integer> frames = animInt;

		@Override
		protected String doInBackground(Integer... arg0) {
			while (loadAnimFlag) {

				try {
					Thread.sleep(100);
					// An interrupt costs only one frame; the loop continues while the flag is
					// true.
					this.publishProgress(1);
				} catch (InterruptedException e) {
				}
			}
			return "";
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onProgressUpdate(Integer... values) {

			// Keeps the index in range: with count 4, showing frame 3 leaves loadCount at 4, which
			// the next tick turns into 0, so one full cycle takes about 400 ms.
			loadCount = count > loadCount ? loadCount : 0;
			ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// Only this task's own list is cleared, so a newer animation's frames stay intact.
			if (Helper.isNotNull(animInt) && animInt == frames) {
				animInt.clear();
				animInt = null;
			}
			// Restores the no-network image and listener once every queued frame has been drawn.
			if (isNoNet) {
				ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
				loadAnimImageView.setOnClickListener(listener);
			}
			// Subclass hook run on the UI thread after the loop ends.
			endAnim();
		}

	}

}
