/*
 * Shop screen that pages between fragments supplied by BusinessShopAdapter under a tab indicator,
 * with a back button and a search shortcut. initViews looks up the views, reload attaches the
 * adapter and then binds the indicator to the pager, and the click listener routes the two
 * buttons.
 */
package com.calvera.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calvera.R;
import com.calvera.activity.base.LoadFragmentActivity;
import com.calvera.mall.adapter.BusinessShopAdapter;
import com.calvera.search.ui.ShopSaleSearchActivity;
import com.calvera.widget.NoSlideViewPager;
import com.calvera.widget.indicator.TabPageIndicator;

public class ShopActivity extends LoadFragmentActivity {

    private BusinessShopAdapter adapter;
    private NoSlideViewPager viewPager;
    private TabPageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        initializationData();
    }

    @Override
    protected void initViews() {
        indicator = (TabPageIndicator) findView(R.id.tpi_indicator);
        viewPager = (NoSlideViewPager) findView(R.id.vp_pager);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.iv_search).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {

        // The adapter is given the support fragment manager, so its pages are support-library
        // fragments hosted by this activity.
        adapter = new BusinessShopAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Bound after the adapter is set, so the indicator attaches to a pager that already has
        // its pages.
        indicator.setViewPager(viewPager);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back://返回
                    doBack(Activity.RESULT_OK, null);
                    break;
                case R.id.iv_search://搜索
                    Intent intent = new Intent(ShopActivity.this, ShopSaleSearchActivity.class);
                    // data_type 1 is the only extra sent, and the search screen is started without
                    // asking for a result, so nothing comes back here.
                    intent.putExtra("data_type", 1);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Ignores both arguments and closes without setting any result.
        finish();
    }

}
