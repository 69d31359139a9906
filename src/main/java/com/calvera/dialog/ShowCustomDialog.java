/*
 * Builds dialogs in the app's custom_dialog style. createLoadingDialog wraps the loading layout in
 * a Dialog. The Builder inflates one content layout in its constructor, and each setter changes
 * that view tree right away: it shows the title or footer, fills the button text, or appends views
 * to the content area. Click and dialog listeners are kept in fields until create() places the
 * view in a new Dialog and wires them. Each button and list item dismisses the dialog before it
 * calls its listener.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

/**
 * 自定义的样式
 */
public class ShowCustomDialog {

    /**
     * 创建加载
     *
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {
        // Passes false, so neither the back key nor a touch outside closes the loading dialog.
        return createLoadingDialog(context, false);
    }

    /**
     * 创建加载对话框
     * @param context
     * @param isCancelable 是否可取消的
     * @return
     */
    public static Dialog createLoadingDialog(Context context, boolean isCancelable) {
        // 1.从xml文件中加载自定义样式的布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // 2.创建一个Dialog
        Dialog customDialog = new Dialog(context, R.style.custom_dialog);
        // 3.为Dialog设置布局
        customDialog.setContentView(dialogView);
        // 4.设置Dialog属性
        customDialog.setCancelable(isCancelable);
        // The same flag controls outside touches, so a cancelable loading dialog also closes on a
        // tap outside it.
        customDialog.setCanceledOnTouchOutside(isCancelable);
        return customDialog;
    }

    /**
     * @category 创建自定义样式的Dialog,用于获得Dialog的Builder对象
     */
    public static class Builder {
        private Context context;
        /**
         * Root inflated once per Builder; every setter edits its children, and create() uses this
         * same instance as the dialog content.
         */
        private View dialogContentView;

        private LinearLayout titleLayout;
        private TextView titleTv;
        private LinearLayout contentLayout;
        private LinearLayout footerLayout;
        private LinearLayout negativeLayout;
        private Button negativeBtn;
        private LinearLayout neutralLayout;
        private Button neutralBtn;
        private LinearLayout positiveLayout;
        private Button positiveBtn;

        private ListView itemsLv;

        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        /**
         * The button and item click handlers read these fields only when clicked, not when
         * create() runs.
         */
        DialogInterface.OnClickListener positiveButtonListener, neutralButtonListener, negativeButtonListener, onClickListener;
        private DialogInterface.OnKeyListener onKeyListener;

        /**
         * The default is true: both back and outside touches cancel unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        /**
         * 根据参数，创建Builder
         *
         * @param context
         */
        public Builder(Context context) {
            this.context = context;
            // 加载xml文件中定义的布局，准备实例化为View
            dialogContentView = ResourceHelper.loadLayout(context, R.layout.dialog_content);
            // 标题
            titleLayout = (LinearLayout) dialogContentView.findViewById(R.id.title_ll);
            // Only the setTitle overloads make titleLayout visible.
            titleTv = (TextView) titleLayout.findViewById(R.id.title_tv);
            // 内容
            contentLayout = (LinearLayout) dialogContentView.findViewById(R.id.content_ll);
            // 底部
            footerLayout = (LinearLayout) dialogContentView.findViewById(R.id.footer_ll);
            // 底部左侧按钮
            negativeLayout = (LinearLayout) footerLayout.findViewById(R.id.negative_ll);
            // Each button sits in its own wrapper layout; a button setter makes both its wrapper
            // and the footer visible.
            negativeBtn = (Button) footerLayout.findViewById(R.id.negative_btn);
            neutralLayout = (LinearLayout) footerLayout.findViewById(R.id.neutral_ll);
            // 底部中间按钮
            neutralBtn = (Button) footerLayout.findViewById(R.id.neutral_btn);
            // 底部右侧按钮
            positiveLayout = (LinearLayout) footerLayout.findViewById(R.id.positive_ll);
            positiveBtn = (Button) footerLayout.findViewById(R.id.positive_btn);
        }

        public Builder setTitle(int titleId) {
            // Resolves the string resource, then reuses the CharSequence overload.
            return setTitle(context.getString(titleId));
        }

        /**
         * 设置Dialog的标题
         *
         * @param title
         */
        public Builder setTitle(CharSequence title) {
            titleLayout.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            return this;
        }

        /**
         * 设置Dialog的标题
         *
         * @param title
         * @param titleColor
         * @param backgroundColor
         * @return
         */
        public Builder setTitle(CharSequence title, int titleColor, int backgroundColor) {
            titleLayout.setVisibility(View.VISIBLE);
            // backgroundColor fills the whole title row, while titleColor only tints the text;
            // both are color ints, not resource ids.
            titleLayout.setBackgroundColor(backgroundColor);
            titleTv.setText(title);
            titleTv.setTextColor(titleColor);
            return this;
        }

