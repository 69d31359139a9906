/*
 * Pages through the business categories stored in DaoSharedPreferences under business_data, making
 * one BusinessShopFragment per page and caching it by position in essentiaMap. The list is read
 * once in the constructor, so later changes to the stored data don't reach an existing adapter.
 */
package com.calvera.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.bean.resp.BusinessShopBeanResp;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.BusinessShopFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessShopAdapter extends FragmentPagerAdapter {
	private BusinessShopBeanResp businessShopBeanResp;
	private List<BusinessShopBeanResp> dataList;
	// 预装载集合
	private Map<Integer, BusinessShopFragment> essentiaMap;

	@SuppressLint("UseSparseArrays")
	public BusinessShopAdapter(FragmentManager fm) {
		super(fm);
		// The stored object is cast to a list without a type check; a null result becomes an empty
		// list, which gives zero pages.
		dataList = (List<BusinessShopBeanResp>) DaoSharedPreferences.getInstance().getObject("business_data");
		if (Helper.isNull(dataList)) {
			dataList = new ArrayList<BusinessShopBeanResp>();
		}
		essentiaMap = new HashMap<Integer, BusinessShopFragment>();
	}

	@Override
	public int getCount() {
		return Helper.isNull(dataList) ? 0 : dataList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (Helper.isNotNull(essentiaMap) && essentiaMap.containsKey(position)) {
			fragment = essentiaMap.get(position);
		} else {
			fragment = new BusinessShopFragment();
			Bundle b = new Bundle();
			// Each new fragment gets its bean serialized under business_content; a cached fragment
			// is returned as it is.
			b.putSerializable("business_content", dataList.get(position));
			fragment.setArguments(b);
			essentiaMap.put(position, (BusinessShopFragment) fragment);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An out-of-range position leaves businessShopBeanResp unchanged, so the title is the last
		// looked-up name, or empty if none has been looked up.
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			businessShopBeanResp = dataList.get(position);
		}
		return Helper.isNull(businessShopBeanResp) ? "" : businessShopBeanResp.name;
	}
}
