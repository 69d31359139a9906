/*
 * Hosts the main bottom-tab screen: course (mall), shopping cart and my, plus a classification
 * button, all sharing R.id.frameLayout. Each tab's child fragment is created on first visit and
 * afterwards is only hidden and shown. mFragment is the visible child and type is the selected tab
 * index. The goMall and goCategory overloads that take a transaction only add, record and
 * highlight; hiding, showing and committing are left to their no-argument forms and to
 * replaceView. setPush sets tab badges or forwards push counts to the mall fragment, and
 * initCarBiz refreshes the cart count.
 */
package com.calvera.mall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.CarFragment;
import com.calvera.lib.help.Helper;
import com.calvera.search.ui.HotMoreHomeFragment;
import com.calvera.setting.ui.UserFragment;

import java.util.Map;

public class MainFragment extends CarFragment {
    public static final String GET_RED = "get_red";//进入红包界面
    public static final String NOVICE_TUTORIAL = "novice_tutorial";//新手入门
    public static final String DESPLAY_URL = "desplay_url";
    public static final String JUMP_URL = "jump_url";//跳转

    /**
     * These indexes address contentTextView, which has all four slots, and numTextView, which has
     * only the first three because the classification button has no badge.
     */
    private static final int COURSE = 0;//妈妈课程
    private static final int SHOP = 1;//购物车
    private static final int MY = 2;//我的

    private static final int CLASS = 3;//课程分类

    private int type;
    /**
     * Number of selectable tab views, 4 after initViews.
     */
    private int count;
    /**
     * Id of the tab shown before the current one, used to refresh the cart after the shop tab is
     * left.
     */
    private int lastID;
    private TextView[] numTextView;
    private TextView[] contentTextView;

