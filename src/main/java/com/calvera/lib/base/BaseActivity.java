/*
 * Sends every back press to the subclass's doBack. The system back callback passes -1 and a null
 * event. A first, non-repeated back key-down passes its key code and event and is consumed.
 * initializationData runs getParams_2, initViews and reload in that order; initViews is abstract,
 * while the other two are empty hooks.
 */
package com.calvera.lib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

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


    public <T extends View> T findView(int resourceID) {

        return (T) findViewById(resourceID);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        if ((KeyEvent.KEYCODE_BACK == keyCode) && (0 == event.getRepeatCount())) {
            doBack(keyCode, event);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Implementations must accept keyCode -1 with a null event, because onBackPressed calls doBack
     * with those values.
     */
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
