/*
 * Swaps a screen's main view for a loading image that cycles through four frames about every 100
 * ms until the load ends. It then shows the main view again, or a no-network image that reloads on
 * tap. startLoadAnim starts a background loop that runs while loadAnimFlag is true, and
 * clearLoadAnim and noDataLoadAnim stop it by clearing that flag. Subclasses override noNetReload
 * to retry.
 */
package com.calvera.activity.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.common.CommonMethod;
import com.calvera.lib.help.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public abstract class LoadActionBarActivity extends AppActionBarActivity {
	public boolean loadAnimFlag;// 开始加载标志
	private ImageView loadAnimImageView;// 加载动画

	private LinkedList<Integer> animInt;// 动画集合
	private int count;// 动画个数
	private int loadCount;// 动画加载个数

	private boolean isNoNet;

	/**
	 * Must run before noDataLoadAnim, which draws into the image view saved here rather than the
	 * one passed to it.
	 */
	protected final void startLoadAnim(View mainView, ImageView loadAnimation) {
		animInt = new LinkedList<Integer>();
		animInt.add(R.drawable.icon_loading1);
		animInt.add(R.drawable.icon_loading2);
		animInt.add(R.drawable.icon_loading3);
		animInt.add(R.drawable.icon_loading4);
		count = animInt.size();
		loadCount = 0;

		loadAnimFlag = true;
		mainView.setVisibility(View.GONE);// 隐藏主页面View

		loadAnimImageView = loadAnimation;
		loadAnimImageView.setOnClickListener(null);
		loadAnimImageView.setVisibility(View.VISIBLE);
		LoadAnimAsyncTask loadAnimAsyncTask = new LoadAnimAsyncTask();
		loadAnimAsyncTask.execute(1);

		isNoNet = false;
	}

	protected final void clearLoadAnim(View mainView, ImageView loadAnimation) {
		loadAnimImageView.setOnClickListener(null);
		isNoNet = false;
		loadAnimFlag = false;
		mainView.setVisibility(View.VISIBLE);
		loadAnimation.setVisibility(View.GONE);
	}

	/**
	 * isNoNet lets the tap listener act, and the task's onPostExecute redraws this image once the
	 * loop sees loadAnimFlag false, so a frame drawn late cannot stay on top.
	 */
	protected final void noDataLoadAnim(View mainView, ImageView loadAnimation) {
		ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
		loadAnimImageView.setOnClickListener(listener);

		isNoNet = true;
		loadAnimFlag = false;
		mainView.setVisibility(View.GONE);
		loadAnimation.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isNoNet) {
				noNetReload();
			}
		}
	};

	protected void noNetReload() {

	}

	@Override
	protected void onDestroy() {
		// Clearing the flag here also ends a running frame loop.
		super.onDestroy();
		if (Helper.isNotNull(loadAnimImageView)) {
			loadAnimImageView.setOnClickListener(null);
		}
		isNoNet = false;
		loadAnimFlag = false;
	}

	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

		private final LinkedList<Integer> frames = animInt;

		@Override
		protected String doInBackground(Integer... params) {
			// The loop ends only when loadAnimFlag turns false; an interrupt just skips that
			// frame.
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
		protected void onProgressUpdate(Integer... values) {
			// Wraps the index back to 0 after the last frame: with count 4, loadCount runs 0, 1,
			// 2, 3, 0 and so on.
			loadCount = count > loadCount ? loadCount : 0;
			ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
		}

		@Override
		protected void onPostExecute(String result) {
			// This task's frame list is dropped once its loop ends, unless startLoadAnim has
			// already built a new one for a restarted animation.
			if (Helper.isNotNull(animInt) && animInt == frames) {
				animInt.clear();
				animInt = null;
			}

			if (isNoNet) {
				ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_1), loadAnimImageView);
				loadAnimImageView.setOnClickListener(listener);
			}
		}
	}
}
