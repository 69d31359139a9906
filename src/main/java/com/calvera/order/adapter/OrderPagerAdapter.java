/*
 * Supplies the pages of an order tab pager, one page per entry of a string array resource, and
 * uses the same strings as tab titles. getItem picks or creates a fragment for a position, caches
 * it in a map keyed by that position's title, and also keeps it in a public field for that
 * position, so later calls and outside code reuse one instance. Positions 0 to 4 get an
 * AllOrderFragment with an "order_type" argument, and any other position gets a
 * RefundSelectOrderFragment.
 */
package com.calvera.order.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.lib.help.Helper;
import com.calvera.order.ui.AllOrderFragment;
import com.calvera.order.ui.RefundSelectOrderFragment;

import java.util.HashMap;
import java.util.Map;

public class OrderPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Loaded from the app-wide resources when the adapter is built; its length sets getCount, and
	 * each entry is both a tab title and a cache key in orderMap.
	 */
	private String[] dataList = App.getInstance().getResources().getStringArray(R.array.text_order_show);

	/**
	 * Cache from tab title to fragment; two entries with the same text would share one fragment.
	 */
	private Map<String, Fragment> orderMap = new HashMap<>();

	public AllOrderFragment mFragmentWaitPay;
	public AllOrderFragment mFragmentWaitSend;
	public AllOrderFragment mFragmentWaitRece;
	public AllOrderFragment mFragmentEvaluated;
	public RefundSelectOrderFragment refundsFragment;
	public AllOrderFragment mFragmentAll;

	public OrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A position beyond the array keeps this default key, so all such positions share one
		// cache entry.
		String showData = "";
		if(Helper.isNotNull (dataList) && position < dataList.length){
			showData = dataList[position];
		}
		Fragment fragment = null ;
		if(Helper.isNotNull(orderMap) && orderMap.containsKey (showData)){
			fragment = orderMap.get (showData);
		}else {
			Bundle bundle = new Bundle();
			// Position to order_type mapping is 0→3, 1→0, 2→1, 3→2, 4→7; for example, position 2
			// builds a fragment whose bundle holds order_type 1.
			switch (position) {
				case 0:
					// Arguments are attached only when the fragment is created here; a field that
					// is already set, possibly from outside since it is public, is reused
					// unchanged.
					if (Helper.isNull(mFragmentAll)) {
						mFragmentAll = new AllOrderFragment();
						bundle.putInt("order_type", 3);
						mFragmentAll.setArguments(bundle);
					}
					fragment = mFragmentAll ;
					break;
				case 1:
					if (Helper.isNull(mFragmentWaitPay)) {
						mFragmentWaitPay = new AllOrderFragment();
						bundle.putInt("order_type", 0);
						mFragmentWaitPay.setArguments(bundle);
					}
					fragment = mFragmentWaitPay ;
					break;
				case 2:
					if (Helper.isNull(mFragmentWaitSend)) {
						mFragmentWaitSend = new AllOrderFragment();
						bundle.putInt("order_type", 1);
						mFragmentWaitSend.setArguments(bundle);
					}
					fragment = mFragmentWaitSend;
					break;
				case 3:
					if (Helper.isNull(mFragmentWaitRece)) {
						mFragmentWaitRece = new AllOrderFragment();
						bundle.putInt("order_type", 2);
						mFragmentWaitRece.setArguments(bundle);
					}
					fragment = mFragmentWaitRece;
					break;
				case 4: // 待评价
					if (Helper.isNull(mFragmentEvaluated)) {
						mFragmentEvaluated = new AllOrderFragment();
						bundle.putInt("order_type", 7);
						mFragmentEvaluated.setArguments(bundle);
					}
					fragment = mFragmentEvaluated;
					break;
				// Every position from 5 upward lands here, and this fragment gets no arguments.
				default:
					if(Helper.isNull(refundsFragment)){
						refundsFragment = new RefundSelectOrderFragment();
					}
					fragment = refundsFragment;
					break;
			}
			// Stored so later calls for the same title return the cached fragment without entering
			// the switch.
			orderMap.put (showData,fragment);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Title is the array entry for the position, or the empty default when the position is out
		// of range.
		String showData = "";
		if(Helper.isNotNull (dataList) && position < dataList.length){
			showData = dataList[position];
		}
		return showData;
	}

	@Override
	public int getCount() {
		return dataList.length;
	}

}
