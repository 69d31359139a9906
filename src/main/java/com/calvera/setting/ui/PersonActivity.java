/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone number, VIP name and
 * level. A new avatar comes from TakePhotoDialog and returns through onActivityResult. The crop
 * result is drawn into the image view, read back as a bitmap, saved to a file and uploaded with
 * UpYunPicUpload. The returned URL is then sent as field "11" through ModifyUserInfoBiz, which
 * updates the cached App user and broadcasts "change_user_data". Nickname and phone edits open
 * other screens with request codes 19 and MODIFY_PHONE, and their results refresh the matching
 * text views.
 */
package com.calvera.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.ProgressDialog;
import com.calvera.dialog.TakePhotoDialog;
import com.calvera.filter.TakePhotoUtil;
import com.calvera.lib.help.Helper;
import com.calvera.lib.until.ConfigUtils;
import com.calvera.lib.upyun.UpYunPicUpload;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.cydavio.library.utils.ImageUtil;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class PersonActivity extends AppActivity {

	private static final int OVERSEAS_ADS = 230;

	private static final int MANAGEMTNT_IDENTITY = 240;

	/**
	 * Request code for the phone-binding screen; its result makes setMobile re-read the number
	 * from the App user.
	 */
	private static final int MODIFY_PHONE = 290;

	private ImageView mUserPhotoImg;

	private TextView mNickNameTv;

	private TextView mMobileTv;

	private TextView mVipNameTv;

	private TextView tv_grade;

	private DisplayImageOptions mMotherOptions;

	private ImageLoader mImageLoader;

	private User mUser;

	private ProgressDialog progressDialog;

	private UpYunPicUpload upYunPicUpload;

	/**
	 * Set by the upload callback and read by modifyPortrait and by its success callback to build
	 * the request and update the cached user.
	 */
	private String parent_portrait_url;
	
	private TakePhotoDialog takePhotoDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_fragment);
		initializationData();
	}

	/**
	 * Uses a user passed as "extra:user" if there is one, or else the App's current user. mUser
	 * can still be null, in which case reload leaves the views unfilled.
	 */
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		if (Helper.isNotNull(intent) && intent.hasExtra("extra:user")) {
			mUser = intent.getParcelableExtra("extra:user");
		}
		if (Helper.isNull(mUser)) {
			mUser = App.getInstance().getUser_2();
		}
	}

	@Override
	protected void initViews() {

		mUserPhotoImg = (ImageView) findView(R.id.user_photo_img);
		mNickNameTv = (TextView) findView(R.id.nick_name_tv);
		mMobileTv = (TextView) findView(R.id.moile_tv);
		mVipNameTv = (TextView) findView(R.id.vip_tv);
		tv_grade = (TextView) findView(R.id.tv_grade);
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.login_pwd_ll).setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.nick_name_ll).setOnClickListener(onClickListener);
		findViewById(R.id.user_photo_ll).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		upYunPicUpload = new UpYunPicUpload();
		upYunPicUpload.setUploadListener(uploadListener);
		mImageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, failure and an empty URI, and the avatar is drawn with
		// corner radius 150.
		mMotherOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
				.showImageForEmptyUri(R.drawable.mother_photo).displayer(new RoundedBitmapDisplayer(150)).build();
		// 加载数据
		if (Helper.isNotNull(mUser)) {
			// 头像
			mImageLoader.displayImage(mUser.portrait_parent, mUserPhotoImg, mMotherOptions);
			// 昵称
			mNickNameTv.setText(TextUtils.isEmpty(mUser.nickname) ? getString(R.string.text_setting_enter) : mUser.nickname);
			mVipNameTv.setText(mUser.rank_name);
			// 手机号
			mMobileTv.setText(TextUtils.isEmpty(mUser.mobile_phone) ? getString(R.string.text_setting_binding)
					: mUser.mobile_phone);
			//等级
			tv_grade.setText(getString(R.string.community_level, mUser.rank_level));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pick or crop changes nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 3:
				// 拍照
				TakePhotoUtil.resultForTakePhoto(this);
				break;
			case 1:
				// 本地
				TakePhotoUtil.resultForLocalPhoto(data, this);
				break;
			case 2:
				// 截图
				TakePhotoUtil.resultForCutPicture(data, mUserPhotoImg, 150);
				// The cropped image is read back from the view; if no drawable was set, no upload
				// starts.
				BitmapDrawable photo = (BitmapDrawable) mUserPhotoImg.getDrawable();
				if (Helper.isNotNull(photo)) {
					uploadLoadPhoto(photo.getBitmap());
				}
				break;
			case 19:
				// 修改昵称回调
				if (Helper.isNotNull(data)) {
					String nickName = data.getStringExtra("extra:nick_name");
					// Only the label is updated, not mUser.nickname, so the next edit screen still
					// receives the earlier nickname.
					mNickNameTv.setText(nickName);
				}
				break;
			case MODIFY_PHONE:
				setMobile();
				break;
			}
		}

	}


	private void setMobile() {
		// The phone screen returns no data, so the number is re-read from the App's current user.
		mUser = App.getInstance().getUser_2();
		if (Helper.isNotNull(mUser) && Helper.isNotNull(mMobileTv)) {
			mMobileTv
					.setText(TextUtils.isEmpty(mUser.mobile_phone) ? getString(R.string.text_setting_binding) : mUser.mobile_phone);
		}
	}

	/**
	 * 保存并上传头像图片
	 */
	private void uploadLoadPhoto(Bitmap bitmap) {
		if (Helper.isNotNull(progressDialog)) {
			progressDialog.show();
		}
		// The bitmap is written to a file named "parentPhoto.png" and uploaded to the remote path
		// from ConfigUtils.createPortraitPath; the progress dialog stays up until onComplete.
		upYunPicUpload.uploadImageFile(
				ImageUtil.saveBitmap(this, bitmap,
						0, null, "parentPhoto.png",true),
				ConfigUtils.createPortraitPath());
	}

	/**
	 * 设置回调
	 */
	private UpYunPicUpload.UploadListener uploadListener = new UpYunPicUpload.UploadListener() {

		@Override
		public void onUploadProgress(long current, long total) {

		}

		@Override
		public void onComplete(boolean isComplete, String result, String error) {
			// A successful upload stores the URL and starts the profile update. The dialog is
			// closed on success and on failure.
			if (isComplete) {
				parent_portrait_url = result;
				modifyPortrait();
			} else {
				ToastUser.showToast("图片上传失败");
			}
			if (Helper.isNotNull(progressDialog)) {
				progressDialog.dismiss();
			}
		}

	};

	/**
	 * 更新头像
	 */
	protected void modifyPortrait() {
		// A new request object is built for each avatar change.
		ModifyUserInfoBiz modifyBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {

			@Override
			public void onResponeOk(JumpNoticeBeanResp beansResp) {
				// The URL is written into the App's cached user rather than mUser, and the
				// broadcast lets other screens reload their user data.
				User user = App.getInstance().getUser_2();
				if (Helper.isNotNull(user)) {
					user.portrait_parent = parent_portrait_url;
					App.getInstance().setUser(user);
				}
				sendBroadcast(new Intent("change_user_data"));
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(PersonActivity.this, msg);
			}
		});
		ArrayList<SignField> fields = new ArrayList<SignField>();
		SignField sign = new SignField();
		// Field id "11" carries the new avatar URL, and it is the only field sent.
		sign.id = "11";
		sign.value = parent_portrait_url;
		fields.add(sign);
		modifyBiz.request(fields);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.user_photo_ll:
				takePhoto();
				break;
			case R.id.nick_name_ll:
				// 昵称
				Intent nickmeIntent = new Intent(PersonActivity.this, ModifyNickNameActivity.class);
				// Passes the current nickname, or null when no user was loaded.
				nickmeIntent.putExtra("extra:nick_name", Helper.isNotNull(mUser) ? mUser.nickname : null);
				startActivityForResult(nickmeIntent, 19);
				break;
			case R.id.login_pwd_ll:
				startActivityForResult(new Intent(PersonActivity.this, MobilePhoneBindSuccessActivity.class),
						MODIFY_PHONE);
				break;
			}
		}
	};
	
	/**
	 * 拍照
	 */
	private void takePhoto() {
		// The dialog is built once and reused on later taps.
		if (Helper.isNull(takePhotoDialog)) {
			takePhotoDialog = new TakePhotoDialog(this);
		}
		takePhotoDialog.showDialog(false, "");
	}
	
	
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
