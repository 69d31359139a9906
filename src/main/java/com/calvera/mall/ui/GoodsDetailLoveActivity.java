/*
 * Hosts a two-tab pager for a goods item, titled with the picture-detail and recommendation
 * strings, with a tab indicator bound to the pager. initViews looks up the indicator and the
 * pager, and reload builds the adapter and binds both. The back key steps back to the first tab
 * before it closes the screen.
 */
package com.calvera.mall.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calvera.R;
import com.calvera.activity.base.LoadFragmentActivity;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.GoodsFragmentPagerAdapter;
import com.calvera.widget.WrapContentHeightViewPager;
import com.calvera.widget.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailLoveActivity extends LoadFragmentActivity {

    private TabPageIndicator slidingPager;
    public WrapContentHeightViewPager viewPager;
    public GoodsFragmentPagerAdapter goodsFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_content);
        initializationData();
    }

    @Override
    protected void initViews() {
        slidingPager = (TabPageIndicator) findViewById(R.id.tpi_categoryIndicator);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_viewpager);
    }

    @Override
    protected void reload() {
        // The title order fixes the tab order: index 0 is the picture detail and index 1 the
        // recommendations. The adapter receives these titles.
        List<String> data = new ArrayList<String>();
        data.add(this.getString(R.string.goods_img_detail));
        data.add(this.getString(R.string.goods_recommend));
        goodsFragmentPagerAdapter = new GoodsFragmentPagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(goodsFragmentPagerAdapter);
        // The indicator is bound after the pager has its adapter, and the pager then opens on the
        // picture tab.
        slidingPager.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    //返回键处理
    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back from the first tab closes the activity. From any other tab it only returns to tab
        // 0, so a second press is needed to leave.
        if (Helper.isNotNull(viewPager) && viewPager.getCurrentItem() == 0) {
            finish();
        } else {
            viewPager.setCurrentItem(0);
        }
    }
}
