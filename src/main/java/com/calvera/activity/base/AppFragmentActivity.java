package com.calvera.activity.base;

import com.calvera.lib.base.BaseFragmentActivity;

/**
 * 应用内带 Fragment 界面的基类，模板来自 lib 的 BaseFragmentActivity
 */
public abstract class AppFragmentActivity extends BaseFragmentActivity {
}