        /**
         * 设置Dialog的消息
         *
         * @param messageId
         */
        public Builder setMessage(int messageId, int contentId) {
            // Both ids are resolved to strings; the first goes to message_tv and the second to
            // title_tv_content.
            return setMessage(context.getString(messageId), context.getString(contentId));
        }

        /**
         * 设置Dialog的消息
         *
         * @param message
         */
        public Builder setMessage(CharSequence message, CharSequence content) {
            // 设置字体内容
            View dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_show_content_message, null);
            // Each call inflates a new message block and appends it, so calling setMessage twice
            // shows two blocks.
            TextView title = ((TextView) dialogContentView.findViewById(R.id.message_tv));
            title.setText(message);
            TextView contentTitle = ((TextView) dialogContentView.findViewById(R.id.title_tv_content));
            contentTitle.setText(content);
            contentLayout.addView(dialogContentView);
            return this;
        }

        /**
         * 设置自定义的布局，这里添加的布局将放在消息内容的布局后面
         *
         * @param v
         * @return
         */
        public Builder setView(View v) {
            // Views are appended in call order, so a view added before setMessage appears above
            // the message.
            contentLayout.addView(v);
            return this;
        }

        /**
         * 设置确定按钮
         *
         * @param positiveButtonText  按钮文字
         * @param onCancelListener 按钮的点击事件
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener onCancelListener) {
            return setPositiveButton(context.getString(positiveButtonText), onCancelListener);
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener onCancelListener) {
            // The listener is only stored here and is attached in create(); setting any button
            // makes the footer visible.
            this.positiveButtonListener = onCancelListener;
            footerLayout.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveButtonText);
            positiveLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param negativeButtonText   按钮文字
         * @param onCancelListener 按钮的点击事件
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener onCancelListener) {
            return setNegativeButton(context.getString(negativeButtonText), onCancelListener);
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener onCancelListener) {
            // Same pattern as the positive button: store the listener, show the footer and this
            // button's wrapper.
            this.negativeButtonListener = onCancelListener;
            footerLayout.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeButtonText);
            negativeLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * 设置中间按钮
         *
         * @param text
         * @param listener
         */
        public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(text), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.neutralButtonListener = listener;
            footerLayout.setVisibility(View.VISIBLE);
            neutralBtn.setText(text);
            neutralLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /****
         * 设置Dialog是否可以取消
         *
         * @param isCancelable
         */
        public Builder setCancelable(boolean isCancelable) {
            // Only stored; create() applies it to the dialog and to outside-touch behaviour.
            this.cancelable = isCancelable;
            return this;
        }

        /**
         * 设置OnCancelListener
         *
         * @param onCancelListener
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * 设置OnDismissListener
         *
         * @param onDismissListener
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * 设置OnKeyListener
         *
         * @param onKeyListener
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * item条件选取
         *
         * @param itemsId
         * @param listener
         */
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getTextArray(itemsId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Wraps the items in a one-line-per-item ArrayAdapter and hands it to setAdapter.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items);
            return setAdapter(adapter, listener);
        }

        public Builder setAdapter(final BaseAdapter adapter, DialogInterface.OnClickListener listener) {
            // itemsLv points at the most recently added list, and create() attaches the item click
            // handler only to that list.
            this.onClickListener = listener;

            itemsLv = (ListView) LayoutInflater.from(context).inflate(R.layout.dialog_content_items, null);
            itemsLv.setAdapter(adapter);
            contentLayout.addView(itemsLv);
            return this;
        }

        /**
         * 创建Dialog
         */
        public Dialog create() {
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setContentView(dialogContentView);
            dialog.setCancelable(cancelable);
            // Outside-touch cancel is turned on only for a cancelable dialog; otherwise it is left
            // as the Dialog sets it.
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // Set without a null check, unlike the key listener below.
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            if (Helper.isNotNull(onKeyListener)) {
                dialog.setOnKeyListener(onKeyListener);
            }

            if (Helper.isNotNull(itemsLv)) {
                itemsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes first and then the listener gets the tapped row's
                        // index; tapping the third row passes 2.
                        dialog.dismiss();
                        if (Helper.isNotNull(onClickListener)) {
                            onClickListener.onClick(dialog, position);
                        }
                    }
                });
            }

            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Helper.isNotNull(positiveButtonListener)) {
                        // All three buttons pass 0 as the which argument, so a listener tells them
                        // apart only by which button it was registered on.
                        positiveButtonListener.onClick(dialog, 0);
                    }
                }
            });

            neutralBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Helper.isNotNull(neutralButtonListener)) {
                        neutralButtonListener.onClick(dialog, 0);
                    }
                }
            });
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Helper.isNotNull(negativeButtonListener)) {
                        negativeButtonListener.onClick(dialog, 0);
                    }
                }
            });
            return dialog;
        }

        /**
         * 显示Dialog
         */
        public Dialog show() {
            // Builds a new Dialog through create() and shows it at once.
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
