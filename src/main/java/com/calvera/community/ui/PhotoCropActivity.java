/*
 * Shows the image at the "bitmapPath" extra in a CropImageView and, on save, writes the cropped
 * bitmap to a new file and refreshes the album with it. The new path is returned to the caller
 * under "cropBitmapPath" with RESULT_OK. If the write fails, a toast is shown instead. The screen
 * closes either way.
 */
package com.calvera.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.filter.BitmapUtils;
import com.calvera.filter.ConfigUtils;
import com.calvera.widget.CropImageView;
import com.umeng.analytics.MobclickAgent;

public class PhotoCropActivity extends Activity implements View.OnClickListener {
	CropImageView civ_photo;
	String bitmapPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_crop);
		// 当前路径
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		civ_photo = (CropImageView) findViewById(R.id.civ_photo);
		civ_photo.setCropBitmapPath(bitmapPath);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.iv_photoBack).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(PhotoCropActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(PhotoCropActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photoBack:
			finish();
			break;
		case R.id.tv_save:
			Intent data = getIntent();
			// This local path shadows the field: the field keeps the source image path, while the
			// crop goes to a new name of 19 random characters plus .jpg.
			String bitmapPath = ConfigUtils.getRandomString(19) + ".jpg";
			if (BitmapUtils.saveBitmapFile(civ_photo.getCropBitmap(),
					bitmapPath, true)) {
				// 刷新相册
				BitmapUtils.updatePhoto(this, bitmapPath);
				data.putExtra("cropBitmapPath", bitmapPath);
				// The launching intent itself is returned, with the new path added to its extras.
				setResult(RESULT_OK, data);
			} else {
				Toast.makeText(this, "图片剪切失败", Toast.LENGTH_SHORT).show();
			}
			// finish runs on both branches; when the save fails no result is set, so the caller
			// gets the default canceled result.
			finish();
			break;
		}
	}
}
