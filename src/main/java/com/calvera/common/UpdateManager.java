/*
 * Checks whether a server-supplied Version is newer than the installed app, downloads its APK
 * through the system DownloadManager and opens the installer once the file's package name and
 * signatures match this app. checkUpdate compares last_version_code with the installed versionCode
 * and with a per-device ignored code kept in SharedPreferences. showDownloadDialog calls
 * checkUpdate, then shows a non-cancelable progress dialog for forced updates (min_version_code
 * above installed) or a toast otherwise, and enqueues the download. A ContentObserver on the
 * downloads provider calls queryDownloadStatus on each change; that method reports progress and,
 * on failure or success, unregisters the observer and exits the app for forced updates.
 * mDownloadId and isDownloading carry this state between calls on one instance.
 */
package com.calvera.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.Version;
import com.cydavio.library.activity.BaseUtils;
import com.cydavio.library.utils.LogUtil;
import com.cydavio.library.utils.ToastUtil;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 升级管理器
 */
public class UpdateManager {
	/**
	 * Public directory name passed to setDestinationInExternalPublicDir, so the APK is saved under
	 * the shared Downloads folder.
	 */
	private static final String mSavePath = Environment.DIRECTORY_DOWNLOADS;
	/**
	 * Built in the constructor from the app name plus ".apk", so every download from this app
	 * targets the same file name.
	 */
	private String apkName = null;
	/**
	 * Id returned by enqueue and used as the only filter in queryDownloadStatus; stays 0 until the
	 * first download starts.
	 */
	private long mDownloadId = 0;
	/**
	 * Installed versionCode; left at 0 if the lookup fails, in which case any positive
	 * last_version_code counts as newer.
	 */
	private int mVersionCode = 0;
	/**
	 * Set true right after enqueue and back to false on the failed or successful status, so
	 * repeated downloadForSys calls refresh status instead of enqueuing a second copy.
	 */
	private boolean isDownloading = false; // 当前是否下载状态
	private Context mContext;
	private DownloadManager downloadManager;
	// 进度监控
	private ProgressBar mProgress;
	private TextView txtProcess;
	/**
	 * Built once per instance in showDownloadDialog and reused; mProgress and txtProcess are
	 * non-null only after that.
	 */
	private Dialog mDownloadDialog;

	// 版本信息
	private Version mVersion;
	/**
	 * Created once in registerReceiver and unregistered when the download fails or succeeds.
	 */
	private ContentObserver downloadObserver;
	// 升级监听器
	private UpdateListener checkVisonlistener;

	/**
	 * checkUpdate tolerates a null v, but checkMinVersion, ignoreVersion and downloadForSys read
	 * mVersion directly, so they need a non-null v.
	 */
	public UpdateManager(Context context, Version v) {
		this.mContext = context;
		this.mVersion = v;
		apkName = mContext.getString(R.string.app_name) + ".apk";
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		try {
			mVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.error(getClass(), e.getMessage());
		}
	}

	/**
	 * 获取当前应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public final static int getVersionCode(Context context) {
		// Returns 0 when the package lookup fails, which compares lower than any real version
		// code.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.error(UpdateManager.class, e.getMessage());
		}
		return versionCode;
	}

	/**
	 * 检查是否需要更新
	 * 
	 * @return
	 */
	public boolean checkUpdate() {
		boolean result = false;
		// A null version is reported to the listener as a failure with a null message and counts
		// as no update.
		if (mVersion == null) {
			if (checkVisonlistener != null)
				checkVisonlistener.onFail(null);
			return result;
		}
		// 两边版本号比较
		if (mVersion.last_version_code > mVersionCode) {
			DbConfig dbConfig = new DbConfig(mContext);
			// 自主忽略版本号对比
			if (dbConfig.getVersionIgnoreCode() < mVersion.last_version_code) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 显示升级框
	 */
	public void showDownloadDialog() {
		// Does nothing unless checkUpdate is true; only forced updates get the progress dialog,
		// optional ones download in the background after a toast.
		if(checkUpdate()){
			if (checkMinVersion()) {
				if (mDownloadDialog == null) {
					Resources res = mContext.getResources();
					// 构造软件下载对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
					LinearLayout layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER);
					layout.setBackgroundResource(R.color.white);

					TextView titletv = new TextView(mContext);
					LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(res.getDimensionPixelSize(R.dimen.dp_8), res.getDimensionPixelSize(R.dimen.dp_8), 0,
							res.getDimensionPixelSize(R.dimen.dp_8));
					titletv.setLayoutParams(lp);
					titletv.setGravity(Gravity.CENTER);
					titletv.setTextColor(res.getColor(R.color.red_btn_default));
					titletv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.font_size_large));
					titletv.setText(res.getString(R.string.update_ing));

					ImageView lineIv = new ImageView(mContext);
					LayoutParams lp3 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							res.getDimensionPixelSize(R.dimen.dp_2));
					lineIv.setBackgroundResource(R.color.red_btn_default);
					lineIv.setLayoutParams(lp3);
					
					LinearLayout layoutContent = new LinearLayout(mContext);
					layoutContent.setPadding(0, res.getDimensionPixelSize(R.dimen.dp_8), 0, res.getDimensionPixelSize(R.dimen.dp_8));
					layoutContent.setOrientation(LinearLayout.HORIZONTAL);
					layoutContent.setGravity(Gravity.CENTER);
					
					// 给下载对话框增加进度条
					mProgress = new ProgressBar(mContext);
					int processSize = res.getDimensionPixelSize(R.dimen.dp_40);
					LayoutParams processLp = new LinearLayout.LayoutParams(processSize, processSize);
					mProgress.setLayoutParams(processLp);

					txtProcess = new TextView(mContext);
					LayoutParams lp2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(res.getDimensionPixelSize(R.dimen.dp_5), 0, 0, 0);
					lp2.gravity = Gravity.CENTER_VERTICAL;
					txtProcess.setLayoutParams(lp2);
					txtProcess.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.font_size_large));
					// Shows 0% until the first running status arrives from queryDownloadStatus.
					txtProcess.setText(buildProgressText(0));

