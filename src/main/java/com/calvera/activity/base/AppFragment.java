/*
 * Fragment base that inflates its layout itself instead of in onCreateView. setContentView stores
 * the inflated root, onCreateView hands that same view back, and findViewById and findView search
 * it. act is set in onAttach, which must have run before setContentView because inflation uses it.
 */
package com.calvera.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvera.lib.help.Helper;

/**
 * Fragment 基类，与 lib 的 BaseActivity 相同的模板：
 * 子类在 onCreate 中 setContentView(布局) 后调用 initializationData()，
 * 依次执行 getParams()、initViews()、reload()；onCreateView 返回该布局。
 */
public abstract class AppFragment extends Fragment {

    /** 所在的 Activity，onAttach 时设置 */
    protected Activity act;

    private View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 重新创建视图时沿用同一个布局，先从旧的父布局上取下
        if (Helper.isNotNull(mContentView) && mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // This is null when setContentView was never called, and then the fragment has no view.
        return mContentView;
    }

    /** 加载界面布局 */
    public void setContentView(int layoutResID) {
        // The throwaway FrameLayout parent lets the root's layout_* attributes resolve, while
        // attachToRoot false leaves the view unattached.
        mContentView = LayoutInflater.from(act).inflate(layoutResID, new FrameLayout(act), false);
    }

    public View findViewById(int id) {
        // Returns null before setContentView instead of throwing.
        return Helper.isNull(mContentView) ? null : mContentView.findViewById(id);
    }

    /** 查找布局{@link View}控件 */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 初始化数据
     */
    public void initializationData() {
        // 获取上一界面传递过来的参数值
        getParams();
        // 初始化View
        initViews();
        // 更新数据
        reload();
    }

    /** 获取上一界面传递过来的参数值 */
    protected void getParams() {
    }

    protected abstract void initViews();

    /** 更新数据 */
    protected void reload() {
    }
}
