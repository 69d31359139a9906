/*
 * Static entry points that each build a fresh UpdateManager for the given Version. checkNeedUpdate
 * only returns the result of checkUpdate. executeUpdate shows a confirm dialog whose text and
 * cancel behaviour depend on whether the update is forced; confirming hands off to
 * showDownloadDialog, while cancelling a forced update exits the app.
 */
package com.calvera.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Version;
import com.calvera.filter.DialogUtil;
import com.cydavio.library.activity.BaseUtils;

public class VersionCommon {
	public static boolean checkNeedUpdate(Context act,Version newVersion){
		// A new manager per call, so no download state is shared with executeUpdate.
		UpdateManager manager = new UpdateManager(act, newVersion);
		boolean isNeedUpdate = manager.checkUpdate();
		return isNeedUpdate;
	}
	
	public static void executeUpdate(final Activity act,final Version newVersion){
		final UpdateManager updateManager = new UpdateManager(act, newVersion);
		if(updateManager.checkUpdate()){
			View mConfirmView = act.getLayoutInflater().inflate(R.layout.version_update_dialog, null);
			TextView contentTv = (TextView)mConfirmView.findViewById(R.id.topic_tv);
			final Dialog dialog = DialogUtil.createCustomDialog(act,mConfirmView);
			// Forced update: the cancel button is relabelled as exit and the dialog cannot be
			// dismissed by back or touch outside.
			if(updateManager.checkMinVersion()){
				TextView cancelBtn = (TextView)mConfirmView.findViewById(R.id.cancel_btn);
				cancelBtn.setText(act.getString(R.string.update_exit));
				contentTv.setText(act.getResources().getString(R.string.update_remind_need));
				//不可取消
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}else{
				dialog.setCanceledOnTouchOutside(true);
				// Optional update: shows the server's update text, or a default string when it is
				// empty.
				if(TextUtils.isEmpty(newVersion.updateContext)){
					contentTv.setText(act.getResources().getString(R.string.update_content));
				}else{
					contentTv.setText(newVersion.updateContext);
				}
			}
			mConfirmView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// For optional updates cancelling only closes the dialog; ignoreVersion is not
					// called, so the prompt returns on the next check.
					if(updateManager.checkMinVersion()){
						//必升版本退出
						BaseUtils.requestExit(act);
					}
				}
			});
			mConfirmView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the download starts; showDownloadDialog then shows its own
					// progress dialog for forced updates or a toast otherwise.
					dialog.dismiss();
					//开始下载
					updateManager.showDownloadDialog();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if(updateManager.checkMinVersion()){
						//必升版本退出
						BaseUtils.requestExit(act);
					}
				}
			});
			dialog.show();
		}
		
	}
}
