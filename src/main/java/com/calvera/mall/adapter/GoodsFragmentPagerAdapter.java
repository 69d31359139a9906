/*
 * Supplies the two tabs of a goods detail pager: position 0 shows images and every other position
 * a recommendation page, and each fragment is built once and cached in goodsMap. setGoodsDetail
 * must run before the fragments are built, because they copy its data into their arguments; a
 * later call doesn't reach fragments already made.
 */
package com.calvera.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.bean.resp.GoodsDetail;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.GoodsDetailImageFragment;
import com.calvera.mall.ui.GoodsDetailRecommendFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class GoodsFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final int COUNT = 2;
	public static final String GOODS_DETAIL = "goods_detail";
	public static final String PAGE = "page";
	private GoodsDetail goodsDetail;
	private List<String> dataList;
	public GoodsDetailRecommendFragment mFragmentRec;
	private GoodsDetailImageFragment mFragmentImg;
	private Map<Integer, Fragment> goodsMap;

	public GoodsFragmentPagerAdapter(FragmentManager fm, List<String> datelist) {
		super(fm);
		this.dataList = datelist;
		goodsMap = new HashMap<Integer, Fragment>();
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (Helper.isNotNull(goodsMap) && goodsMap.containsKey(position)) {
			fragment = goodsMap.get(position);
			// Refreshing mFragmentRec from the cache keeps the public field pointing at the
			// recommend fragment the pager holds.
			if (1 == position) {
				mFragmentRec = (GoodsDetailRecommendFragment) fragment;
			} 
		} else {
			switch (position) {
			case 0:
				mFragmentImg = new GoodsDetailImageFragment();
				Bundle bundleImg = new Bundle();
				bundleImg.putParcelable(GOODS_DETAIL, goodsDetail);
				mFragmentImg.setArguments(bundleImg);
				fragment = mFragmentImg;
				break;
			default:
				mFragmentRec = new GoodsDetailRecommendFragment();
				Bundle bundleRec = new Bundle();
				// The GOODS_DETAIL key holds the whole parcel on page 0 but only the goods id
				// here, next to comment_classes under comment_num; goodsDetail must be non-null at
				// this point.
				bundleRec.putString(GOODS_DETAIL, goodsDetail.id);
				bundleRec.putParcelableArrayList("comment_num", goodsDetail.comment_classes);
				mFragmentRec.setArguments(bundleRec);
				fragment = mFragmentRec;
				break;
			}
			goodsMap.put(position, fragment);
		}
		return fragment;
	}

	public void setGoodsDetail(GoodsDetail goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	/**
	 * Returns the cached fragment for index, or null if getItem hasn't built it yet.
	 */
	public Object getFragment(int index) {
		Fragment fragment = null;
		if (Helper.isNotNull(goodsMap) && goodsMap.containsKey(index)) {
			fragment = goodsMap.get(index);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from the list passed in; a missing entry gives an empty title.
		return Helper.isNotNull(dataList) && position < dataList.size() ? dataList
				.get(position) : "";
	}
}
