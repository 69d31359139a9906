/*
 * Shows a swipe-free pager of tabs listing either categories or countries, with a tab indicator
 * bound to it. All input comes from the launching intent. The "kinds" extra picks the list: 0 uses
 * CategoryAdapter over the category list, and 1 uses ShopSaleSearchAdapter over the country list.
 * Any other value, or a missing list, leaves the pager without an adapter. The "position" extra
 * selects the first tab. The title is set from whichever of two parcelable extras is present.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppFragmentActivity;
import com.calvera.bean.resp.HomeHotBeanResp;
import com.calvera.bean.resp.HotCategoryBeanResp;
import com.calvera.bean.resp.HotClassBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.CategoryAdapter;
import com.calvera.mall.adapter.ShopSaleSearchAdapter;
import com.calvera.widget.NoSlideViewPager;
import com.calvera.widget.indicator.TabPageIndicator;

import java.util.ArrayList;

public class ShopSaleSearchResultActivity extends AppFragmentActivity {
    private TextView title;
    private ShopSaleSearchAdapter resultAdapter;
    private ArrayList<HotClassBeanResp> beanResps;
    private CategoryAdapter categoryAdapter;
    private int type;
    private TabPageIndicator slidingPager;
    public ArrayList<HotCategoryBeanResp> hotCategoryBeanResps;
    private NoSlideViewPager viewPager;
    /**
     * Defaults to 0 when the intent omits the extra, so the category list is used.
     */
    private int kinds;//0: category list, 1: country list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_search_result_activity);
        initializationData();
        // initData uses viewPager, slidingPager and title, which initViews assigns, so it runs
        // after initializationData.
        initData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        slidingPager = (TabPageIndicator) findView(R.id.tpi_categoryIndicator);
        viewPager = (NoSlideViewPager) findView(R.id.vp_community);
        title = (TextView) findView(R.id.tv_country_title);
    }

    private void initData() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent)) {
            HotClassBeanResp hotClassBeanResp = intent.getParcelableExtra("country_list");
            beanResps = intent.getParcelableArrayListExtra("extra:country_name");
            type = intent.getIntExtra("position", 0);
            hotCategoryBeanResps = intent.getParcelableArrayListExtra("extra:category_list");
            HomeHotBeanResp homeHotBeanResp = intent.getParcelableExtra("extra:category_obje");
            kinds = intent.getIntExtra("kinds", 0);
            if (kinds == 0) {
                if (Helper.isNotNull(hotCategoryBeanResps)) {
                    categoryAdapter = new CategoryAdapter(getSupportFragmentManager(), hotCategoryBeanResps);
                    viewPager.setAdapter(categoryAdapter);
                }
            } else if (kinds == 1) {
                if (Helper.isNotNull(beanResps)) {
                    resultAdapter = new ShopSaleSearchAdapter(getSupportFragmentManager(), beanResps);
                    viewPager.setAdapter(resultAdapter);
                }
            }
            // The indicator is bound even when no adapter was set. setCurrentItem then uses the
            // "position" extra, which defaults to 0, the first tab.
            slidingPager.setViewPager(viewPager);
            viewPager.setCurrentItem(type);
            // The fixed country title takes precedence. The category name is used only when no
            // country extra is present, and with neither extra the layout's title stays.
            if (Helper.isNotNull(hotClassBeanResp)) {
                title.setText("国家");
            } else if (Helper.isNotNull(homeHotBeanResp)) {
                title.setText(homeHotBeanResp.cat_name);
            }

        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back only closes the screen and sets no result.
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
            }
        }
    };
}
