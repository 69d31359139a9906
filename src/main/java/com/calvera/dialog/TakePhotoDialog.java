/*
 * A picker dialog that offers a gallery choice, a camera shot or cancel, and can be hosted by
 * either an Activity or a BaseFragment. showDialog first checks SD card free space, and it
 * re-shows the dialog once built instead of creating another. The gallery choice starts a pick
 * with request code 1. The camera choice starts a capture into temp.jpg with request code 3. The
 * host's onActivityResult receives both results.
 */
package com.calvera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.AppConfig;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.cydavio.library.activity.BaseFragment;
import com.cydavio.library.utils.SDCardUtil;

import java.io.File;

/**
 * 拍照Dialog
 */
public class TakePhotoDialog {

    /**
     * Only one of mContext and mFragment is set, depending on the constructor; every branch tests
     * mFragment first.
     */
    private Activity mContext;
    private BaseFragment mFragment;
    /**
     * Kept after the first showDialog so that later calls only show it again.
     */
    private Dialog dialog;

    private LinearLayout mLayout;
    private TextView mTtitleTv;

    public TakePhotoDialog(Activity context) {
        this.mContext = context;
    }

    public TakePhotoDialog(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * 显示对话框
     *
     * @param isShow 是否显示标题
     * @param str 标题文字
     */
    public void showDialog(boolean isShow, String str) {
        //判断是否有SD卡，以及剩余空间大小
        if(SDCardUtil.isSDCardAvaiable() && SDCardUtil.getSDFreeSize() < 30){
            // When a card is present but getSDFreeSize reports less than 30, only a toast is shown
            // and no dialog is built.
            ToastUser.showToast(R.string.sdcard_out_free_size);
        }else{
            // The existing dialog is reused, so isShow and str from later calls are ignored and
            // the first title stays.
            if (!Helper.isNull(dialog)) {
                dialog.show();
                return;
            }

            View dialogView = null;
            if (mFragment != null) {
                // The translucent, no-title theme lets the layout's rl_bg act as a full-screen
                // backdrop.
                dialog = new Dialog(mFragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialogView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.person_photo_dialog, null);
            } else {
                dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
                dialogView = mContext.getLayoutInflater().inflate(R.layout.person_photo_dialog, null);
            }

            mTtitleTv = (TextView) dialogView.findViewById(R.id.title_tv);
            mLayout = (LinearLayout) dialogView.findViewById(R.id.title_layout);
            if (isShow) {
                mTtitleTv.setText(str);
                mLayout.setVisibility(View.VISIBLE);
            } else {
                mLayout.setVisibility(View.GONE);
            }
            // Tapping the backdrop closes the dialog without starting anything.
            dialogView.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.isNotNull(dialog)) dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.local_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    if (mFragment != null) {
                        // Request code 1 marks a gallery pick in the host's onActivityResult.
                        mFragment.startActivityForResult(intent, 1);
                    } else {
                        mContext.startActivityForResult(intent, 1);
                    }
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.take_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 添加Action属性
                    // The camera writes to temp.jpg at the external storage root through the
                    // AppConfig.FILE_PROVIDER authority. Each capture reuses that path, so a new
                    // photo overwrites the last one.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(dialog.getContext(), AppConfig.FILE_PROVIDER,
                            new File(Environment.getExternalStorageDirectory(), "temp.jpg"))); // 直接新建一个Uri存放图片放到指定Uri中。
                    // Grants the camera app write access to the provider URI so it can store the
                    // photo there.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (mFragment != null) {
                        // Request code 3 marks a camera capture; the host reads the image from
                        // temp.jpg.
                        mFragment.startActivityForResult(intent, 3);
                    } else {
                        mContext.startActivityForResult(intent, 3);
                    }
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.take_phone_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialogView);// 将自定义的布局文件设置给dialog
            dialog.show();
        }
    }
}
