/*
 * Lets the user describe a photo file passed in the intent, optionally attach a Promot, and
 * publish it. Publishing runs in stages. releasePhoto checks the text and the user, and may first
 * save a notice phone through ModifyUserInfoBiz. It then shows the spinner dialog and uploads the
 * file through UpYunPicUpload. The upload listener passes the returned result as the image to
 * PhotoReleaseBiz.requestRelease, and success there opens SlideMainActivity. The descript field is
 * set in releasePhoto and read later in the upload callback, while mPromot comes from the intent
 * or is replaced in onActivityResult.
 */
package com.calvera.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.CommunityImage;
import com.calvera.bean.Promot;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.RotateAnimation;
import com.calvera.community.http.PhotoReleaseBiz;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.dialog.EditPhoneDialog;
import com.calvera.lib.upyun.UpYunPicUpload;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.cydavio.library.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DescriptActivity extends Activity implements View.OnClickListener {

	Context context;
	Dialog progressDialog;

	String bitmapPath, descript;
	Promot mPromot;
	EditText et_descript;
	TextView tv_addTag, tv_descriptCount, tv_release;
	ImageView iv_descript;
	boolean[] tags = new boolean[5];
	ImageView iv_promot;
	LinearLayout ll_promot;
	TextView tv_promot;
	PhotoReleaseBiz releaseRequest;
	UpYunPicUpload upYunPic;
	private static final int REQUESTCODE = 2;
	ImageView mProgressDialogImg;
	Animation anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_descript);
		context = this;
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		mPromot = (Promot) getIntent().getSerializableExtra("promot");
		initView();
		initData();
	}

	private void initView() {
		tv_addTag = (TextView) findViewById(R.id.tv_addTat);
		iv_descript = (ImageView) findViewById(R.id.iv_descript);
		et_descript = (EditText) findViewById(R.id.et_descript);
		tv_descriptCount = (TextView) findViewById(R.id.tv_descriptCount);
		findViewById(R.id.iv_DescriptBack).setOnClickListener(this);
		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_release.setOnClickListener(this);
		findViewById(R.id.tv_DescriptBack).setOnClickListener(this);
		ll_promot = (LinearLayout) findViewById(R.id.ll_promot);
		iv_promot = (ImageView) findViewById(R.id.iv_promot);
		tv_promot = (TextView) findViewById(R.id.tv_promot);

		// With a promot from the intent, the picker icon is hidden and its title is shown; without
		// one, the icon stays visible and the row gets this activity as click listener.
		if (mPromot != null) {
			iv_promot.setVisibility(View.GONE);
			tv_promot.setText(mPromot.title);
		} else {
			iv_promot.setVisibility(View.VISIBLE);
			ll_promot.setOnClickListener(this);
		}
		et_descript.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter is hidden at length 0 but its text is still refreshed; for example,
				// typing "abc" makes it visible and formats 3 through R.string.descriptCount.
				int length = s.length();
				if (length == 0) {
					tv_descriptCount.setVisibility(View.GONE);
				} else {

					tv_descriptCount.setVisibility(View.VISIBLE);
				}
				tv_descriptCount.setText(getString(R.string.descriptCount, length));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The same path is later handed to the uploader; if decodeFile cannot read it, it returns
		// null and the preview stays empty.
		iv_descript.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
		releaseRequest = new PhotoReleaseBiz(new PhotoReleaseBiz.OnPhotoReleaseListener() {

			@Override
			public void onResponeOk() {
				// This activity is not finished here; it only starts SlideMainActivity with
				// checkPosition 1.
				Intent intent = new Intent(context, SlideMainActivity.class);
				intent.putExtra("checkPosition", 1);
				startActivity(intent);
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(context, msg);
			}
		});

		UpYunPicUpload.UploadListener upListener = new UpYunPicUpload.UploadListener() {

			@Override
			public void onUploadProgress(long current, long total) {

			}

			@Override
			public void onComplete(boolean isComplete, String result, String error) {
				// On success the upload's result string becomes the img of a single
				// CommunityImage; act_id stays 0 and title null when no promot is attached, and
				// descript is the trimmed text captured before the upload began.
				if (isComplete) {
					int act_id = 0;
					String title = null;
					if (mPromot != null) {
						act_id = mPromot.act_id;
						title = mPromot.title;
					}
					CommunityImage image = new CommunityImage();
					image.img = result;
					releaseRequest.requestRelease(descript, new CommunityImage[] { image }, act_id, title);
				} else {
					Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
				// The spinner is closed here for both outcomes; the release request reports its
				// own result only through releaseRequest's listener.
				dismissProgressDialog();
			}
		};
		upYunPic = new UpYunPicUpload();
		upYunPic.setUploadListener(upListener);
	}

	private void initData() {
		anim = AnimationUtils.loadAnimation(this, R.anim.shake);

		// A translucent full-screen dialog that neither back nor an outside touch can cancel, so
		// it closes only through dismissProgressDialog.
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View progressView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		mProgressDialogImg = (ImageView) progressView.findViewById(R.id.progress_img);
		progressDialog.setContentView(progressView);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Only the two back controls and the release button are routed through this switch.
		switch (v.getId()) {
		case R.id.iv_DescriptBack:
		case R.id.tv_DescriptBack:
			finish();
			break;
		case R.id.tv_release:
			releasePhoto();
			break;
		}
	}

	/**
	 * The checks run in order: isLoginedNotLogin, a non-empty trimmed description, then a non-null
	 * getUser_2; a failed check returns before any spinner or upload starts.
	 */
	private void releasePhoto() {
		if (App.getInstance().isLoginedNotLogin()) {
			descript = et_descript.getText().toString().trim();
			if (TextUtils.isEmpty(descript)) {
				Toast.makeText(context, "描述不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			final User user = App.getInstance().getUser_2();
			if (user == null) {
				return;
			}
			// Third-party logins without a notification phone must bind one before uploading
			if (user.isThirdLogined && TextUtils.isEmpty(user.notice_phone)) {
				EditPhoneDialog dialog = new EditPhoneDialog(context);
				dialog.setOnEditPhoneClickListener(new EditPhoneDialog.OnEditPhoneClickListener() {

					@Override
					public void onEditOk(final String phone) {
						ModifyUserInfoBiz.OnListener listener = new ModifyUserInfoBiz.OnListener() {

							@Override
							public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
								// The in-memory user and the stored preference are updated only
								// after the server accepts the phone, and only then does the
								// upload start; on failure nothing is uploaded.
								user.notice_phone = phone;
								DaoSharedPreferences.getInstance().setUserNotifyPhone(phone);
								showProgressDialog();
								upYunPic.uploadImageFile(bitmapPath);
							}

							@Override
							public void onResponeFail(String msg, int responseCode) {

							}
						};

						// The phone is sent as one SignField whose id is "19".
						ArrayList<SignField> signFields = new ArrayList<SignField>();
						SignField signField = new SignField();
						signField.id = "19";
						signField.value = phone;
						signFields.add(signField);
						Log.i("Log", "phone " + phone);
						new ModifyUserInfoBiz(context, listener).request(signFields);
					}
				});
				dialog.show();
			} else {
				showProgressDialog();
				upYunPic.uploadImageFile(bitmapPath);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies to REQUESTCODE are handled, and a reply without a "promot" extra
		// keeps the current one.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE:
				Promot promot = (Promot) data.getSerializableExtra("promot");
				if (promot != null) {
					mPromot = promot;
					tv_promot.setText(mPromot.title);
					iv_promot.setSelected(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The rotation pivot is the image centre, at its layout size (progress_dialog.xml) while the
	 * image is not yet laid out. REVERSE with Integer.MAX_VALUE repeats swings back and forth
	 * until the dialog closes.
	 */
	protected void showProgressDialog() {

		if (progressDialog != null) {
			float pivotX;
			float pivotY;
			RotateAnimation rotateAnim = null;
			// When mProgressDialogImg is null, no animation starts but the dialog is still shown.
			if (mProgressDialogImg != null) {
				int w = mProgressDialogImg.getWidth();
				int h = mProgressDialogImg.getHeight();
				if (w == 0 || h == 0) {
					w = mProgressDialogImg.getLayoutParams().width;
					h = mProgressDialogImg.getLayoutParams().height;
				}
				pivotX = w / 2f;
				pivotY = h / 2f;
				rotateAnim = new RotateAnimation(pivotX, pivotY, true);
			}
			if (rotateAnim != null) {
				rotateAnim.setFillAfter(true);
				rotateAnim.setRepeatMode(Animation.REVERSE);
				rotateAnim.setRepeatCount(Integer.MAX_VALUE);
				mProgressDialogImg.startAnimation(rotateAnim);
			}
			progressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking uses the simple class name, which onPageEnd in onPause matches.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
