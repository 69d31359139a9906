/*
 * Base activity that wires the content-view setup to subclass hooks and listens for in-app
 * broadcasts whose action is the package name plus ".broadcast". onCreate registers the activity
 * with the application and then calls the abstract onCreate(Bundle, String). Each setContentView
 * variant that initializes runs registerReceiver, findView and initialize in that order. An
 * incoming broadcast either finishes the activity, is dropped, or is passed to onReceiveBroadcast.
 * onDestroy unregisters the receiver once.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every instance pushes itself onto the BaseApplication activity stack in onCreate and removes
 * itself in finish(0) and onDestroy, so the Application must be a BaseApplication or the casts
 * fail.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Used as the log tag, and passed unchanged as the tag argument of the subclass onCreate hook.
     */
    public static final String BASE_TAG = "BaseActivity";
    /**
     * Holds the Intent built by the latest startIntent or startActivityForResult call; each call
     * replaces it.
     */
    private Intent mIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加界面到Application
        ((BaseApplication) getApplication()).pushActivity(this);
        // Runs after the push, so the activity is already on the application stack when the
        // subclass hook runs.
        onCreate(savedInstanceState, BASE_TAG);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The plain overrides always initialize; to set a layout without registering the receiver
        // or calling findView and initialize, use the boolean overloads with false.
        init();
    }

    public void setContentView(int layoutResID, boolean isInit) {
        super.setContentView(layoutResID);
        if (isInit)
            init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    public void setContentView(View view, boolean isInit) {
        super.setContentView(view);
        if (isInit)
            init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * The receiver is registered first, then findView, then initialize, so initialize can rely on
     * anything findView has set up.
     */
    private void init() {
        registerReceiver();
        findView();
        initialize();
    }

    /**
     * For a package such as "com.example.app", the filter action is "com.example.app.broadcast".
     * Any exception is logged, and the activity then runs without the receiver.
     */
    protected void registerReceiver() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            IntentFilter filter = new IntentFilter(packageInfo.packageName + ".broadcast");
            // From API 33 a flag argument is passed, and RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts sent from within this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(BASE_TAG, e.getMessage());
        }
    }

    /**
     * Show and dismiss send the same code, 36864. They differ only in the boolean "state" extra:
     * true here, false in dismissProgressDialog.
     */
    protected void showLoadingProgressDialog(Context context) {
        sendBroadcast(context, true);
    }

    protected void dismissProgressDialog(Context context) {
        sendBroadcast(context, false);
    }

    /**
     * The action comes from the given context's package, so it matches the filter in
     * registerReceiver when that context is in this app's package. A missing package is swallowed
     * without logging. The receiver in this class takes no action on code 36864.
     */
    private void sendBroadcast(Context context, Boolean state) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            intent.putExtra("intent", 36864);
            intent.putExtra("state", state);
            context.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * 请求退出应用，
     */
    protected void requestExit() {
        BaseUtils.requestExit(this);
    }

    /**
     * 发送广播消息。
     */
    protected void sendBroadcast(int type) {
        BaseUtils.sendBroadcast(this, type);
    }

    /**
     * onReceive checks the action again and then switches on the int "intent" extra. Bundle.getInt
     * returns 0 for a missing key, so a broadcast without that extra takes the default branch as
     * code 0.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (intent.getAction().equals(packageInfo.packageName + ".broadcast")) {
                    Bundle bundle = intent.getExtras();
                    switch (bundle.getInt("intent")) {
                        case 36866:// 退出
                            // Goes through the overridden finish(), which also removes this
                            // activity from the application stack.
                            finish();
                            break;
                        case 36864://广播事件对话框事件
                            // Code 36864 is consumed here and never reaches onReceiveBroadcast.
                            break;
                        // Any other code, for example 5, results in onReceiveBroadcast(5).
                        default:
                            Integer intentValue = bundle.getInt("intent");
                            if(intentValue != null){
                                onReceiveBroadcast(intentValue);
                            }
                            break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(BASE_TAG, e.getMessage());
            }
        }
    };

    /**
     * Does nothing by default; subclasses override it to handle codes other than 36864 and 36866.
     */
    protected void onReceiveBroadcast(int intent){

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void finish() {
        // A plain finish is immediate: it delegates with a delay of 0.
        finish(0);
    }

    public void finish(long millisecond) {
        // 0 finishes right away. Any other value starts a CountDownTimer that ticks every 1000 ms
        // with an empty onTick and calls finish(0) at the end. For example, finish(3000) closes
        // the activity about three seconds later.
        if (millisecond == 0) {
            ((BaseApplication) getApplication()).removeActivity(this);
            super.finish();
        } else {
            CountDownTimer timer = new CountDownTimer(millisecond, 1000) {
                @Override
                public void onFinish() {
                    finish(0);
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // After finish(0) has already removed the activity, this second removal finds nothing and
        // does nothing.
        super.onDestroy();
        ((BaseApplication) getApplication()).removeActivity(this);

        // The field is set to null in the finally block, so unregistering is tried at most once.
        // An exception is logged, for example when registration failed earlier.
        if (broadcastReceiver != null)
            try {
				/* 解除注册的广播接收 */
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.e(BASE_TAG, e.getMessage());
            } finally {
                broadcastReceiver = null;
            }
    }

    /**
     * Every startIntent overload ends in the four-argument version, which starts the activity
     * through the passed context. A null bundle adds no extras.
     */
    public void startIntent(Class<?> cls) {
        startIntent(this, cls);
    }

    public void startIntent(Class<?> cls, Bundle budle) {
        startIntent(this, cls, budle);
    }

    public void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    public void startIntent(Context context, Class<?> cls, Bundle budle) {
        mIntent = new Intent(context, cls);
        if (budle != null)
            mIntent.putExtras(budle);
        context.startActivity(mIntent);
    }

    /**
     * The request code comes back to this activity's onActivityResult.
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        mIntent = new Intent(this, cls);
        startActivityForResult(mIntent, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        mIntent = new Intent(this, cls);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * The single View parameter lets a layout name this method as a click handler.
     */
    public void actionFinish(View view) {
        finish();
    }

    /**
     * Called from onCreate after the push; the tag is always BASE_TAG.
     */
    protected abstract void onCreate(Bundle savedInstanceState, String tag);

    /**
     * Called from init before initialize, each time an initializing setContentView runs.
     */
    protected abstract void findView();

    protected abstract void initialize();
}
