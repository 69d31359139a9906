/*
 * Runs a portrait camera screen that captures a photo, crops it to a square and saves it as a
 * JPEG. It also lets the user pick a gallery image and send it through a crop screen instead. The
 * SurfaceHolder callbacks drive the camera: surfaceCreated opens and configures it, surfaceChanged
 * starts the preview and surfaceDestroyed releases it, while the flash and switch buttons
 * reconfigure the same open camera. The open camera, the camera choice and the flash state are
 * shared by these paths, and the last two are also saved through ConfigUtils. Capture and crop end
 * the same way: the path is either returned to the caller when isForResult is set or passed to
 * PhotoActivity with the incoming extras.
 */
package com.calvera.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.filter.BitmapUtils;
import com.calvera.filter.ConfigUtils;
import com.calvera.filter.SupportedSizesReflect;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds at most one open Camera in mCamera, which is reset to null after each release so
 * initCamera can open one again.
 */
@SuppressLint("InlinedApi")
public class CameraActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback {

	private final static int REQUEST_PHOTO = 1;
	private final static int REQUEST_CROP = 2;

	/**
	 * Flash labels for tv_cameraAuto; cameraTorchState values 0, 1 and 2 map to AUTO, OPEN and
	 * CLOSED.
	 */
	static final String AUTO = "自动";
	static final String OPEN = "打开";
	static final String CLOSED = "关闭";

	LinearLayout ll_cameraAuto;
	ImageView iv_cameraAuto;
	ImageView iv_cameraRev;
	ImageView iv_cameraCancel;
	ImageView iv_cameraTake;
	ImageView iv_cameraLast;
	SurfaceView mSurfaceView;
	TextView tv_cameraAuto;

	Camera mCamera;
	// 照片最大尺寸
	int camera_maxSize = 1280;
	int imageHeight;
	// 0-后置 1-前置
	int cameraAround;
	// 0-自动 1-开启 2-关闭
	int cameraTorchState;
	// 是否是Activity返回的请求
	boolean isForResult;

	/**
	 * Path of the latest capture, a random 19-character name plus ".jpg".
	 */
	String mFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 计算相机象素图片最大尺寸
		Display play = getWindowManager().getDefaultDisplay();
		// Uses the longer screen side so the limit is the same in either orientation.
		int maxPlay = Math.max(play.getWidth(), play.getHeight());
		// Replaces the 1280 default before surfaceCreated reads camera_maxSize to pick the picture
		// size.
		camera_maxSize = computeMaxSize(maxPlay);

		// Decides at the end of capture or crop whether to return the path with setResult or open
		// PhotoActivity.
		isForResult = getIntent().getBooleanExtra("isForResult", false);

