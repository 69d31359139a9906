/*
 * Shows a title in a TextView with a country logo drawn over its first character and a text style
 * over its leading characters. getTextTitle stores its inputs in fields and calls loadImg. If a
 * cached logo file exists, loadImg builds the styled text at once; otherwise it starts an image
 * load, and the listener's completion callback saves the bitmap to the cache file and builds the
 * same text. The fields are shared between the call and the callback, so a new call replaces what
 * a pending callback will read.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于显示 属于哪个国家
 */
public class TextViewImg {

	private Context context;
	private TextView textview;
	private String country;
	private String text;
	private String country_logo;
	/**
	 * Only GOODS_DETAIL is tested; every other value gets the smaller 42x25 logo.
	 */
	private int select;
	private Drawable drawable = null;
	/**
	 * Cache file name of the latest loadImg call; the load callback compares its own name against
	 * it.
	 */
	private String fileString;
	
	@SuppressLint("SdCardPath")
	private final String path = "/mnt/sdcard/downimg";

	public static final int GOODS_DETAIL = 0;
	public static final int GOODS_CLASSIFY = 1;

	/**
	 * 初始化
	 */
	public TextViewImg() {
	}

	/**
	 * 
	 * @param textview
	 *            填充内容
	 * @param text
	 *            文本
	 * @param country
	 *            国家名称
	 * @param country_logo
	 *            国家logo
	 * @param select
	 *            0：商品详情 1：商品列表
	 */
	public void getTextTitle(Context context, TextView textview, String text,
			String country, String country_logo, int select) {
		// These fields must be set before loadImg runs, since both of its paths read text,
		// country, context and textview.
		this.select = select;
		this.context = context;
		this.country = country;
		this.text = text;
		this.textview = textview;
		this.country_logo = country_logo;

		loadImg(country_logo);
	}

	/**
	 * 下载图片 并进行缓存
	 */
	public void loadImg(String country_logo) {
		
		// The URL's hashCode is appended straight to the path, so hash 123 gives
		// /mnt/sdcard/downimg123; a null URL throws NullPointerException here.
		fileString = path+country_logo.hashCode();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		File img = new File(fileString);
		if (img.exists()) {
			drawable = Drawable.createFromPath(fileString);
			SpannableString mLeftSpannable = new SpannableString(text);
			TextAppearanceSpan mLeftApp = new TextAppearanceSpan(context,
					R.style.goods_title_cocle);
			// The style covers the country name plus four more characters, e.g. 0 to 9 for a
			// five-letter name; text shorter than that makes setSpan throw
			// IndexOutOfBoundsException.
			mLeftSpannable.setSpan(mLeftApp, 0, country.length() + 4,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			DynamicDrawableSpan mPoptipSpan = new DynamicDrawableSpan(
					DynamicDrawableSpan.ALIGN_BASELINE) {

				@Override
				public Drawable getDrawable() {
					// Bounds are set each time the span asks for its drawable: 50x30 for
					// GOODS_DETAIL, 42x25 otherwise.
					if (select == TextViewImg.GOODS_DETAIL) {
						drawable.setBounds(0, 0, 50, 30);
					} else {
						drawable.setBounds(0, 0, 42, 25);
					}
					return drawable;
				}
			};
			// The logo is drawn in place of the first character.
			mLeftSpannable.setSpan(mPoptipSpan, 0, 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textview.setText(mLeftSpannable);
		}else{
			// loadImage is asynchronous; a result that is no longer the latest request is cached
			// but not shown.
			ImageLoader.getInstance().loadImage(country_logo, imgLoading);
		}
	}
	
	 ImageLoadingListener imgLoading = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			// On failure nothing is saved and the TextView keeps its previous text.
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap loadedImage) {
				
				//保存图片
				String imgFile = path+imageUri.hashCode();
				try {
					// Saves as PNG so the next call for the same URL finds it at its cache name; PNG
					// ignores the quality value.
					FileOutputStream out = new FileOutputStream(new File(imgFile));
					try {
						loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!imgFile.equals(fileString)) {
					return;
				}
				
				SpannableString mLeftSpannable = new SpannableString(text);
				TextAppearanceSpan mLeftApp = new TextAppearanceSpan(context,
						R.style.goods_title_cocle);
				mLeftSpannable.setSpan(mLeftApp, 0, country.length() + 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				DynamicDrawableSpan mPoptipSpan = new DynamicDrawableSpan(
						DynamicDrawableSpan.ALIGN_BASELINE) {

					@Override
					public Drawable getDrawable() {
						// Each call wraps the bitmap in a new BitmapDrawable and overwrites the
						// shared drawable field.
						drawable = new BitmapDrawable(loadedImage);
						if (select == TextViewImg.GOODS_DETAIL) {
							drawable.setBounds(0, 0, 50, 30);
						} else {
							drawable.setBounds(0, 0, 42, 25);
						}
						return drawable;
					}
				};
				mLeftSpannable.setSpan(mPoptipSpan, 0, 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				textview.setText(mLeftSpannable);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};

}
