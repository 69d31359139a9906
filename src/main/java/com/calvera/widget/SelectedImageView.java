/*
 * Wraps an ImageView and an overlay View stacked on the same square. Both are inset by
 * selectedPading on every side while unselected and fill the padded area when selected.
 * setSelected requests a new layout only when the state actually changes, and onMeasure and
 * onLayout then apply the inset. The image setters pass straight to the inner ImageView, and the
 * overlay is reached through getCoverImageView.
 */
package com.calvera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvera.R;

/**
 * imageView 未被选中的时候四周留出 selectedPading 的边距,选中时铺满
 * 
 */
public class SelectedImageView extends ViewGroup {

	private ImageView mImageView;
	private int selectedPading = 12;
	private int backgroundResId = -1;
	private int bg_ivbg=-1;
	private View iv_bg;

	public SelectedImageView(Context context) {
		super(context);
		init(context, null);
	}

	public SelectedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The first attribute of the SelectedImageView styleable gives the ImageView a background. The
	 * same attrs also go to the ImageView's constructor, so its own XML attributes apply to it.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.SelectedImageView);
			backgroundResId = typedArray.getResourceId(0, backgroundResId);
			typedArray.recycle();
		}
		mImageView = new ImageView(context, attrs);
		if (backgroundResId != -1) {
			mImageView.setBackgroundResource(backgroundResId);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mImageView, params);
		
		iv_bg = new View(context);
		if (bg_ivbg != -1) {
			iv_bg.setBackgroundResource(bg_ivbg);
		}
		addView(iv_bg, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is square and sized from the width spec alone. Each child size subtracts only
		// left and right padding. For example, width 200, no padding and a 12 px inset give 176
		// unselected and 200 selected.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams params = getChildAt(i).getLayoutParams();
			int selectedSize = 0;
			if (!isSelected()) {
				selectedSize = size - 2 * selectedPading - getPaddingLeft()
						- getPaddingRight();
			} else {
				selectedSize = size - getPaddingLeft() - getPaddingRight();
			}
			params.width = selectedSize;
			params.height = selectedSize;
		}
		// Runs after the layout params are rewritten, so each child is measured at the pixel size
		// just stored.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		this.setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The overlay takes the image view's measured size, so both cover the same rectangle:
		// 12..188 unselected in the example above, and 0..200 selected.
		int imageViewwidth = mImageView.getMeasuredWidth();
		int imageViewheight = mImageView.getMeasuredHeight();
		if (!isSelected()) {
			mImageView.layout(getPaddingLeft() + selectedPading,
					getPaddingTop() + selectedPading,
					getPaddingLeft() + selectedPading + imageViewwidth,
					getPaddingTop() + selectedPading + imageViewheight);
			//布局覆盖层
			iv_bg.layout(getPaddingLeft() + selectedPading,
					getPaddingTop() + selectedPading,
					getPaddingLeft() + selectedPading + imageViewwidth,
					getPaddingTop() + selectedPading + imageViewheight);
		} else {
			mImageView.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + imageViewwidth, getPaddingTop()
							+ imageViewheight);
			//布局覆盖层
			iv_bg.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + imageViewwidth, getPaddingTop()
							+ imageViewheight);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		boolean old = isSelected();
		super.setSelected(selected);
		if (old != selected) {
			requestLayout();
		}
	}

	public void setImageBitmap(Bitmap bm) {
		mImageView.setImageBitmap(bm);
	}

	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	public ImageView getImageView() {
		return mImageView;
	}
	
	public View getCoverImageView() {
		return iv_bg;
	}

}
