/*
 * Gives fragment-hosting activities a loading screen: startLoadAnim hides the content and starts a
 * background task that, every 100 ms while loadAnimFlag is true, has the UI thread draw the next
 * of four loading frames into the given ImageView. clearLoadAnim then shows the content, or
 * noDataLoadAnim shows a tappable no-network image that calls noNetReload; both clear the flag,
 * which ends the loop, and both use the ImageView stored by startLoadAnim.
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

public abstract class LoadFragmentActivity extends AppFragmentActivity {

	private ImageView loadAnimImageView;
	private LinkedList<Integer> animInt;
	private int loadCount;
	private int count;
	/**
	 * Public, so code outside this class can also read it or stop the loop by setting it false.
	 */
	public boolean loadAnimFlag;
	/**
	 * True only while the no-network image is showing; gates taps and the image restored in
	 * onPostExecute.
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
		// The dialog is created once and shown again on later calls.
		if (Helper.isNull(progressDialog)) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Must run before clearLoadAnim or noDataLoadAnim, which use the ImageView stored here.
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
		// Leaves the no-network state, so an earlier tappable image no longer reloads.
		isNoNet = false;
	}

	protected final void clearLoadAnim(View contentView, ImageView loadAnimation) {
		// Hides the loading view and shows the content; clearing the flag ends the frame loop.
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		contentView.setVisibility(View.VISIBLE);
		loadAnimation.setVisibility(View.GONE);
	}

	protected final void noDataLoadAnim(View contentView, ImageView loadAnimation) {
		// Draws the no-network image into the stored ImageView; loadAnimation only has its
		// visibility changed.
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
		loadAnimImageView.setOnClickListener(listener);
		isNoNet = true;
		// Ending the loop makes onPostExecute draw this image again after any frame already
		// queued.
		loadAnimFlag = false;
		contentView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps do nothing outside the no-network state.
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
		dismissProgress();
		if (Helper.isNotNull(loadAnimImageView)) {
			loadAnimImageView.setOnClickListener(null);
		}
		isNoNet = false;
		// Clearing the flag lets the worker loop exit within about 100 ms.
		loadAnimFlag = false;
	}

	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

		/**
		 * The list current at construction, compared in onPostExecute to detect a later
		 * startLoadAnim.
		 */
		private final LinkedList<Integer> frames = animInt;

		@Override
		protected String doInBackground(Integer... arg0) {
			while (loadAnimFlag) {

				try {
					// An interrupt skips a single publish; the loop runs while the flag is true.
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

			// Wraps the index: with count 4, loadCount 4 resets to 0, so frames 0 to 3 repeat
			// about every 400 ms.
			loadCount = count > loadCount ? loadCount : 0;
			ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// Clears only this task's list and leaves a newer animation's list in place.
			if (Helper.isNotNull(animInt) && animInt == frames) {
				animInt.clear();
				animInt = null;
			}
			// Restores the no-network image and its listener after queued frames.
			if (isNoNet) {
				ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
				loadAnimImageView.setOnClickListener(listener);
			}
		}

	}

}
