/*
 * An EditText that intercepts paste inside ChatActivity. Clipboard text starting with
 * ChatActivity.COPY_IMAGE is handed to the activity's dialog method instead of being inserted.
 */
package com.calvera.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calvera.easemob.ui.ChatActivity;

/**
 * 聊天输入框：粘贴以 ChatActivity.COPY_IMAGE 开头的内容（复制的图片路径）时不插入文字，
 * 而是交给聊天界面确认发送该图片；其它内容照常粘贴。
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Outside ChatActivity, and for any menu item other than paste, the default handling runs.
		if (id == android.R.id.paste && getContext() instanceof ChatActivity) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				// coerceToText turns non-text clip items into text, so the prefix test still
				// applies.
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				if (text != null && text.toString().startsWith(ChatActivity.COPY_IMAGE)) {
					((ChatActivity) getContext()).dialog(text.toString().substring(ChatActivity.COPY_IMAGE.length()));
					// The prefix is cut off before the call, leaving only the part after it;
					// returning true consumes the paste, so nothing is inserted.
					return true;
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
