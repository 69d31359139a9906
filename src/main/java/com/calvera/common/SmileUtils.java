package com.calvera.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.calvera.bean.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情标签（如 [微笑]）换成表情图片
 */
public class SmileUtils {
	/** One bracket pair with no brackets inside, as Expression labels are written. */
	private static final Pattern LABEL = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * Known labels get an ImageSpan sized to the text line; unknown ones stay as text. A null text
	 * gives an empty Spannable.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = LABEL.matcher(spannable);
		int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 20);
		while (matcher.find()) {
			int res = Expression.getInstance().getDrawableRes(matcher.group());
			if (res != -1) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
