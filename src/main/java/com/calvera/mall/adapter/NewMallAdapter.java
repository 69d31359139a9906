/*
 * Supplies the pages of the mall home screen, one per Navigation entry, with the entry's name as
 * the tab title. An entry with an empty url gets a MallFragment. An entry with a url gets a
 * WebViewFragment that receives the address under the "web_url" argument key. Created fragments
 * are kept in panicMap by position, so each position builds its fragment at most once per adapter
 * instance.
 */
package com.calvera.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvera.activity.base.WebViewFragment;
import com.calvera.bean.Navigation;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.MallFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城首页新的适配器
 */
public class NewMallAdapter extends FragmentPagerAdapter {

    /**
     * Holds whichever fragment getItem returned last.
     */
    public Fragment fragment;
    private List<Navigation> dataList;
    private Map<Integer, Fragment> panicMap;

    @SuppressLint("UseSparseArrays")
    public NewMallAdapter(FragmentManager fm, List<Navigation> dataList) {
        super(fm);
        this.dataList = dataList;
        panicMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is, so changing a navigation's url after its first
        // getItem call does not change that page.
        if (Helper.isNotNull(panicMap) && panicMap.containsKey(position)) {
            fragment = panicMap.get(position);
        } else {
            // url为空时用商城的Fragment，否则用网页的Fragment
            if (Helper.isEmpty(dataList.get(position).url)) {
                fragment = new MallFragment();
            } else {
                fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("web_url", dataList.get(position).url);
                fragment.setArguments(bundle);
            }
            panicMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }
}