		setContentView(R.layout.camera);
		initView();
		initData();
	}

	private void initView() {
		ll_cameraAuto = (LinearLayout) findViewById(R.id.ll_cameraAuto);
		iv_cameraAuto = (ImageView) findViewById(R.id.iv_cameraAuto);
		iv_cameraAuto.setOnClickListener(this);
		iv_cameraRev = (ImageView) findViewById(R.id.iv_cameraRev);
		iv_cameraRev.setOnClickListener(this);
		iv_cameraCancel = (ImageView) findViewById(R.id.iv_cameraCancel);
		iv_cameraCancel.setOnClickListener(this);
		iv_cameraTake = (ImageView) findViewById(R.id.iv_cameraTake);
		iv_cameraTake.setOnClickListener(this);
		iv_cameraLast = (ImageView) findViewById(R.id.iv_cameraLast);
		iv_cameraLast.setOnClickListener(this);
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_camera);
		tv_cameraAuto = (TextView) findViewById(R.id.tv_cameraAuto);
		tv_cameraAuto.setOnClickListener(this);
	}

	private void initData() {
		SurfaceHolder holder = mSurfaceView.getHolder();
		// Legacy surface type that older platform versions need for a camera preview; newer ones
		// ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);

		// Without front camera support cameraAround keeps its default 0, so the rear camera opens.
		if (BitmapUtils.isSupportFrontCamera())
			cameraAround = ConfigUtils.getCameraAround(this, 0);

		cameraTorchState = ConfigUtils.getCameraTorch(this);
	}

	/**
	 * 根据屏幕最大宽或高计算出指定相机照片尺寸
	 * 
	 * @param maxSize
	 */
	private int computeMaxSize(int maxSize) {
		// Rounds the longer side up to 640, 720, 960 or 1280; values above 1280 pass through
		// unchanged, so 800 becomes 960 and 1920 stays 1920.
		if (maxSize <= 640) {
			maxSize = 640;
		} else if (maxSize <= 720) {
			maxSize = 720;
		} else if (maxSize <= 960) {
			maxSize = 960;
		} else if (maxSize <= 1280) {
			maxSize = 1280;
		}
		return maxSize;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Reads the thumbnail size on focus, when layout has given iv_cameraLast a real size. The
		// last camera image is scaled to it with rounded corners, and this runs again each time
		// focus returns.
		if (hasFocus) {
			Bitmap b = BitmapUtils.getLastCameraImage(this,
					iv_cameraLast.getWidth(), iv_cameraLast.getHeight());

			if (b != null) {
				int cornerRadius = getResources().getDimensionPixelOffset(
						R.dimen.imgCameraLast);
				RoundedBitmapDisplayer.RoundedDrawable d = new RoundedBitmapDisplayer.RoundedDrawable(
						b, cornerRadius, 0);
				iv_cameraLast.setImageDrawable(d);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cameraAuto:
		case R.id.tv_cameraAuto:
			setCameraAuto();
			break;
		case R.id.iv_cameraRev:
			changeCameraAround();
			break;
		case R.id.iv_cameraCancel:
			finish();
			break;
		case R.id.iv_cameraTake:
			photograph();
			break;
		case R.id.iv_cameraLast:
			// The picked image comes back to onActivityResult as REQUEST_PHOTO.
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, REQUEST_PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera(cameraAround);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The preview starts only once the surface has its format and size.
		startCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here lets surfaceCreated reopen the camera when the surface comes back.
		releaseCamera();
	}

	private void initCamera(int cameraId) {
		// Does nothing if a camera is already open; cameraAround is passed straight through as the
		// id for Camera.open.
		if (mCamera == null) {
			mCamera = Camera.open(cameraId);
			try {
				// Rotates only the preview for the portrait layout; the saved image is rotated
				// separately in onPictureTaken.
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				initCameraParameters(cameraId);
			} catch (Exception e) {
				// Any setup failure releases the camera and leaves mCamera null, so later null
				// checks skip it.
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
			}
		}
	}

	private void startCamera() {
		try {
			mCamera.startPreview();
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	private void initCameraParameters(int cameraId) {
		Camera.Parameters parameters = mCamera.getParameters();
		// 设置连续自动对焦
		if (cameraId == 0)
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		// onPictureTaken still decides from the decoded width and height whether to rotate.
		parameters.setRotation(90);
		// Applies the saved flash state and its label; any other value leaves the flash mode as it
		// was.
		switch (cameraTorchState) {
		case 0:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			tv_cameraAuto.setText(AUTO);
			break;
		case 1:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			tv_cameraAuto.setText(OPEN);
			break;
		case 2:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			tv_cameraAuto.setText(CLOSED);
			break;
		}
		List<Camera.Size> picSizes = SupportedSizesReflect
				.getSupportedPictureSizes(parameters);
		List<Camera.Size> viewSizes = SupportedSizesReflect
				.getSupportedPreviewSizes(parameters);
		// Sizes are set only when both lists are non-empty; otherwise the camera keeps its own
		// defaults.
		if ((picSizes != null && picSizes.size() > 0)
				&& (viewSizes != null && viewSizes.size() > 0)) {
			Camera.Size pictureSize = getOptimalPictureSize(picSizes,
					camera_maxSize);
			Camera.Size previewSize = getOptimalPreviewSize(viewSizes,
					mSurfaceView.getWidth(), mSurfaceView.getHeight());
			Log.i("Log", "pic " + pictureSize.width + " " + pictureSize.height);
			Log.i("Log", "prev " + previewSize.width + " " + previewSize.height);
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		mCamera.setParameters(parameters);
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// A second call, such as onDestroy after surfaceDestroyed, finds mCamera null and does
			// nothing.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void setCameraAuto() {
		// Ignored when no camera is open or the device lacks a flash.
		if (mCamera != null && BitmapUtils.isSupportFlashCamera(this)) {
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters != null) {
				// Cycles 0 to 1 to 2 and back to 0; starting from the current value means an
				// unknown state is saved unchanged.
				int newState = cameraTorchState;
				switch (cameraTorchState) {
				case 0: // 自动->开启
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					tv_cameraAuto.setText(OPEN);
					newState = 1;
					break;
				case 1: // 开启->关闭
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					tv_cameraAuto.setText(CLOSED);
					newState = 2;
					break;
				case 2: // 关闭->自动
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					tv_cameraAuto.setText(AUTO);
					newState = 0;
					break;
				}
				cameraTorchState = newState;
				ConfigUtils.setCameraTorch(this, newState);
				mCamera.setParameters(parameters);
			}
		}
	}

	private void changeCameraAround() {
		if (BitmapUtils.isSupportFrontCamera()) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// Searches for the first camera facing away from cameraAround, which is compared with
			// the facing constants (0 back, 1 front) and then reused as the camera id to open.
			int cameraCount = Camera.getNumberOfCameras();
			
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraAround == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						// 切换前后摄像头
						releaseCamera();
						cameraAround = Camera.CameraInfo.CAMERA_FACING_BACK;
						ConfigUtils.setCameraAround(this, cameraAround);
						initCamera(cameraAround);
						startCamera();
						return;
					}
				} else {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// 切换前后摄像头
						releaseCamera();
						cameraAround = Camera.CameraInfo.CAMERA_FACING_FRONT;
						ConfigUtils.setCameraAround(this, cameraAround);
						initCamera(cameraAround);
						startCamera();
						return;
					}
				}
			}
			// If no camera faces the other way, nothing changes and no message is shown.
			return;
		}
		Toast.makeText(this, "您的手机不支持前置摄像", Toast.LENGTH_SHORT).show();
	}

	private void photograph() {
		if (!ConfigUtils.isSDCardExist()) {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ConfigUtils.hasMinPhotoAvailbale()) {
			Toast.makeText(this, "SD卡容量不足", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mCamera != null) {
			try {
				// Only the JPEG callback is given, so mPictureCallBack receives the encoded bytes;
				// with no open camera the tap does nothing.
				mCamera.takePicture(null, null, mPictureCallBack);
			} catch (Exception e) {
				Toast.makeText(this, "拍摄失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获得底片
	 * 
	 * @param sizes
	 * @param maxSize
	 */
	private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int maxSize) {
		// Among sizes whose longer side fits in maxSize, keeps the one with the largest shorter
		// side, with earlier entries winning ties and null if none fit. With maxSize 960 and sizes
		// 1280x960, 960x720 and 640x480, the first is skipped and 960x720 wins, since 720 is
		// larger than 480.
		Camera.Size pictureSize = null;
		int minSize = 0;
		for (Camera.Size size : sizes) {
			if (maxSize >= Math.max(size.width, size.height)) {
				int newMinSize = Math.min(size.width, size.height);
				if (newMinSize > minSize) {
					pictureSize = size;
					minSize = newMinSize;
				}
			}
		}

		return pictureSize;
	}

	/**
	 * 相机预览尺寸
	 * 
	 * @param previewSizes
	 * @param w
	 * @param h
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizes, int w, int h) {
		// Compares the surface's h/w with each size's width/height, with axes swapped to match the
		// rotated preview. Only widths of at least half the surface width count, and ties go to
		// the width nearest w. On a 720x1280 surface, 1280x720 and 1920x1080 both match exactly,
		// and 1280x720 wins since 560 is less than 1200.
		Camera.Size optimalSize = null;
		final float TARGET_RADIO = (float) h / w; // 目标比例
		float optimalDif = Float.MAX_VALUE; // 最优差值

		int harfWidth = w / 2;
		int optimalMaxDif = Integer.MAX_VALUE; // 宽最大差

		for (Camera.Size size : previewSizes) {
			if (size.width >= harfWidth) {
				final float optimal = (float) size.width / size.height;
				final float newDiff = Math.abs(optimal - TARGET_RADIO);
				if (newDiff < optimalDif) // 比例差最小的
				{
					optimalDif = newDiff;
					optimalSize = size;
					optimalMaxDif = Math.abs(w - size.width);
				} else if (newDiff == optimalDif) {
					// 使屏幕宽与预览宽差值最小的（即尽量与屏幕分辨率差不多）
					int newOptimalMaxDif = Math.abs(w - size.width);
					if (newOptimalMaxDif < optimalMaxDif) {
						optimalDif = newDiff;
						optimalSize = size;
						optimalMaxDif = newOptimalMaxDif;
					}
				}
			}
		}
		return optimalSize;
	}

	Camera.PictureCallback mPictureCallBack = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			mFileName = ConfigUtils.getRandomString(19) + ".jpg";
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(mFileName));
				Bitmap oldBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				// 旋转图片
				int imgWidth = oldBitmap.getWidth();
				int imgHeight = oldBitmap.getHeight();
				// A wider-than-tall image is rotated 90 degrees and cropped to a centered square;
				// for 1280x960, diffWidth is 160 and the 960x960 square starts at x = 160. Front
				// camera shots are also flipped on the y axis after rotating.
				boolean isVer = imgWidth > imgHeight;
				Bitmap newBitmap;
				if (isVer) {
					Matrix matrix = new Matrix();
					matrix.setRotate(90);
					if (cameraAround == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						matrix.postScale(1, -1);
					}
					int diffWidth = (imgWidth - imgHeight) / 2;
					newBitmap = Bitmap.createBitmap(oldBitmap, diffWidth, 0,
							imgHeight, imgHeight, matrix, true);
				} else {
					Matrix matrix = new Matrix();
					if (cameraAround == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						matrix.postScale(1, -1);
					}

					// 计算屏幕view对应的图片看到的视角宽高比
					int diff = (imgHeight - imgWidth) / 2;
					float devide = (float) mSurfaceView.getWidth()
							/ mSurfaceView.getHeight();
					int diffHeight = (int) (diff * devide);
					newBitmap = Bitmap.createBitmap(oldBitmap, 0, diffHeight,
							imgWidth, imgWidth, matrix, true);
				}

				// 旋转后保存
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int maxWidth = Math.max(imgWidth, imgHeight);
				// Quality depends on the size before cropping: above 960 on the longer side gives
				// 90, otherwise 100.
				int quality = maxWidth > 960 ? 90 : 100;
				newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				byte[] newData = baos.toByteArray();
				out.write(newData);
				oldBitmap.recycle();
				newBitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(CameraActivity.this, "拍摄失败", Toast.LENGTH_SHORT).show();
				startCamera();
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 保存到本地
			BitmapUtils.updatePhoto(CameraActivity.this, mFileName);
			if (isForResult) {
				// 通过缓存路径
				Intent intent = getIntent();
				intent.putExtra("bitmapPath", mFileName);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent i = new Intent(CameraActivity.this, PhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bitmapPath", mFileName);
				
				// Incoming extras are copied after bitmapPath, so an incoming extra with that key
				// replaces it.
				Bundle intentBundle = getIntent().getExtras();
				if (null != intentBundle) {
					bundle.putAll(intentBundle);
				}
				i.putExtras(bundle);
				
				startActivity(i);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		switch (requestCode) {
		case REQUEST_PHOTO:
			// 获取图库图片
			String bitmapPathByPhoto = BitmapUtils.getBitmapPathByUri(this, data.getData());
			// Code 0 sends the image on to PhotoCropActivity, codes 1 and 2 show a toast, and any
			// other value does nothing.
			int cropResult = BitmapUtils.canCropImage(bitmapPathByPhoto, 300, 3.0F);
			switch (cropResult) {
			case 0:
				Intent intent = new Intent(this, PhotoCropActivity.class);
				intent.putExtra("bitmapPath", bitmapPathByPhoto);
				startActivityForResult(intent, REQUEST_CROP);
				break;
			case 1:
				Toast.makeText(this, "您选择的图片太小...", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "您选择的图片宽高比例太大", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case REQUEST_CROP:
			// A missing crop path is ignored; otherwise it is delivered like a captured photo.
			String bitmapPath = data.getStringExtra("cropBitmapPath");
			if (null != bitmapPath) {
				if (isForResult) {
					// 通过缓存路径
					Intent resultIntent = getIntent();
					resultIntent.putExtra("bitmapPath", bitmapPath);
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					Intent i = new Intent(this, PhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("bitmapPath", bitmapPath);
					
					Bundle intentBundle = getIntent().getExtras();
					if (null != intentBundle) {
						bundle.putAll(intentBundle);
					}
					i.putExtras(bundle);
					
					startActivity(i);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the camera if surfaceDestroyed has not already done so.
		releaseCamera();
		System.gc();
	}
}
