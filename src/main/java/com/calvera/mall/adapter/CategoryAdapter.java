/*
 * Builds one HotCategoryFragment per hot category and caches it by position in panicMap; the page
 * count and titles come straight from the list passed in.
 */
package com.calvera.mall.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.bean.resp.HotCategoryBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.search.ui.HotCategoryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryAdapter extends FragmentPagerAdapter {

	public ArrayList<HotCategoryBeanResp> hotCategoryBeanResps;
	private Map<Integer, Fragment> panicMap;

	public CategoryAdapter(FragmentManager fm, ArrayList<HotCategoryBeanResp> hotCategoryBeanResps) {
		super(fm);
		this.hotCategoryBeanResps = hotCategoryBeanResps;
        panicMap = new HashMap<>();
	}

	@Override
	public Fragment getItem(int position) {
        Fragment fragment;
        // A cached fragment is returned unchanged, so later edits to the public list don't change
        // pages already built.
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)) {
            fragment = panicMap.get(position);
        } else {
            fragment = new HotCategoryFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the category's cat_id under the country_name key.
            bundle.putString("country_name", hotCategoryBeanResps.get(position).cat_id);
            fragment.setArguments(bundle);
            panicMap.put(position, fragment);
        }
        return fragment;
	}

	/**
	 * The list must not be null, since each page method reads it without a check.
	 */
	@Override
	public int getCount() {
		return hotCategoryBeanResps.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return hotCategoryBeanResps.get(position).cat_name;
	}
}
