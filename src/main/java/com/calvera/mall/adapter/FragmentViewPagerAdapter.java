/*
 * Serves a fixed array of Fragments as pager pages, page i being fragments[i].
 */
package com.calvera.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定的一组 Fragment 作为页面
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
		// so each array element is added once and then reused.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
