/*
 * Gives activities a loading screen: startLoadAnim hides the content view and starts a background
 * task that, every 100 ms while loadAnimFlag stays true, has the UI thread show the next of four
 * loading frames in the given ImageView. Then clearLoadAnim, noDataLoadAnim or clearLoadAnimNoData
 * clears loadAnimFlag, which ends the task's loop, and chooses what stays visible: the content, a
 * tappable no-network image, or a chosen no-data image. All three use the ImageView stored by
 * startLoadAnim, so startLoadAnim must run first.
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
 * 基础 activity
 */
public abstract class LoadActivity extends AppActivity {

	private ImageView loadAnimImageView;
	/**
	 * Frame drawable ids for the running animation; rebuilt by each startLoadAnim and cleared to
	 * null by the task that owns it once its loop ends.
	 */
	private LinkedList<Integer> animInt;
	/**
	 * Index of the next frame to show; it wraps to 0 once it reaches count.
	 */
	private int loadCount;
	private int count;
	/**
	 * Keeps the background loop running while true; every end-of-loading method and onDestroy set
	 * it false, so the loop exits within one 100 ms sleep.
	 */
	private boolean loadAnimFlag;
	/**
	 * True only while the no-network image is showing; it gates both the click listener and the
	 * image re-applied in onPostExecute.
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
		// One dialog is created on first use and reused on later calls.
		if (Helper.isNull(progressDialog)) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 
	 * 开始载入动作
	 * @param contentView
	 *            内容 View
	 * @param loadAnimation
	 *            载入 View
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
		this.isNoNet = false;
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
		// Draws into the ImageView kept from startLoadAnim, not the loadAnimation argument, which
		// only has its visibility changed.
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
		loadAnimImageView.setOnClickListener(listener);
		this.isNoNet = true;
		// Stops the frame loop; onPostExecute then shows the no-network image again, so a frame
		// queued before the loop saw the flag does not stay on screen.
		this.loadAnimFlag = false;
		contentView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 清除载入动作
	 * @param contentView
	 */
	protected final void clearLoadAnim(View contentView, ImageView loadAnimation) {
		loadAnimImageView.setOnClickListener(null);
		this.isNoNet = false;
		this.loadAnimFlag = false;
		contentView.setVisibility(View.VISIBLE);
		loadAnimation.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 清除载入动作
	 * @param contentView
	 *            内容 View
	 * @param loadAnimation
	 *            载入 View
	 * @param noDataID
	 *            没有数据图片
	 */
	protected final void clearLoadAnimNoData(View contentView, ImageView loadAnimation, int noDataID) {
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(noDataID), loadAnimImageView);
		// No listener is attached here, so tapping the no-data image does nothing.
		loadAnimImageView.setOnClickListener(null);
		this.isNoNet = false;
		this.loadAnimFlag = false;
		contentView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored unless the no-network image is showing.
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
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog so it does not outlive the activity.
		dismissProgress();
		if (Helper.isNotNull(loadAnimImageView)) {
			loadAnimImageView.setOnClickListener(null);
		}
		this.isNoNet = false;
		// Clearing the flag lets the background loop end within about 100 ms even if no
		// end-of-loading method was called.
		this.loadAnimFlag = false;
	}

	/**
	 * 
	 * 结束动画后
	 */
	protected void endAnim() {

	}

	/**
	 * doInBackground sleeps and publishes on a worker thread; onProgressUpdate and onPostExecute
	 * run on the UI thread and are the only parts that touch views.
	 */
	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * Captures the list that existed when this task was built, so onPostExecute can tell
		 * whether a later startLoadAnim has replaced it.
		 */
		private final LinkedList<Integer> frames = animInt;

		@Override
		protected String doInBackground(Integer... arg0) {
			while (loadAnimFlag) {

				try {
					// An interrupt only skips one publish; the loop keeps going until the flag is
					// false.
					Thread.sleep(100);
					this.publishProgress(1);
				} catch (InterruptedException e) {
				}
			}
			return "";
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onProgressUpdate(Integer... values) {

			// Wraps the index: with count 4, loadCount 3 shows frame 3 and becomes 4, then the
			// next tick resets 4 to 0, so the frames repeat about every 400 ms.
			loadCount = count > loadCount ? loadCount : 0;
			ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// Clears the list only if it is still this task's own; a newer list from a later
			// startLoadAnim is left for its own task.
			if (Helper.isNotNull(animInt) && animInt == frames) {
				animInt.clear();
				animInt = null;
			}
			// Re-applies the no-network image and listener after any frames that were already
			// queued.
			if (isNoNet) {
				ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
				loadAnimImageView.setOnClickListener(listener);
			}
			// Subclass hook, called on the UI thread once the loop has ended, whichever method
			// stopped it.
			endAnim();
		}

	}

}
