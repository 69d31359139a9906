/*
 * Base for FragmentActivity screens whose title bar is a custom view. Subclasses call
 * initializationData to run the hook sequence, and they implement doBack and initViews. Both back
 * paths, the key in onKeyDown and the onBackPressed callback, end in doBack, which tells them
 * apart by its arguments. setTitleCustomView puts a layout either into the ActionBar or, when
 * there is none, above the page content.
 */
package com.calvera.activity.base;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvera.lib.help.Helper;

/**
 * 带标题栏自定义View的界面基类，模板与 lib 的 BaseActivity 相同，
 * initializationData 依次执行 getParams_2()、initActionBar()、initViews()、reload()。
 */
public abstract class AppActionBarActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        // 系统返回键路径传入 -1 和 null
        doBack(-1, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只处理第一次按下返回键，长按的重复事件交给父类
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (0 == event.getRepeatCount())) {
            doBack(keyCode, event);
            // Returns without calling super.onKeyDown, so the base class never sees the first back
            // press; repeats fall through below.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 查找布局{@link View}控件 */
    public <T extends View> T findView(int resourceID) {
        return (T) findViewById(resourceID);
    }

    /**
     * 把布局设为标题栏的自定义View并返回它。窗口没有 ActionBar 时（主题不带标题栏），
     * 布局放在界面内容的顶部。
     */
    public View setTitleCustomView(int layoutId) {
        // getActionBar() is null when the window theme has no action bar, and that case takes the
        // fallback below.
        ActionBar actionBar = getActionBar();
        if (Helper.isNotNull(actionBar)) {
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so only the
            // custom view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            return view;
        }
        // Fallback: the title view and every current child of the content root are wrapped in one
        // vertical LinearLayout, with the title first.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(this).inflate(layoutId, frame, false);
        frame.addView(view);
        // Children move over in order with height 0 and weight 1, so they share the space under
        // the title. If setContentView has not run yet, there are no children and only the title
        // view shows.
        while (content.getChildCount() > 0) {
            View page = content.getChildAt(0);
            content.removeViewAt(0);
            frame.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 初始化数据
     */
    public void initializationData() {
        // 获取上一界面传递过来的参数值
        getParams_2();
        // 初始化标题栏
        initActionBar();
        // 初始化View
        initViews();
        // 更新数据
        reload();
    }

    /** 获取上一界面传递过来的参数值 */
    protected void getParams_2() {
    }

    /** 初始化标题栏，子类用 setTitleCustomView 设置 */
    protected void initActionBar() {
    }

    /** 返回：onKeyDown 传入返回键及其事件，onBackPressed 传入 -1 和 null */
    protected abstract void doBack(int keyCode, KeyEvent event);

    protected abstract void initViews();

    /** 更新数据 */
    protected void reload() {
    }
}
