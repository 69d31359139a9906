/*
 * Application base that keeps a stack of live activities and, on start, sets up image loading,
 * crash handling and logging, then calls the subclass init. Activities push themselves when
 * created and remove themselves when finished or destroyed. exitApplication calls the subclass
 * onDestory hook, finishes the remaining activities from the top of the stack down, then kills the
 * process. This object is registered as the crash handler's listener, and handlerUncaughtException
 * takes that same exit path.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.app.Application;

import com.cydavio.library.utils.CrashHandler;
import com.cydavio.library.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Iterator;
import java.util.Stack;

public abstract class BaseApplication extends Application implements
        CrashHandler.UncaughtExceptionHanlderListener {

    /**
     * The last element is the top; because Stack is a Vector, removal by index works.
     */
    private Stack<Activity> mActivities = new Stack<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化图片加载
        initImageLoader();
        // 程序异常处理初始化
        CrashHandler.getInstance(getApplicationContext()).setHanlderListener(this);
        // The crash log directory comes from the subclass, so getCrashLogDir must already work
        // when onCreate runs.
        CrashHandler.getInstance(getApplicationContext()).setCrashLogDir(getCrashLogDir());
        LogUtil.init(isDebugModel(), "1233go");
        // The subclass init runs last, after image loading, crash handling and logging are in
        // place.
        init();
    }

    private void initImageLoader() {
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        int diskCacheSize = 50 * 1024 * 1024;// 磁盘缓存最大50MB

        // Thread priority is NORM_PRIORITY - 2 = 3. LIFO order loads the most recently requested
        // images first. The disk cache is capped both at the byte limit and at 300 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(diskCacheSize)
                .diskCacheFileCount(300)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取应用根目录名称
     */
    protected abstract String getRootDir();

    /**
     * 获取界面崩溃后的日志存储路径
     */
    protected abstract String getCrashLogDir();

    /**
     * 应用Debug模式,true表示Debug模式，false表示正式生产模式
     */
    protected abstract boolean isDebugModel();

    /**
     * 初始化内容
     */
    protected abstract void init();

    /**
     * 销毁应用
     */
    protected abstract void onDestory();

    /**
     * 处理应用捕获的系统异常
     */
    @Override
    public void handlerUncaughtException() {
        exitApplication();
    }

    /**
     * 将开启的 Activity保存
     */
    public void pushActivity(Activity activity) {
        mActivities.push(activity);
    }

    /**
     * Only an exact class match counts: a subclass of activityClass is not a match. Returns false
     * for an empty stack.
     */
    public boolean containActivity(Class<?> activityClass) {
        boolean state = false;
        if (mActivities != null) {
            for (Iterator<Activity> it = mActivities.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                if (activity.getClass().equals(activityClass)) {
                    state = true;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * 移除已销毁的Activity
     */
    public void removeActivity(Activity activity) {
        // indexOf compares with equals, which for an Activity is identity. Only the first
        // occurrence is removed; an activity not on the stack is ignored.
        int pos = mActivities.indexOf(activity);
        if (pos != -1) {
            mActivities.remove(pos);
        }
    }

    /**
     * 销毁所有打开的 Activity
     */
    private void finishAllActivityIfExist() {
        if (mActivities != null) {
            while (!mActivities.isEmpty()) {
                // Each activity is removed before its finish is called. A finish that calls
                // removeActivity then finds nothing, and the stack shrinks on every pass, so the
                // loop ends.
                Activity activity = mActivities.remove(mActivities.size() - 1);
                activity.finish();
            }
            return;
        }
    }

    public void exitApplication() {
        /** 通知程序 即将退出或者捕获到系统异常 */
        onDestory();
        finishAllActivityIfExist();
        // Killing the process after finishing ends the app even if some activity would keep it
        // running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
