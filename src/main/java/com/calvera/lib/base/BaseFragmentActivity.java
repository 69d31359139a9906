/*
 * Support-library counterpart of the base activity, with the same back handling. onBackPressed
 * calls the abstract doBack with -1 and a null event. A first, non-repeated back key-down calls
 * doBack with its key code and event and is consumed. The generic finders cast views and support
 * fragments, found by id or tag, to the caller's type. Because of erasure, a wrong type parameter
 * fails with ClassCastException at the caller's assignment. initializationData calls getParams_2,
 * initViews and then reload.
 */
package com.calvera.lib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        doBack(-1, null);
    }


    /** 查找布局{@link View}控件 */
    public <T extends View> T findView(int resourceID) {

        return (T) findViewById(resourceID);
    }

    /** 查找布局{@link Fragment} */
    public <T extends Fragment> T findFragmentById(int resourceID) {

        // Searches only the support FragmentManager, so fragments added through the framework
        // manager are not found.
        return (T) getFragmentManagerCompatV4().findFragmentById(resourceID);
    }

    /** 查找布局{@link Fragment} */
    public <T extends Fragment> T findFragmentByTag(String tag) {

        return (T) getFragmentManagerCompatV4().findFragmentByTag(tag);
    }

    /** 获取兼容V4的Fragment管理器 */
    public FragmentManager getFragmentManagerCompatV4() {

        return getSupportFragmentManager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // A repeat count of 0 limits doBack to the first event of a held key; repeats fall through
        // to the default handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (0 == event.getRepeatCount())) {
            doBack(keyCode, event);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected abstract void doBack(int keyCode, KeyEvent event);


    protected abstract void initViews();


    /** 更新数据 */
    protected void reload() {
    }


    /** 获取上一界面传递过来的参数值 */
    protected void getParams_2() {
    }


    /**
     * 初始化数据
     */
    public void initializationData() {

        // 获取上一界面传递过来的参数值
        getParams_2();
        // 初始化View
        initViews();
        // 更新数据
        reload();
    }
}
