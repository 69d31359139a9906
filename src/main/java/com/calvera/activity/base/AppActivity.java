package com.calvera.activity.base;

import com.calvera.lib.base.BaseActivity;

/**
 * 应用内普通界面的基类，模板（getParams_2、initViews、reload、doBack）来自 lib 的 BaseActivity
 */
public abstract class AppActivity extends BaseActivity {
}
