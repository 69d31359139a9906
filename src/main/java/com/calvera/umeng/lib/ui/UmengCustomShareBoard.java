/*
 * Popup panel that lets the user pick WeChat, WeChat Moments, Sina Weibo or QQ, then posts the
 * content already set on the given UMSocialService to that platform. initView inflates
 * custom_board and wires the four buttons and the background view to one click listener. When a
 * post finishes, the post listener shows a success or failure toast naming the platform and closes
 * the popup. ShareStatus is told only about results with code 200.
 */
package com.calvera.umeng.lib.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvera.umeng.lib.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UmengCustomShareBoard extends PopupWindow {

	private Context act;
	private UMSocialService mController;
	private ShareStatus shareStatus;

	public UmengCustomShareBoard(Context act, UMSocialService mController) {
		super(act);
		this.act = act;
		// initView runs before mController is assigned. The click listener reads the field only
		// when a button is tapped.
		initView(act);
		this.mController = mController;
	}

	public void setShareStatus(ShareStatus shareStatus) {
		this.shareStatus = shareStatus;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id. view_bg, the backdrop, only dismisses and posts nothing.
			int id = v.getId();
			if (R.id.wechat == id) {// 微信
				mController.postShare(act, SHARE_MEDIA.WEIXIN, snsPostListener);
			} else if (R.id.wechat_circle == id) {// 朋友圈
				mController.postShare(act, SHARE_MEDIA.WEIXIN_CIRCLE,
						snsPostListener);
			} else if (R.id.sina == id) {// 新浪微博
				mController.postShare(act, SHARE_MEDIA.SINA, snsPostListener);
			} else if (R.id.qq == id) {// QQ
				mController.postShare(act, SHARE_MEDIA.QQ, snsPostListener);
			} else if (R.id.view_bg == id) {
				dismiss();
			}
		}
	};
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {

			// Stays empty for any platform not matched below, and that empty text is still shown
			// as a toast.
			String showText = "";
			// Only code 200 counts as success and calls shareComplete. Any other code goes to the
			// failure branch; for example, a QQ post with a non-200 code shows the qq label
			// followed by the share-fail text.
			if (eCode == 200) {
				if (shareStatus != null) {
					shareStatus.shareComplete();
				}
				// Compares the enum's string form, ignoring case. The whole string must match, so
				// "WEIXIN" never matches WEIXIN_CIRCLE.
				if (platform.toString().equalsIgnoreCase("WEIXIN")) {
					showText = act.getString(R.string.wechat)
							+ act.getString(R.string.text_umeng_share_success);
				} else if (platform.toString()
						.equalsIgnoreCase("WEIXIN_CIRCLE")) {
					showText = act.getString(R.string.wechat_circle)
							+ act.getString(R.string.text_umeng_share_success);

				} else if (platform.toString().equalsIgnoreCase("SINA")) {
					showText = act.getString(R.string.sina)
							+ act.getString(R.string.text_umeng_share_success);

				} else if (platform.toString().equalsIgnoreCase("QQ")) {
					showText = act.getString(R.string.qq)
							+ act.getString(R.string.text_umeng_share_success);

				}
			} else {
				if (platform.toString().equalsIgnoreCase("WEIXIN")) {
					showText = act.getString(R.string.wechat)
							+ act.getString(R.string.text_umeng_share_fail);
				} else if (platform.toString()
						.equalsIgnoreCase("WEIXIN_CIRCLE")) {
					showText = act.getString(R.string.wechat_circle)
							+ act.getString(R.string.text_umeng_share_fail);

				} else if (platform.toString().equalsIgnoreCase("SINA")) {
					showText = act.getString(R.string.sina)
							+ act.getString(R.string.text_umeng_share_fail);

				} else if (platform.toString().equalsIgnoreCase("QQ")) {
					showText = act.getString(R.string.qq)
							+ act.getString(R.string.text_umeng_share_fail);
				}
			}
			Toast.makeText(act, showText, Toast.LENGTH_SHORT).show();
			// Dismissed after every result, success or failure.
			dismiss();
		}
	};

	private void initView(Context context) {
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		popupView.findViewById(R.id.wechat).setOnClickListener(onClickListener);
		popupView.findViewById(R.id.wechat_circle).setOnClickListener(
				onClickListener);
		popupView.findViewById(R.id.sina).setOnClickListener(onClickListener);
		popupView.findViewById(R.id.qq).setOnClickListener(onClickListener);
		popupView.findViewById(R.id.view_bg).setOnClickListener(
				onClickListener);
		setContentView(popupView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// PopupWindow needs a background drawable to close on outside touches or back presses on
		// older Android versions. Focusable lets it receive the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);

	}

	/**
	 * Set through UmengShareHelper.setShareStatus. It is called once for each post result with
	 * code 200.
	 */
	public interface ShareStatus {
		void shareComplete();
	}
}
