/*
 * Layout inflation and dp-to-pixel conversion helpers.
 */
package com.calvera.lib.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 资源工具类：布局加载、尺寸换算
 */
public class ResourceHelper {

    /** 加载布局，不指定父布局 */
    public static View loadLayout(Context context, int layoutId) {
        // With a null root, the layout root's layout_width and layout_height are not turned into
        // LayoutParams.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** 加载布局，按父布局生成LayoutParams */
    public static View loadLayout(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    /** dp转px（四舍五入） */
    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 3 dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
