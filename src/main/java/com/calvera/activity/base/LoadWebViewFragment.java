/*
 * Shows a looping loading animation in an ImageView while the content view is hidden. It then
 * switches to the content, to a no-network image that retries on tap, or to an empty-state image.
 * startLoadAnim sets loadAnimFlag and starts an AsyncTask whose background loop posts a tick every
 * 100 ms, and each tick shows the next of four frames on the UI thread. The clear and no-data
 * methods end that loop by clearing the flag. When the task finishes, it shows the no-network
 * image again if isNoNet is set, then calls the endAnim hook that subclasses override along with
 * noNetReload.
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

public abstract class LoadWebViewFragment extends AppWebViewFragment {

	/**
	 * The background loop reads this flag and the UI thread writes it; clearing it ends the loop
	 * after the current sleep.
	 */
	private boolean loadAnimFlag;
	private ImageView loadAnimImageView;
	/**
	 * count is the number of frames, and loadCount is the index of the next frame to show.
	 */
	private int count, loadCount;

	private LinkedList<Integer> animInt;
	private ProgressDialog progressDialog;

	/**
	 * Set to true only by noDataLoadAnim; it decides whether a tap on the image retries and
	 * whether the finished task shows the no-network image again.
	 */
	private boolean isNoNet;

	protected final void dismissProgress() {
		if (Helper.isNotNull(progressDialog)) {
			progressDialog.dismiss();
		}
	}

	protected final void showProgress() {
		if (Helper.isNull(progressDialog)) {
			progressDialog = new ProgressDialog(act);
		}
		progressDialog.show();
	}

	/**
	 * The other animation methods use the loadAnimImageView stored here, so this call has to come
	 * first.
	 */
	protected final void startLoadAnim(View content, ImageView loadAnim) {
		animInt = new LinkedList<Integer>();
		animInt.add(R.drawable.icon_loading1);
		animInt.add(R.drawable.icon_loading2);
		animInt.add(R.drawable.icon_loading3);
		animInt.add(R.drawable.icon_loading4);
		count = animInt.size();
		loadCount = 0;
		loadAnimFlag = true;
		content.setVisibility(View.GONE);
		loadAnimImageView = loadAnim;
		// Removes any retry listener left over from an earlier no-network state.
		loadAnimImageView.setOnClickListener(null);
		loadAnim.setVisibility(View.VISIBLE);
		LoadAnimAsyncTask loadXmlTask = new LoadAnimAsyncTask();
		loadXmlTask.execute(1);
		isNoNet = false;
	}

	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Keeps the frame list this task started with, so onPostExecute clears the list only if no
		 * later startLoadAnim has replaced it.
		 */
		private final LinkedList<Integer> frames = animInt;

		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(Integer... start) {
			// Each pass sleeps 100 ms and then posts one tick, about ten frames a second;
			// interruptions are ignored and the loop goes on until the flag is cleared.
			while (loadAnimFlag) {
				try {
					Thread.sleep(100);
					publishProgress(1);

				} catch (InterruptedException e) {
				}
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Wraps the index: with four frames, loadCount goes 0, 1, 2, 3 and then resets from 4
			// to 0, so the frames cycle.
			loadCount = count > loadCount ? loadCount : 0;
			ImageLoader.getInstance().displayImage(
					CommonMethod.getDrawableAddress(animInt.get(loadCount++)),
					loadAnimImageView);
		}

		@Override
		protected void onPostExecute(String result) {
			if (Helper.isNotNull(animInt) && animInt == frames) {
				animInt.clear();
				animInt = null;
			}

			// Shows the no-network image again, so a frame shown after noDataLoadAnim does not
			// stay on screen.
			if (isNoNet) {
				ImageLoader.getInstance().displayImage(
						CommonMethod
								.getDrawableAddress(R.drawable.icon_shequwuwangluo_1),
						loadAnimImageView);
				loadAnimImageView.setOnClickListener(listener);
			}
			endAnim();
		}
	}

	/**
	 * 无网络重新加载
	 */
	protected void noNetReload() {

	}

	/**
	 * 结束动画
	 */
	protected void endAnim() {

	}

	/**
	 * Retries only in the no-network state; in any other state a tap does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isNoNet) {
				noNetReload();
			}
		}
	};

	/**
	 * 无网络
	 * 
	 * @param content
	 * @param loadAnim
	 */
	protected final void noDataLoadAnim(View content, ImageView loadAnim) {
		ImageLoader.getInstance().displayImage(
				CommonMethod
						.getDrawableAddress(R.drawable.icon_shequwuwangluo_1),
				loadAnimImageView);
		loadAnimImageView.setOnClickListener(listener);
		isNoNet = true;
		loadAnimFlag = false;
		content.setVisibility(View.GONE);
		loadAnim.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除动画 无内容
	 * 
	 * @param content
	 * @param loadAnim
	 * @param resId
	 */
	protected final void clearLoadAnimNoData(View content, ImageView loadAnim,
			int resId) {
		ImageLoader.getInstance().displayImage(
				CommonMethod.getDrawableAddress(resId), loadAnimImageView);
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		content.setVisibility(View.GONE);
		loadAnim.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除动画
	 * 
	 * @param content
	 * @param loadAnim
	 */
	protected final void clearLoadAnim(View content, ImageView loadAnim) {
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		content.setVisibility(View.VISIBLE);
		loadAnim.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Helper.isNotNull(loadAnimImageView)) {
			loadAnimImageView.setOnClickListener(null);
		}
		isNoNet = false;
		loadAnimFlag = false;
	}

}
