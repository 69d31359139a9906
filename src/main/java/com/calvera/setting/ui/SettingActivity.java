/*
 * Shows a settings screen with cache clearing and sign-in or sign-out. On load, a background task
 * adds up the file sizes under the photo, log and cache folders in external storage and shows the
 * total; when the total is zero it hides the label and disables the clear row instead. Clearing
 * runs on a background thread behind a progress indicator and deletes the entries of the app's
 * external cache directory and the contents of those three folders. Signing out goes through a
 * confirmation dialog that clears the user cache, broadcasts the change and returns to the main
 * screen.
 */
package com.calvera.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.app.App;
import com.calvera.common.MainTabChange;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.SlideMainActivity;

import java.io.File;

public class SettingActivity extends LoadActivity {

	private TextView tv_cacheSize;
	private Handler mHandler;

	private Dialog mGiveUpDialog;

	private View clear_data_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initializationData();
	}

	@Override
	protected void initViews() {

		tv_cacheSize = (TextView) findView(R.id.tv_cacheSize);
		clear_data_ll = findViewById(R.id.clear_data_ll);
		clear_data_ll.setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.setting);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);

		// The button label is chosen once, when the views are built, from the login state at that
		// moment.
		findViewById(R.id.login_out).setOnClickListener(onClickListener);
		((Button) findViewById(R.id.login_out)).setText(App.getInstance()
				.isLogined() ? R.string.login_out : R.string.login);
	}

	@Override
	protected void reload() {
		mHandler = new Handler();
		getCacheFileSize();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_back:
				SettingActivity.this.doBack(-1, null);
				break;
			case R.id.login_out:
				// Sign-out is offered only when isLoginedNotLogin holds; otherwise the button just
				// closes this screen.
				if (App.getInstance().isLoginedNotLogin()) {
					loginOut();
				} else {
					doBack(-1, null);
				}
				break;
			case R.id.clear_data_ll:
				clearData();
				break;
			default:
				break;
			}
		}
	};

	private void loginOut() {
		// The dialog is built once and reused. The cancel button has no listener, so it only
		// closes the dialog.
		if (Helper.isNull(mGiveUpDialog)) {
			mGiveUpDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.exit_dialog_content)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming clears the cached user, sends "com.calvera.login"
									// with data 3, opens the main screen and switches the main tab
									// to index 0.
									App.getInstance().clearUserCache();
									Intent intent = new Intent("com.calvera.login");
									intent.putExtra("data", 3);
									sendBroadcast(intent);
									startActivity(new Intent(
											SettingActivity.this,
											SlideMainActivity.class));
									MainTabChange.getInstance().onChange(0);
								}
							}).create();
		}
		mGiveUpDialog.show();
	}

	private void clearData() {
		showProgress();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Exceptions are caught so that the task reports false, and the size label then
				// keeps its old text. onPostExecute dismisses the progress indicator either way.
				try {
					deleteFilesByDirectory(getApplicationContext()
							.getExternalCacheDir());
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				dismissProgress();
				if (result) {
					tv_cacheSize.setText("");
				}
			}
		}.execute();
	}

	private void getCacheFileSize() {
		// The size is computed only when external storage is mounted; otherwise the label keeps
		// its layout default.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new AsyncTask<Void, Void, Long>() {
				@Override
				protected Long doInBackground(Void... params) {
					// Missing folders are skipped, so with none present the total is 0 and
					// onPostExecute hides the label.
					long cacheSize = 0;
					String photo_dir = Environment.getExternalStorageDirectory()
							+ "/com.calvera/photo/";
					String log_dir = Environment.getExternalStorageDirectory()
							+ "/com.calvera/log/";
					String file_dir = Environment.getExternalStorageDirectory()
							+ "/com.calvera/cache/";
					File picf = new File(photo_dir);
					if(picf.exists()){
					  cacheSize += getFileSize(picf);
					}
					File logf = new File(log_dir);
					if(logf.exists()){
					  cacheSize += getFileSize(logf);
					}
					File cachef = new File(file_dir);
					if(cachef.exists()){
					  cacheSize += getFileSize(cachef);
					}

					return cacheSize;
				}

				@Override
				protected void onPostExecute(Long result) {
					if (result > 0) {
						// Formatter.formatFileSize turns the byte total into a short
						// human-readable size with units.
						String size = Formatter.formatFileSize(
								SettingActivity.this, result);
						tv_cacheSize.setText(size);
					} else {
						tv_cacheSize.setVisibility(View.GONE);
						clear_data_ll.setClickable(false);
					}
				}
			}.execute();
		}
	}

	private void deleteFilesByDirectory(File directory) {
		// Only the direct children of the cache directory are deleted. clearFiles then runs
		// whether or not that directory existed.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
		clearFiles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mRunnable);
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				deleteFilesByDirectory(getApplicationContext()
						.getExternalCacheDir());
			}
		}
	};

	/**
	 * Sums sizes recursively: a file gives its length and a directory gives the sum of its
	 * children, with a null listing counting as 0. For example, a photo folder holding files of
	 * 100 and 200 bytes gives 300.
	 */
	private long getFileSize(File file) {
		long size = 0;
		if (file.isFile()) {
			size = file.length();
		} else {
			File[] fileChilds = file.listFiles();
			if (fileChilds != null) {
				for (File f : fileChilds) {
					size += getFileSize(f);
				}
			}
		}
		return size;
	}

	private void clearFiles() {
		String photo_dir = Environment.getExternalStorageDirectory()
				+ "/com.calvera/photo/";
		String log_dir = Environment.getExternalStorageDirectory()
				+ "/com.calvera/log/";
		String file_dir = Environment.getExternalStorageDirectory()
				+ "/com.calvera/cache/";
		File picf = new File(photo_dir);
		if(picf.exists()){
			clearFile(picf);
		}
		File logf = new File(log_dir);
		if(logf.exists()){
			clearFile(logf);
		}
		File cachef = new File(file_dir);
		if(cachef.exists()){
			clearFile(cachef);
		}

	}

	private void clearFile(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else {
				// Only the entries directly inside the folder are deleted, one level deep.
				File[] fileChilds = f.listFiles();
				for (File file : fileChilds) {
					file.delete();
				}
			}
		}
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

}
