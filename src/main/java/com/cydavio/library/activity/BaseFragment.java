/*
 * Base fragment that calls findView() once its view exists, so subclasses can look up widgets
 * through findViewById, which searches the fragment's root view. Subclasses also supply how a
 * progress dialog is shown and dismissed.
 */
package com.cydavio.library.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：视图创建后调用 findView() 查找控件，子类提供进度框的显示与关闭。
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, when getView() already returns this view, so findViewById calls inside
		// findView() find the widgets.
		findView();
	}

	/** 在 Fragment 的视图中查找控件，视图未创建时返回 null */
	public View findViewById(int id) {
		View root = getView();
		return root == null ? null : root.findViewById(id);
	}

	protected abstract void findView();

	protected abstract void showProgressDialog();

	protected abstract void dismissProgressDialog();
}
