/*
 * Builds dialogs from app layouts in two ways. A static factory puts the loading layout into a
 * themed Dialog. A fluent Builder inflates one content layout in its constructor, and each setter
 * changes that tree's title, content or footer section at once, so views added by setMessage,
 * setView and setAdapter stack in call order. Listeners are only stored until create(), which
 * makes a new Dialog around the same inflated tree and attaches click handlers. Each button or
 * list-row handler dismisses the dialog first and then calls the caller's listener.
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

public class CustomDialog {

    /**
     * 获取加载对话框的方法
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {
		// Passing false makes the default loading dialog ignore both the back key and touches
		// outside it.
		return createLoadingDialog(context, false);
	}
	
	/**
     * 获取加载对话框的方法
     * @param context
     * @param cancelable
     * @return
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
    	// The inflated view has no parent at inflation, so the root's own layout_ attributes are
    	// not turned into layout params here.
    	View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
    	Dialog dialog = new Dialog(context, R.style.custom_dialog);
    	dialog.setContentView(view);
    	// One flag drives both ways of cancelling, so a cancelable loading dialog closes on the
    	// back key and on an outside touch alike.
    	dialog.setCancelable(cancelable);
    	dialog.setCanceledOnTouchOutside(cancelable);
    	return dialog;
    }
	
	
	/**
	 * 自定义的对话框构建器类
	 *
	 */
	public static class Builder{
		
		/**
		 * Used for inflation, string and array lookups and the Dialog itself; held for the
		 * Builder's lifetime.
		 */
		private Context mContext;
		
		/**
		 * 自定义对话框的标题布局
		 */
		private LinearLayout mTitleLl;
		
		/**
		 * 自定义对话框的标题文本
		 */
		private TextView mTitleTv;
		
		/**
		 * 自定义对话框的内容布局
		 */
		private LinearLayout mContentLl;
		
		/**
		 * 自定义对话框的底部布局
		 */
		private LinearLayout mFooterLl;
		
		/**
		 * 自定义对话框的否定按钮布局
		 */
		private LinearLayout mNegativeLl;
		
		/**
		 * 自定义对话框的否定按钮
		 */
		private Button mNegativeBtn;
		
		/**
		 * 自定义对话框的中性按钮布局
		 */
		private LinearLayout mNeutralLl;
		
		/**
		 * 自定义对话框的中性按钮
		 */
		private Button mNeutralBtn;
		
		/**
		 * 自定义对话框的肯定按钮布局
		 */
		private LinearLayout mPositiveLl;
		
		/**
		 * 自定义对话框的肯定按钮
		 */
		private Button mPositiveBtn;
		
		/**
		 * 自定义对话框的视图
		 */
		private View mDialogView;
		
		/**
		 * 对话框的列表控件
		 */
		private ListView mItemLv;
		
		/**
		 * 是否能够取消
		 */
		private boolean mCancelable = true;
		
		/**
		 * The three button listeners are always called with which set to 0, while mOnClickListener
		 * gets the tapped list row position.
		 */
		DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener, mNeutralButtonListener, mOnClickListener;
		
		private DialogInterface.OnCancelListener mOnCancelListener;
		
		private DialogInterface.OnDismissListener mOnDismissListener;
		
		private DialogInterface.OnKeyListener mOnKeyListener;
		
		/**
		 * 自定义对话框构造器
		 * @param context
		 */
		public Builder(Context context){
			// Everything is inflated and looked up once here, so every setter works on these same
			// views. Sections whose setter is never called keep the visibility the layout gives
			// them.
			mContext = context;
			mDialogView = ResourceHelper.loadLayout(mContext, R.layout.dialog_content);
			mTitleLl = (LinearLayout) mDialogView.findViewById(R.id.title_ll);
			// Lookups are scoped to the section layouts, so the ids only need to be unique inside
			// the title and footer sections.
			mTitleTv = (TextView) mTitleLl.findViewById(R.id.title_tv);
			mContentLl = (LinearLayout) mDialogView.findViewById(R.id.content_ll);
			mFooterLl = (LinearLayout) mDialogView.findViewById(R.id.footer_ll);
			mNegativeLl = (LinearLayout) mFooterLl.findViewById(R.id.negative_ll);
			mNegativeBtn = (Button) mFooterLl.findViewById(R.id.negative_btn);
			mNeutralLl = (LinearLayout) mFooterLl.findViewById(R.id.neutral_ll);
			mNeutralBtn = (Button) mFooterLl.findViewById(R.id.neutral_btn);
			mPositiveLl = (LinearLayout) mFooterLl.findViewById(R.id.positive_ll);
			mPositiveBtn = (Button) mFooterLl.findViewById(R.id.positive_btn);
		}
		
		/**
		 * 用于设置自定义对话框的标题文本
		 * @param titleId
		 * @return
		 */
		public Builder setTitle(int titleId){
			// The id is resolved through getString, so an id that is not a string resource throws
			// Resources.NotFoundException here, while building.
			return setTitle(mContext.getString(titleId));
		}
		
		/**
		 * 用于设置自定义对话框的标题文本
		 * @param title
		 * @return
		 */
		public Builder setTitle(CharSequence title){
			// Making the title row visible is tied to setting its text, so calling any setTitle
			// overload is what shows the title section.
			mTitleLl.setVisibility(View.VISIBLE);
			mTitleTv.setText(title);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的标题文本
		 * @param title
		 * @param titleColor
		 * @param titleBgColor
		 * @return
		 */
		public Builder setTitle(CharSequence title, int titleColor, int titleBgColor){
			// Both colors are ARGB color ints, not resource ids; for example 0xFFFFFFFF for text
			// and 0xFF000000 for the background give white on black.
			mTitleLl.setVisibility(View.VISIBLE);
			//设置标题背景色
			mTitleLl.setBackgroundColor(titleBgColor);
			mTitleTv.setText(title);
			//设置标题文本色
			mTitleTv.setTextColor(titleColor);
			return this;
		}
		
		/**
		 * 用于在对话框内容布局添加消息视图
		 * @param messageId
		 * @return
		 */
		public Builder setMessage(int messageId){
			return setMessage(mContext.getString(messageId));
		}
		
		/**
		 * 用于在对话框内容布局添加消息视图
		 * @param message
		 * @return
		 */
		public Builder setMessage(CharSequence message){
			// Each call inflates a fresh message view and appends it, so calling setMessage twice
			// shows two messages instead of replacing the first.
			View messageView = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_message, null);
			TextView messageTv = (TextView) messageView.findViewById(R.id.message_tv);
			messageTv.setText(message);
			//将消息视图添加到对话框内容布局里
			mContentLl.addView(messageView);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框要呈现的内容视图
		 * @param v
		 * @return
		 */
		public Builder setView(View v){
			//将视图添加到对话框内容布局里
			mContentLl.addView(v);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的肯定按钮
		 * @param textId
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener){
			return setPositiveButton(mContext.getString(textId), listener);
		}
		
		/**
		 * 用于设置自定义对话框的肯定按钮
		 * @param text
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener){
			// The listener may be null; the button set up in create() still dismisses the dialog
			// and simply skips the callback.
			mPositiveButtonListener = listener;
			// The footer is shown as soon as any one button is set, but only the slot of each
			// button that was set is made visible.
			mFooterLl.setVisibility(View.VISIBLE);
			mPositiveBtn.setText(text);
			mPositiveLl.setVisibility(View.VISIBLE);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的否定按钮
		 * @param textId
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener){
			return setNegativeButton(mContext.getString(textId), listener);
		}
		
		/**
		 * 用于设置自定义对话框的否定按钮
		 * @param text
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener){
			mNegativeButtonListener = listener;
			mFooterLl.setVisibility(View.VISIBLE);
			mNegativeBtn.setText(text);
			mNegativeLl.setVisibility(View.VISIBLE);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的中性按钮
		 * @param textId
		 * @param listener
		 * @return
		 */
		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener){
			return setNeutralButton(mContext.getString(textId), listener);
		}
		
		/**
		 * 用于设置自定义对话框的中性按钮
		 * @param text 
		 * @param listener
		 * @return
		 */
		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener){
			mNeutralButtonListener = listener;
			mFooterLl.setVisibility(View.VISIBLE);
			mNeutralBtn.setText(text);
			mNeutralLl.setVisibility(View.VISIBLE);
			return this;
		}
		
		/**
		 * 用于设置自定义对话框是否可取消
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(boolean cancelable){
			// Only stored here; create() applies it to the dialog it builds.
			this.mCancelable = cancelable;
			return this;
		}
		
		/**
		 * 用于设置自定义对话框取消监听器
		 * @param onCancelListener
		 * @return
		 */
		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
			this.mOnCancelListener = onCancelListener;
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的关闭监听器
		 * @param onDismissListener
		 * @return
		 */
		public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
			this.mOnDismissListener = onDismissListener;
			return this;
		}
		
		/**
		 * 用于设置自定义对话框的按键监听器
		 * @param onKeyListener
		 * @return
		 */
		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.mOnKeyListener = onKeyListener;
			return this;
		}
		
		/**
		 * 用于给自定义对话框添加列表项
		 * @param itemsId
		 * @param listener
		 * @return
		 */
		public Builder setItems(int itemsId, DialogInterface.OnClickListener listener){
			// getTextArray keeps styled text from the array resource, and the items then go
			// through the same adapter path as a plain array.
			return setItems(mContext.getResources().getTextArray(itemsId), listener);
		}
		
		/**
		 * 用于给自定义对话框添加列表项
		 * @param items
		 * @param listener
		 * @return
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener){
			// Each item becomes one row of the platform's single-line list item layout.
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1, items);
			return setAdapter(adapter, listener);
		}
		
		/**
		 * 用于给自定义对话框添加适配器
		 * @param adapter
		 * @param listener
		 * @return
		 */
		public Builder setAdapter(BaseAdapter adapter, DialogInterface.OnClickListener listener){
			// Each call inflates and appends a new ListView and replaces both fields, so after two
			// calls only the last list gets the click handler in create().
			mOnClickListener = listener;
			mItemLv = (ListView) LayoutInflater.from(mContext).inflate(R.layout.dialog_content_items, null);
			mItemLv.setAdapter(adapter);
			mContentLl.addView(mItemLv);
			return this;
		}
		
		/**
		 * 用于创建自定义对话框
		 * @return
		 */
		public Dialog create(){
			// A new Dialog is made per call, but the content view tree is the one built in the
			// constructor.
			final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
			dialog.setContentView(mDialogView);
			dialog.setCancelable(mCancelable);
			// Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so it is
			// called only when mCancelable is true. Otherwise setCancelable(false) would be
			// undone.
			if (mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			
			// Null listeners are passed through unchanged, so a Builder with no cancel or dismiss
			// listener installs none.
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.setOnDismissListener(mOnDismissListener);
			if (Helper.isNotNull(mOnKeyListener)) {
				dialog.setOnKeyListener(mOnKeyListener);
			}
			
			//给列表项设置点击监听器
			if (Helper.isNotNull(mItemLv)) {
				// Attached here rather than in setAdapter because the handler needs the Dialog
				// instance, which exists only now.
				mItemLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Dismiss runs before the callback, so tapping the third row closes the
						// dialog and then calls onClick(dialog, 2).
						dialog.dismiss();
						if (Helper.isNotNull(mOnClickListener)) {
							mOnClickListener.onClick(dialog, position);
						}
					}
					
				});
			}
			
			//给对话框的底部按钮设置点击监听器
			mPositiveBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// All three buttons report which as 0, so a shared listener cannot tell them
					// apart; give each button its own listener instead.
					dialog.dismiss();
					if (Helper.isNotNull(mPositiveButtonListener)) {
						mPositiveButtonListener.onClick(dialog, 0);
					}
				}
				
			});
			mNeutralBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Helper.isNotNull(mNeutralButtonListener)) {
						mNeutralButtonListener.onClick(dialog, 0);
					}
				}
				
			});
			mNegativeBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Helper.isNotNull(mNegativeButtonListener)) {
						mNegativeButtonListener.onClick(dialog, 0);
					}
				}
				
			});
			
			return dialog;
		}
		
		/**
		 * 用于显示创建好的自定义对话框
		 * @return
		 */
		public Dialog show(){
			// Same as create() followed by show(); the shown dialog is returned so the caller can
			// dismiss it later.
			Dialog dialog = create();
			dialog.show();
			return dialog;
		}
		
	}
	
}