					layoutContent.addView(mProgress);
					layoutContent.addView(txtProcess);
					
					layout.addView(titletv);
					layout.addView(lineIv);
					layout.addView(layoutContent);
					
					builder.setView(layout);
					mDownloadDialog = builder.create();
					// Back cannot close the dialog; it is closed only by tryFinish.
					mDownloadDialog.setCancelable(false);
				}
				// Guards against a second show when this method is called again on the same
				// instance.
				if (!mDownloadDialog.isShowing()) {
					mDownloadDialog.show();
				}
			}else{
				ToastUtil.show(mContext, R.string.background_wait);
			}
			
			// 开始下载
			downloadForSys();
		}
	}

	private String buildProgressText(int currProgress) {
		// Formats the updated string resource with the percentage as its argument.
		return mContext.getResources().getString(R.string.updated, currProgress);
	}

	/**
	 * 开始下载
	 */
	private void downloadForSys() {
		// Only enqueues when no download is in progress; otherwise it just refreshes the status of
		// mDownloadId.
		if (!isDownloading) {
			// 设置下载参数
			Uri resource = Uri.parse(mVersion.url.get(0));
			Request request = new Request(resource);
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(true);

			// 文件类型问题
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The type is looked up from the URL's extension; an unknown extension yields null.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mVersion.url.get(0)));
			request.setMimeType(mimeString);

			// 在通知栏中显示
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir(mSavePath, apkName);
			request.setTitle(mContext.getString(R.string.app_name));
			request.setDescription(mContext.getString(R.string.updated_form, mContext.getString(R.string.app_name)));
			// 启动下载
			mDownloadId = downloadManager.enqueue(request);
			// Set before registering the observer so any change callback already sees the download
			// as running.
			isDownloading = true;
			// 注册监听
			registerReceiver();
		} else {
			queryDownloadStatus();
		}
	}

	/**
	 * The observer's Handler binds to the calling thread's Looper, so this must run on a thread
	 * that has one, such as the main thread.
	 */
	private void registerReceiver() {
		if (downloadObserver == null) {
			downloadObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					queryDownloadStatus();
				}
			};
		}
		// Watches the downloads provider with descendants included, so any change to this app's
		// downloads triggers queryDownloadStatus, which then filters by mDownloadId.
		App.getInstance().getContentResolver()
				.registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
	}

	/**
	 * 检查下载状态
	 * 
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mDownloadId);
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			// An empty cursor (no row for mDownloadId) leaves all state unchanged.
			if (cursor != null && cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					LogUtil.info(getClass(), "STATUS_PAUSED");
					break;
				case DownloadManager.STATUS_PENDING:
					LogUtil.info(getClass(), "STATUS_PENDING");
					break;
				case DownloadManager.STATUS_RUNNING:
					LogUtil.info(getClass(), "STATUS_RUNNING");
					// 计算下载百分比
					int fileSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					int bytesDL = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

					// Example: 3,000,000 of 12,000,000 bytes gives 0.25 * 100 = 25; before the
					// total size is known it is not positive, so progress stays 0 and no division
					// by zero occurs.
					int currProgress = fileSize > 0 ? (int) ((float) bytesDL / fileSize * 100) : 0;
					String progress = buildProgressText(currProgress);

					// The dialog is updated only while it is showing, which is the forced case;
					// the listener gets progress either way.
					if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
						//设置进度
						mProgress.setProgress(currProgress);
						txtProcess.setText(progress);
					}
					// 监听器进度
					if(checkVisonlistener != null) checkVisonlistener.onProgress(currProgress);
					break;
				case DownloadManager.STATUS_FAILED:
					LogUtil.info(getClass(), "STATUS_FAILED");
					// Removing the entry and clearing isDownloading lets the next downloadForSys
					// call enqueue a fresh download.
					downloadManager.remove(mDownloadId);
					isDownloading = false;
					if (downloadObserver != null) {
						App.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
					}
					// A forced update cannot continue without the new version, so the app exits
					// after a failure.
					if (checkMinVersion())
						tryFinish();
					// The listener receives the failure text; with no listener a toast is shown
					// instead.
					if (checkVisonlistener != null)
						checkVisonlistener.onFail(mContext.getString(R.string.update_fail));
					else
						Toast.makeText(mContext, mContext.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					LogUtil.info(getClass(), "STATUS_SUCCESSFUL");
					// 进度结束
					if (checkVisonlistener != null)
						checkVisonlistener.onProgress(100);
					
					String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					// Installs only when the archive's package name and signature set match the
					// installed app.
					if (isSignedLikeThisApp(filePath)) {
						installApk(filePath);
					} else {
						// remove also deletes the downloaded file, so a mismatched archive does
						// not stay in Downloads.
						downloadManager.remove(mDownloadId);
						if (checkVisonlistener != null)
							checkVisonlistener.onFail(mContext.getString(R.string.update_fail));
						else
							Toast.makeText(mContext, mContext.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
					}
					// Runs for both outcomes so the observer stops firing and a later call may
					// download again.
					isDownloading = false;
					if (downloadObserver != null) {
						App.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
					}
					// 强制升级,退出应用
					if (checkMinVersion()) {
						// For a forced update the app exits right after handing the APK to the
						// installer.
						tryFinish();
					}
					break;
				}
			}
		} finally {
			// Closed in finally so the cursor is released even when a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 忽略该版本
	 */
	public void ignoreVersion() {
		// Block if is force check
		if (mVersion.min_version_code > mVersionCode)
			return;
		// Stores last_version_code so checkUpdate skips this version and any that is not newer;
		// forced updates return before this point and cannot be ignored.
		DbConfig dbConfig = new DbConfig(mContext);
		dbConfig.setVersionIgnoreCode(mVersion.last_version_code);
	}

	/**
	 * 必须升级才能使用程序
	 * 
	 * @return
	 */
	public boolean checkMinVersion() {
		// Example: min_version_code 8 with installed 7 gives true, so the update is forced.
		return mVersion.min_version_code > mVersionCode;
	}

	/**
	 * 关闭对话框并退出应用
	 */
	private void tryFinish() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing())
			mDownloadDialog.dismiss();//取消对话框
        // Dismissing first keeps the dialog from outliving the exit request.
        BaseUtils.requestExit(mContext);
	}

	/**
	 * 安装APK文件
	 */
	private void installApk(String filePath) {
		Intent i = getInstallIntent(filePath);
		// Starts the system installer for the downloaded file's URI.
		mContext.startActivity(i);
	}

	/**
	 * 校验APK包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeThisApp(String fileUri) {
		// A missing URI or a URI without a path is treated as a mismatch.
		if (fileUri == null)
			return false;
		String path = Uri.parse(fileUri).getPath();
		if (path == null)
			return false;
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		// The archive must parse, carry signatures and declare this app's package name.
		if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Compared as sets, so signature order does not matter; equal sets also mean the
			// archive's set is non-empty.
			return installed.signatures != null && installed.signatures.length > 0
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (NameNotFoundException e) {
			LogUtil.error(getClass(), e.getMessage());
			return false;
		}
	}

	/**
	 * 创建安装Intent
	 * 
	 * @param path
	 * @return
	 */
	private Intent getInstallIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 增加监听器
	 */
	public void listener(UpdateListener listen) {
		// Holds one listener; a later call replaces it and null removes it.
		this.checkVisonlistener = listen;
	}

	/**
	 * SharedPreferences存储
	 * 
	 */
	private class DbConfig {
		private static final String DB_NAME = "version_config";
		private static final String IGNORE_VERSION_CODE = "ignore_version_code";
		private Context context;

		public DbConfig(Context mContext) {
			this.context = mContext;
		}

		public int getVersionIgnoreCode() {
			return getPreferences().getInt(IGNORE_VERSION_CODE, 0);
		}

		public void setVersionIgnoreCode(float value) {
			SharedPreferences.Editor sharedata = getPreferences().edit();
			// The float argument is truncated to int before storing.
			sharedata.putInt(IGNORE_VERSION_CODE, (int) value);
			// commit writes synchronously, so the ignored code is saved before this method
			// returns.
			sharedata.commit();
		}

		private SharedPreferences getPreferences() {
			SharedPreferences sharedPreference = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
			return sharedPreference;
		}
	}

	/**
	 * 升级监听器
	 */
	public interface UpdateListener {

		// 进度
		void onProgress(int progress);

		// 失败
		void onFail(String msg);
	}
}
