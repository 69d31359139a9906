/*
 * Pages through hot categories, one HotCategoryFragment per category, with the category name
 * passed as the "search_key" argument. Page count and titles come from beanResps, which is held by
 * reference. Fragments are cached by position in panicMap, so getItem returns the same instance
 * for a position each time.
 */
package com.calvera.mall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.bean.resp.HotClassBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.search.ui.HotCategoryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopSaleSearchAdapter extends FragmentPagerAdapter {

    private ArrayList<HotClassBeanResp> beanResps;

    private Map<Integer, Fragment> panicMap;

    public ShopSaleSearchAdapter(FragmentManager fm, ArrayList<HotClassBeanResp> beanResps) {
        super(fm);
        this.beanResps = beanResps;
        panicMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // On a cache hit no arguments are rebuilt, so a fragment keeps the search_key it was
        // created with even if the list entry later changes.
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)) {
            fragment = panicMap.get(position);
        } else {
            fragment = new HotCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("search_key",beanResps.get(position).name);
            fragment.setArguments(bundle);
            // Cached before returning so a later getItem call for this position reuses the same
            // instance.
            panicMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with the positions used in getItem and getPageTitle, which index the same
        // list.
        return beanResps.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beanResps.get(position).name;
    }
}
