/*
 * Full-screen translucent dialog built from the person_photo_dialog layout with its title hidden.
 * All four tappable views route to onClick, which dismisses the dialog and then forwards only the
 * album or camera choice to the listener.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvera.R;

/**
 * 选择图片来源的对话框（相册 / 拍照），界面与 TakePhotoDialog 相同（不显示标题）；
 * 点选后关闭并回调 OnDialogClickListener，由界面自己打开相册或相机。
 */
public class CommunityDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mListener;

    public CommunityDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.person_photo_dialog, null);
        dialogView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        // Tapping the background or cancel closes the dialog without choosing anything.
        dialogView.findViewById(R.id.rl_bg).setOnClickListener(this);
        dialogView.findViewById(R.id.take_phone_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.local_phone).setOnClickListener(this);
        dialogView.findViewById(R.id.take_phone).setOnClickListener(this);
        setContentView(dialogView);
    }

    /**
     * This can be set after construction. Until it is, taps only close the dialog.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check closes the dialog even with no listener. It also closes
        // it for background and cancel taps, which match no case below.
        dismiss();
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.local_phone:
                mListener.openPhoto();
                break;
            case R.id.take_phone:
                mListener.openCamera();
                break;
        }
    }

    public interface OnDialogClickListener {
        /** 从相册选择 */
        void openPhoto();

        /** 拍照 */
        void openCamera();
    }
}