    FragmentManager mFm;
    Fragment mFragment;
    private ShopCarFragment shopCarFragment;
    private UserFragment userFragment;
    private NewMallFragment mallFragment;
    private HotMoreHomeFragment hotMoreHomeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initializationData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_classification).setOnClickListener(onClickListener);
        findViewById(R.id.fl_course).setOnClickListener(onClickListener);
        findViewById(R.id.fl_shop).setOnClickListener(onClickListener);
        findViewById(R.id.fl_my).setOnClickListener(onClickListener);

        // carNum is the same view as numTextView[SHOP], so the cart-count code and the push-badge
        // code both drive the shop badge.
        carNum = (TextView) findView(R.id.tv_shop);

        contentTextView = new TextView[4];
        contentTextView[COURSE] = (TextView) findView(R.id.course_rb);
        contentTextView[SHOP] = (TextView) findView(R.id.shop_rb);
        contentTextView[MY] = (TextView) findView(R.id.my_rb);
        contentTextView[CLASS] = (TextView) findView(R.id.iv_classification);

        numTextView = new TextView[3];
        numTextView[COURSE] = (TextView) findView(R.id.tv_course);
        numTextView[SHOP] = (TextView) findView(R.id.tv_shop);
        numTextView[MY] = (TextView) findView(R.id.tv_my);

        count = contentTextView.length;
    }

    @Override
    protected void reload() {
        initCarBiz();
        // Seeding lastID with the course tab keeps replaceView from calling initCarBiz a second
        // time when the tab shown before this reload was the shop.
        lastID = R.id.fl_course;
        replaceView(R.id.fl_course);
    }

    @Override
    protected void carSucc() {
        // While the cart tab is open its badge stays hidden, even after the cart count loads.
        if (SHOP == type) {
            carNum.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            replaceView(v.getId());
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each key is read only when present. Home and me counts show a badge only if that tab is not
     * open and the count is non-zero. A community count reaches the mall fragment only when it is
     * non-zero, while a message count is passed on even when it is zero. Nothing is forwarded
     * before the mall fragment exists.
     */
    public void setPush(Map<String, Integer> pushMap) {
        if (pushMap.containsKey("$HOME?count=")) {
            int count = pushMap.get("$HOME?count=");
            if (COURSE != type && 0 != count) {
                numTextView[COURSE].setVisibility(View.VISIBLE);
                numTextView[COURSE].setText("" + String.valueOf(pushMap.get("$HOME?count=")));
            }
        }
        if (pushMap.containsKey("$COMMUNITY?count=")) {
            int count = pushMap.get("$COMMUNITY?count=");
            if (Helper.isNotNull(mallFragment) && 0 != count) {
                mallFragment.showMessage(count);
            }
        }
        if (pushMap.containsKey("$MESSAGE?count=")) {
            int count = pushMap.get("$MESSAGE?count=");
            if (Helper.isNotNull(mallFragment)) {
                mallFragment.showMessage(count);
            }
        }

        if (pushMap.containsKey("$ME?count=")) {
            int count = pushMap.get("$ME?count=");
            if (MY != type && 0 != count) {
                numTextView[MY].setVisibility(View.VISIBLE);
                numTextView[MY].setText("" + String.valueOf(pushMap.get("$ME?count=")));
            }
        }
    }


    /**
     * Records num as the selected tab and marks only its view as selected. Its badge is hidden
     * only when num + 1 < count, i.e. for 0..2. For CLASS (3), 4 < 4 fails, so numTextView, which
     * has three slots, is not indexed.
     */
    private void setTextViewBg(int num) {
        type = num;
        for (int i = 0; i < count; i++) {
            contentTextView[i].setSelected(num == i);
        }

        if (num + 1 < count) {
            numTextView[num].setVisibility(View.GONE);
        }
    }

    /**
     * 切换到商城页
     * @param transaction
     */
    public void goMall(FragmentTransaction transaction) {
        // Callers must hide the old fragment before this call and show and commit after it. This
        // method only adds the mall fragment on first use, records it as mFragment and selects the
        // course tab.
        if (Helper.isNull(mallFragment)) {
            mallFragment = new NewMallFragment();
            transaction.add(R.id.frameLayout, mallFragment);
        }
        mFragment = mallFragment;

        setTextViewBg(COURSE);
    }
    /**
     * Standalone switch to the mall tab: hides the current fragment, delegates to the transaction
     * form, then shows and commits. Unlike replaceView, it does not update lastID or refresh the
     * cart.
     */
    public void goMall() {
        if (Helper.isNull(mFm)) {
            mFm = getChildFragmentManager();
        }
        FragmentTransaction transaction = mFm.beginTransaction();
        if (Helper.isNotNull(mFragment)) {
            transaction.hide(mFragment);
        }
        goMall(transaction);
        transaction.show(mFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 跳转课程分类
     * @param transaction
     */
    public void goCategory(FragmentTransaction transaction) {
        // Same contract as the mall variant: add on first use, record as mFragment and select the
        // classification view, while the caller hides, shows and commits.
        if (Helper.isNull(hotMoreHomeFragment)) {
            hotMoreHomeFragment = new HotMoreHomeFragment();
            transaction.add(R.id.frameLayout, hotMoreHomeFragment);
        }
        mFragment = hotMoreHomeFragment;

        setTextViewBg(CLASS);
    }
    /**
     * Standalone switch to the classification page, built the same way as the no-argument goMall.
     */
    public void goCategory() {
        if (Helper.isNull(mFm)) {
            mFm = getChildFragmentManager();
        }
        FragmentTransaction transaction = mFm.beginTransaction();
        if (Helper.isNotNull(mFragment)) {
            transaction.hide(mFragment);
        }
        goCategory(transaction);
        transaction.show(mFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Switches the visible tab by the clicked view's id, hiding the current fragment first. An id
     * outside the switch leaves mFragment unchanged, so the same fragment is hidden and shown
     * again in one transaction.
     */
    public void replaceView(int checkedId) {
        if (Helper.isNull(mFm)) {
            mFm = getChildFragmentManager();
        }
        FragmentTransaction transaction = mFm.beginTransaction();
        if (Helper.isNotNull(mFragment)) {
            transaction.hide(mFragment);
        }

        switch (checkedId) {
            //课程分类
            case R.id.iv_classification:
                goCategory(transaction);
                break;

            case R.id.fl_course:
                goMall(transaction);
                break;

            case R.id.fl_shop:
                if (Helper.isNull(shopCarFragment)) {
                    shopCarFragment = new ShopCarFragment();
                    transaction.add(R.id.frameLayout, shopCarFragment);
                }
                mFragment = shopCarFragment;

                setTextViewBg(SHOP);
                // Opening the cart clears its count badge, and carSucc keeps it hidden while this
                // tab stays selected.
                carNum.setVisibility(View.GONE);
                break;

            case R.id.fl_my:
                if (Helper.isNull(userFragment)) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.frameLayout, userFragment);
                }
                mFragment = userFragment;

                setTextViewBg(MY);
                break;
        }
        transaction.show(mFragment);
        transaction.commitAllowingStateLoss();

        // Leaving the shop tab reloads the cart count, so the badge reflects the cart once the
        // user moves elsewhere.
        if (R.id.fl_shop == lastID) {
            initCarBiz();
        }
        lastID = checkedId;
    }
}
