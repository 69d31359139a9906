/*
 * The Builder only stores a message, a button text id and a listener. On each call, create replays
 * them onto a new CustomDialog.Builder.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：一段消息和一个确定按钮，界面与 CustomDialog 相同。
 * Builder 可以保留重复使用：每次 setMessage 替换上一次的消息，每次 create 生成一个新的对话框。
 */
public class BindSuccessDialog {

    public static class Builder {

        private Context mContext;
        private CharSequence mMessage;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Dialog create() {
            // A fresh CustomDialog.Builder per dialog, since its view can belong to one dialog only.
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            // Unset values are skipped, so the matching CustomDialog.Builder call is simply not
            // made.
            if (mMessage != null) {
                builder.setMessage(mMessage);
            }
            // A text id of 0 means no positive button was set, so the listener is not passed on by
            // itself.
            if (mPositiveTextId != 0) {
                builder.setPositiveButton(mPositiveTextId, mPositiveListener);
            }
            return builder.create();
        }
    }
}
