/*
 * Sends activity results back to nested fragments, which by default only the activity or its
 * top-level fragments receive. When a fragment starts an activity for a result,
 * startActivityFromFragment builds a chain of Result objects from the top-level fragment down to
 * the caller. Each link holds its fragment's index in that fragment's manager list, and the chain
 * gets a new request code under which it is stored in resultKeys. onActivityResult finds the chain
 * by that code, follows the indexes down through child fragment managers, and gives the caller its
 * original code. The map is saved and restored with instance state, so a pending request outlives
 * activity recreation.
 */
package com.calvera.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.util.List;

/**
 * 类名：BaseActivity.java
 * <p>
 * 功能说明：解决Fragment嵌套带来的问题
 * <p>
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Multiplier for request codes: a top-level fragment at index 0 gets 101, one at index 1 gets
	 * 202.
	 */
	private static final int CUMULATIVE = 101;

	/**
	 * 请求码集合
	 */
	private SparseArray<Result> resultKeys = new SparseArray<Result>(4);

	/**
	 * 功能：处理fragment中使用getparentFragment().startActivityForResult()等受到非预期结果集
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes not made by startActivityFromFragment find nothing here and go to super.
		Result result = resultKeys.get(requestCode);
		if (result != null) {
			// Removed before dispatch so each request code is delivered at most once.
			resultKeys.remove(requestCode);
			Fragment f = getFragment(result, getSupportFragmentManager());
			// 回调Fragment的onActivityResult方法
			if (f != null && f.isAdded()) {
				// The top Result of the chain holds the caller's original code, so the fragment
				// sees the code it passed in.
				f.onActivityResult(result.oldRequestCode, resultCode, data);
				return;
			}
		}
		// Reached when no chain matches or the fragment is missing or not added.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能：返回(Fragment)
	 * 
	 * @param result
	 * @param fm
	 * @return
	 */
	private Fragment getFragment(Result result, FragmentManager fm) {
		// Returns null if the fragment list is null or the stored index is out of range at any
		// level.
		Fragment f = null;
		List<Fragment> fragments = fm.getFragments();
		if (result != null && fragments != null && result.index >= 0
				&& result.index < fragments.size()) {
			f = fragments.get(result.index);
			if (result.result != null) {
				// A nested link means the target sits deeper, so the search continues in this
				// fragment's child manager.
				f = getFragment(result.result, f.getChildFragmentManager());
			}
		}
		return f;
	}

	/**
	 * 功能：从Fragment跳转默认带返回值的Activity
	 */
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		// -1 means no result is wanted, so no chain is recorded.
		if (requestCode == -1) {
			// 不需要返回结果
			super.startActivityForResult(intent, requestCode);
		} else {
			// 修改了请求码
			Result result = initRequestResult(new Result(), fragment);
			// Set on the top of the chain, which is the object that initRequestResult returns.
			result.oldRequestCode = requestCode;
			// A second request that maps to the same code replaces the earlier pending one.
			resultKeys.put(result.newRequestCode, result);

			ActivityCompat.startActivityForResult(this, intent,
					result.newRequestCode, null);
		}
	}

	/**
	 * 功能：初始化请求结果码
	 */
	private Result initRequestResult(Result result, Fragment f) {
		if (f == null) {
			result = null;
		} else {
			FragmentManager fm = f.getFragmentManager();

			// 拿到fragment下标
			int index = getIndexOfFragment(f, fm);

			result.index = index;

			// 生成请求码
			if (result.result == null) {
				// Deepest link: fragment at index 2 gets (2 + 1) * 101 = 303.
				result.newRequestCode = (index + 1) * CUMULATIVE;
			} else {
				// Example: a child at index 0 gets 101; its parent at index 2 gets 101*101*3 =
				// 30603. Codes are kept within the lower 16 bits allowed for request codes.
				result.newRequestCode = (result.result.newRequestCode
						* CUMULATIVE * (index + 1)) & 0xffff;
			}

			// 递归
			if (fm != getSupportFragmentManager()) {
				// The fragment is nested, so this link is wrapped in a parent link for the parent
				// fragment and the recursion climbs until it reaches the activity's own manager;
				// the root link is what gets returned.
				Result parent = new Result();
				parent.result = result;
				parent = initRequestResult(parent, f.getParentFragment());
				result = parent;
			}
		}

		// 返回请求码
		return result;
	}

	/**
	 * 功能：获取fragment中下标
	 */
	private int getIndexOfFragment(Fragment f, FragmentManager fm) {
		// Stays -1 when the manager has no list or the fragment is not in it.
		int index = -1;
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			index = fragments.indexOf(f);
		}
		return index;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving pending chains lets a result that arrives after recreation still find its
		// fragment.
		super.onSaveInstanceState(outState);
		// 保存复合数组下标记录信息
		outState.putSparseParcelableArray("resultKeys", resultKeys);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		SparseArray<Result> results = savedInstanceState
				.getSparseParcelableArray("resultKeys");
		// Restored entries are merged into the current map; an entry with the same key is
		// overwritten.
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				int key = results.keyAt(i);
				Result result = results.get(key);
				resultKeys.put(key, result);
			}
		}
	}

	/**
	 * 功能：请求码bean
	 */
	static class Result implements Parcelable {

		/**
		 * 转换请求码
		 */
		int newRequestCode;

		/**
		 * 原始请求码
		 */
		int oldRequestCode;

		/**
		 * Fragment下标
		 */
		int index;

		/**
		 * Link for the child fragment one level down; null at the deepest level.
		 */
		Result result;

		public Result() {
		}

		/**
		 * CREATOR常量
		 */
		public static final Creator<Result> CREATOR = new Creator<Result>() {

			public Result createFromParcel(Parcel in) {
				return new Result(in);
			}

			public Result[] newArray(int size) {
				return new Result[size];
			}
		};

		/**
		 * Fields are read in the same order writeToParcel writes them; changing one order without
		 * the other breaks restore.
		 */
		private Result(Parcel in) {
			newRequestCode = in.readInt();
			oldRequestCode = in.readInt();
			index = in.readInt();
			// readValue restores the nested link recursively and gives null where none was
			// written.
			result = (Result) in.readValue(Result.class.getClassLoader());

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(newRequestCode);
			dest.writeInt(oldRequestCode);
			dest.writeInt(index);
			// writeValue writes the whole nested chain, including a null child.
			dest.writeValue(result);
		}

	}
}
