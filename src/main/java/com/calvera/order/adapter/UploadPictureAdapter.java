/*
 * Backs a grid of pictures chosen for upload, with each FileInfo showing its bitmap. An item
 * flagged isAdd acts as the add button and calls AddPictureListener on tap. Other items show a
 * delete icon, and a tap on it passes the item to DeletePictureListener. Both listeners are
 * optional and ignored while unset.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.bean.req.FileInfo;
import com.cydavio.library.adapter.BaseAbsAdapter;

public class UploadPictureAdapter extends BaseAbsAdapter<FileInfo> {
	/**
	 * Called when the add tile is tapped, so the host can supply a new picture.
	 */
	public interface AddPictureListener {
		public void addPicture();
	}

	private AddPictureListener mAddPictureListener;

	public void setAddPictureListener(AddPictureListener addPictureListener) {
		this.mAddPictureListener = addPictureListener;
	}

	/**
	 * 删除图片的监听
	 *
	 */
	public interface DeletePictureListener {
		public void deletePicture(FileInfo item);
	}

	private DeletePictureListener mListener;

	/**
	 * 设置删除图片的监听
	 *
	 * @param listener
	 */
	public void setListener(DeletePictureListener listener) {
		this.mListener = listener;
	}

	public UploadPictureAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated once and their holder is stored in the tag, so recycled rows reuse
		// it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ask_picture_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FileInfo item = getItem(position);
		holder.image.setImageBitmap(item.bitmap);

		if (item.isAdd) {
			holder.deleteImg.setVisibility(View.GONE);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAddPictureListener != null) {
						mAddPictureListener.addPicture();
					}
				}

			});
		} else {
			holder.deleteImg.setVisibility(View.VISIBLE);
			// A recycled view may have been the add tile, so its click listener is cleared to keep
			// a picture from triggering addPicture.
			holder.image.setOnClickListener(null);
			holder.image.setClickable(false);
		}

		// Set for every row, including add tiles where the icon is hidden, and captures the
		// current item so that the delete callback receives the right picture.
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.deletePicture(item);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public ImageView deleteImg;
	}
}
