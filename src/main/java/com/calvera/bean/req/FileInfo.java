/*
 * Parcelable holder for one image file's name, size, remote path, in-memory bitmap and isAdd flag,
 * written and read back in the same five-step order.
 */
package com.calvera.bean.req;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description:上传图片请求，包括退换货的上传
 */
public class FileInfo implements Parcelable {
	
	public String oldfilename;
	public String size;
	public String httppath;
	public Bitmap bitmap;
	public boolean isAdd = false;
	
	
	public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
		public FileInfo createFromParcel(Parcel in) {
			FileInfo myInfo = new FileInfo();
			myInfo.oldfilename = in.readString();
			myInfo.size = in.readString();
			myInfo.httppath = in.readString();
			myInfo.bitmap = (Bitmap)in.readValue(Bitmap.class.getClassLoader());
			// isAdd is written as a single byte, 1 for true and 0 for false, and any nonzero byte
			// reads back as true.
			myInfo.isAdd = in.readByte() != 0;
			return myInfo;
		}
		
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oldfilename);
		dest.writeString(size);
		dest.writeString(httppath);
		dest.writeValue(bitmap);
		dest.writeByte((byte) (isAdd ? 1 : 0));
	}
	
}
