/*
 * Fragment-capable counterpart of BaseActivity, built on the support FragmentActivity. It follows
 * the same steps: it registers with the application stack in onCreate, runs registerReceiver,
 * findView and initialize from setContentView, and handles the package-name ".broadcast" action.
 * Unlike BaseActivity, finish is always immediate, and the progress dialog is a Dialog field shown
 * or dismissed directly rather than through a broadcast.
 */
package com.cydavio.library.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public static final String BASE_TAG = "BaseActivity";

    /**
     * show and dismiss act only while this field is non-null; otherwise they do nothing.
     */
    private Dialog mProgressDialog;
    /**
     * Replaced by every startIntent and startActivityForResult call.
     */
    private Intent mIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseApplication) getApplication()).pushActivity(this);
        // The subclass hook runs with the activity already on the application stack.
        onCreate(savedInstanceState, BASE_TAG);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Always initializes; the boolean overloads with false set the view without calling
        // registerReceiver, findView or initialize.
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

    public void setContentView(android.view.View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * The order is receiver, then findView, then initialize, so initialize can use whatever
     * findView prepared.
     */
    private void init() {
        registerReceiver();
        findView();
        initialize();
    }

    protected abstract void onCreate(Bundle savedInstanceState, String tag);

    protected abstract void findView();

    protected abstract void initialize();

    protected void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * On API 33 and above, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Any failure
     * is logged, and the activity then continues without the receiver.
     */
    protected void registerReceiver() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            IntentFilter filter = new IntentFilter(packageInfo.packageName + ".broadcast");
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
     * A missing "intent" extra reads as 0 from Bundle.getInt and so takes the default branch.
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
                            // finish() here also removes the activity from the application stack.
                            finish();
                            break;
                        case 36864://广播事件对话框事件
                            // Code 36864 is dropped in this class.
                            break;
                        // Any other value, for example 7, is forwarded as onReceiveBroadcast(7).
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
     * 接收到广播
     *
     * @param intent 广播意图
     */
    protected void onReceiveBroadcast(int intent) {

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


    /**
     * There is no delayed variant here: the activity is removed from the stack and finished at
     * once.
     */
    @Override
    public void finish() {
        ((BaseApplication) getApplication()).removeActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).removeActivity(this);


        // The finally block nulls the field, so unregistering is attempted only once; failures are
        // logged.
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

    public void startIntent(Class<?> cls) {
        startIntent(this, cls);
    }

    public void startIntent(Class<?> cls, Bundle budle) {
        startIntent(this, cls, budle);
    }

    public void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    /**
     * The activity starts through the given context; a null bundle adds no extras.
     */
    public void startIntent(Context context, Class<?> cls, Bundle budle) {
        mIntent = new Intent(context, cls);
        if (budle != null)
            mIntent.putExtras(budle);
        context.startActivity(mIntent);
    }

    /**
     * Results arrive in this activity's onActivityResult with the given requestCode.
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
     * The View argument matches the click-handler signature used from layout XML.
     */
    public void actionFinish(View view) {
        finish();
    }
}
