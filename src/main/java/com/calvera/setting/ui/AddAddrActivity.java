/*
 * Collects a receiver's name, mobile number, detail address, region and default flag, and either
 * creates a new address or edits one passed in through the launching intent. Whether mAddrInfo is
 * null decides add versus edit mode in both reload and saveReceiverAddr. The region is picked
 * through up to three chained dialogs: province, then city, then district. Each dialog is filled
 * from AreaCodeUtil with the children of the previous choice, and the picks are kept in mProvince,
 * mCity and mArea. Saving validates the fields and then sends a new Address through AddAddrBiz, or
 * the updated passed-in one through EditAddrBiz. On success the activity returns RESULT_OK and
 * finishes; on failure the message is toasted.
 */
package com.calvera.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.bean.Address;
import com.calvera.bean.AreaInfo;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.filter.AreaCodeUtil;
import com.calvera.lib.help.Helper;
import com.calvera.setting.adapter.AreaAdapter;
import com.calvera.setting.http.AddAddrBiz;
import com.calvera.setting.http.EditAddrBiz;
import com.calvera.widget.ClearEditText;
import com.cydavio.library.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地址
 */
public class AddAddrActivity extends AppActivity {

	private ClearEditText mReceEt;
	private ClearEditText mMobileEt;
	private TextView mAddrCodeTv;
	private ClearEditText mAddrDetailEt;
	private AddAddrBiz mAddAddrBiz;
	private TextView addrDefault;
	/**
	 * 1 marks the address as default and 0 as not; setDefault toggles it and save sends it as
	 * default_address.
	 */
	private int mIsdefault;// 0不是1是
	private EditAddrBiz mEditAddrBiz;
	/**
	 * Non-null only when the intent carried "extra:address"; in edit mode its fields are
	 * overwritten in place just before sending.
	 */
	private Address mAddrInfo;
	private AreaAdapter mAreaAdapter;
	private Dialog mAreaDialog;
	/**
	 * Region picks start null and are set only by a tap in their dialog; none of them is cleared
	 * afterwards.
	 */
	private AreaInfo mCity;
	private AreaAdapter mCityAdapter;
	private Dialog mCityDialog;
	private AreaInfo mProvince;
	private AreaAdapter mProvinceAdapter;
	private Dialog mProvinceDialog;
	private AreaInfo mArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_addr_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		// Reads the address to edit, if any; without the extra the screen stays in add mode.
		Intent data = getIntent();
		if (Helper.isNotNull(data)) {
			if (data.hasExtra("extra:address")) {
				mAddrInfo = (Address) data.getParcelableExtra("extra:address");
			}
		}
	}

	@Override
	protected void initViews() {
		// 收货人
		mReceEt = (ClearEditText) findView(R.id.receiver_et);
		// 手机号码
		mMobileEt = (ClearEditText) findView(R.id.mobile_et);
		// 详细地址
		mAddrDetailEt = (ClearEditText) findView(R.id.addr_detail_et);
		// 省市区
		mAddrCodeTv = (TextView) findView(R.id.addr_code_tv);
		// 是否是默认
		addrDefault = (TextView) findView(R.id.tv_addr_default);
		((TextView)findViewById(R.id.cart_total_num_tv)).setText(R.string.save);
		
		addrDefault.setOnClickListener(onClickListener);
		findViewById(R.id.addr_code_tv).setOnClickListener(onClickListener);
		findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// In add mode new addresses start as default; in edit mode fields are prefilled, and the
		// region text joins province, city and district with spaces, e.g. "P C D".
		if (Helper.isNull(mAddrInfo)) {// 添加
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.add_addr));
			// 默认添加为默认收货地址
			mIsdefault = 1;
			// 是否是默认
			addrDefault.setSelected(true);
		} else {// 编辑
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.modify_addr));
			mReceEt.setText(mAddrInfo.name);
			mAddrCodeTv.setText(new StringBuilder(String.valueOf(mAddrInfo.province)).append(" ").append(mAddrInfo.city).append(" ").append(mAddrInfo.district).toString());
			mAddrDetailEt.setText(mAddrInfo.address);
			mMobileEt.setText(mAddrInfo.mobile);
			// The flag is copied so toggling only changes local state; mAddrInfo itself changes
			// only on save.
			mIsdefault = mAddrInfo.default_address;
			addrDefault.setSelected(1 == mIsdefault);
		}
		// 设置光标
		mReceEt.setSelection(mReceEt.getText().toString().length());
		mAddrDetailEt.setSelection(mAddrDetailEt.getText().toString().length());
		mMobileEt.setSelection(mMobileEt.getText().toString().length());
	}

	private void initEdit() {
		// Built on the first save and reused for later taps; success closes with RESULT_OK so the
		// caller can refresh.
		if (Helper.isNull(mEditAddrBiz))
			mEditAddrBiz = new EditAddrBiz(this, new EditAddrBiz.OnEditAddrListener() {
				@Override
				public void onEditSuccess() {
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onEditFail(String msg, int code) {
					ToastUser.showToast(msg);
				}
			});
	}

	private void initAdd() {
		if (Helper.isNull(mAddAddrBiz))
			mAddAddrBiz = new AddAddrBiz(this, new AddAddrBiz.OnAddAddrListener() {
				@Override
				public void onAddSuccess() {
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onAddFail(String msg, int code) {
					ToastUser.showToast(msg);
				}

			});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.addr_code_tv:// 地区编码
				// The province list is loaded once on the first tap and kept for later dialogs.
				if (Helper.isNull(mProvinceList)) {
					mProvinceList = new ArrayList<AreaInfo>();
					mProvinceList.addAll(AreaCodeUtil.getInstance(AddAddrActivity.this).getProvinces());
				}
				showProvinceDialog();
				break;
			case R.id.tv_addr_default:
				setDefault();
				break;
			case R.id.cart_total_num_tv:
				saveReceiverAddr();
				break;
			}
		}

	};

	/** 是否是默认 */
	private void setDefault() {
		// Any value other than 0 becomes 0, so after the first tap only 0 and 1 occur.
		if (mIsdefault == 0) {
			addrDefault.setSelected(true);
			mIsdefault = 1;
		} else {
			addrDefault.setSelected(false);
			mIsdefault = 0;
		}
	}

	/**
	 * 保存收货地址信息
	 */
	private void saveReceiverAddr() {
		// 收货人
		String receiverStr = mReceEt.getText().toString().trim();
		// Checks run in the order receiver, detail address, mobile, region; the first empty
		// trimmed field shows its warning and stops the save.
		if (TextUtils.isEmpty(receiverStr)) {
			ToastUser.showToast(getString(R.string.receiver_blank_warn));
			return;
		}

		// 详细地址
		String receiverAddr = mAddrDetailEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiverAddr)) {
			ToastUser.showToast(getString(R.string.receiver_addr_blank_warn));
			return;
		}

		// 手机号码
		String receiverMobile = mMobileEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiverMobile)) {
			ToastUser.showToast(getString(R.string.receiver_mobile_blank_warn));
			return;
		}

		// 地区
		String selectArea = mAddrCodeTv.getText().toString().trim();
		// The region text comes from the prefill or from dialog picks, so editing an address that
		// already has a region passes without reopening the dialogs.
		if (TextUtils.isEmpty(selectArea)) {
			ToastUser.showToast(getString(R.string.select_area_blank_warn));
			return;
		}

		// The format check runs only once every field is non-empty; a failing number shows
		// mobile_warn and nothing is sent.
		if (CommonUtil.isMobile(receiverMobile)) {
			if (Helper.isNull(mAddrInfo)) {
				Address addrInfo = new Address();
				addrInfo.name = receiverStr;
				addrInfo.mobile = receiverMobile;
				// Levels not picked are sent as empty strings; e.g. a province with no cities
				// gives city "" and district "".
				addrInfo.province = (Helper.isNull(mProvince) ? "" : mProvince.divisionName);
				addrInfo.city = (Helper.isNull(mCity) ? "" : mCity.divisionName);
				addrInfo.district = (Helper.isNull(mArea) ? "" : mArea.divisionName);

				addrInfo.address = receiverAddr;
				addrInfo.default_address = mIsdefault;

				initAdd();
				mAddAddrBiz.request(addrInfo);
			} else {
				mAddrInfo.name = receiverStr;
				mAddrInfo.mobile = receiverMobile;
				mAddrInfo.address = receiverAddr;
				mAddrInfo.default_address = mIsdefault;
				initEdit();
				// If no level was picked on this screen, the original province, city and district
				// are kept; once any level is picked, all three are replaced, with unpicked ones
				// set to "".
				if (Helper.isNull(mProvince) && Helper.isNull(mCity) && Helper.isNull(mArea)) {
					mEditAddrBiz.request(mAddrInfo);
				} else {
					mAddrInfo.province = (Helper.isNull(mProvince) ? "" : mProvince.divisionName);
					mAddrInfo.city = (Helper.isNull(mCity) ? "" : mCity.divisionName);
					mAddrInfo.district = (Helper.isNull(mArea) ? "" : mArea.divisionName);
					mEditAddrBiz.request(mAddrInfo);
				}
			}
		} else {
			ToastUser.showToast(getString(R.string.mobile_warn));
		}
	}

	/**
	 * Cached province list, filled on the first region tap.
	 */
	private List<AreaInfo> mProvinceList;

	/** 显示省列表 **/

	private void showProvinceDialog() {
		// Adapter and dialog are created once and reused; only the data list is replaced on each
		// show.
		if (Helper.isNull(mProvinceAdapter))
			mProvinceAdapter = new AreaAdapter(this);
		mProvinceAdapter.setDataList(mProvinceList);
		if (Helper.isNull(mProvinceDialog))
			mProvinceDialog = new CustomDialog.Builder(this).setTitle(getString(R.string.select_province_title), getResources().getColor(R.color.white), getResources().getColor(R.color.text_daily_ten_purchase)).setAdapter(mProvinceAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface mProvinceDialog, int which) {
					if (Helper.isNotNull(mProvinceAdapter)) {
						// The picked province's children are looked up by divisionCode; a
						// non-empty list opens the city dialog, otherwise the region text becomes
						// the province name alone and all dialogs close.
						mProvince = mProvinceAdapter.getData(which);
						if (Helper.isNotNull(mProvince)) {
							List<AreaInfo> itemList = AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mProvince.divisionCode);
							if (Helper.isNotNull(itemList) && itemList.size() > 0) {
								showCityDialog(AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mProvince.divisionCode));
							} else {
								mAddrCodeTv.setText(getProvince());
								dissmissDialog();
							}
						}
					}
				}
			}).create();
		mProvinceDialog.show();
	}

	protected void showAreaDialog(List<AreaInfo> dataList) {
		if (Helper.isNull(mAreaAdapter))
			mAreaAdapter = new AreaAdapter(this);
		// District list for the chosen city, passed in from the city dialog.
		mAreaAdapter.setDataList(dataList);
		if (Helper.isNull(mAreaDialog))
			mAreaDialog = new CustomDialog.Builder(this).setTitle(getString(R.string.select_area_title), getResources().getColor(R.color.white), getResources().getColor(R.color.text_daily_ten_purchase)).setMessage(getProvinceAndCity()).setAdapter(mAreaAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (Helper.isNotNull(mCityAdapter)) {
						// Records the district; when a city is set the region text shows all three
						// names, e.g. "P C D", and then every open dialog closes.
						mArea = mAreaAdapter.getData(which);
						if (Helper.isNull(mCity)) {
							mAddrCodeTv.setText(getProvinceAndCity());
						} else {
							mAddrCodeTv.setText(getEditProvinceAndCity());
						}
						dissmissDialog();
					}
				}
			}).create();
		mAreaDialog.show();
	}

	// City
	protected void showCityDialog(List<AreaInfo> dataList) {
		if (Helper.isNull(mCityAdapter))
			mCityAdapter = new AreaAdapter(this);
		// City list for the chosen province, passed in from the province dialog.
		mCityAdapter.setDataList(dataList);
		if (Helper.isNull(mCityDialog))
			mCityDialog = new CustomDialog.Builder(this).setTitle(getString(R.string.select_city_title), getResources().getColor(R.color.white), getResources().getColor(R.color.text_daily_ten_purchase)).setMessage(mProvince.divisionName).setAdapter(mCityAdapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (Helper.isNotNull(mCityAdapter)) {
						// The picked city's children are looked up by its divisionCode; none means
						// the text becomes "Province City" and the dialogs close.
						mCity = mCityAdapter.getData(which);
						if (Helper.isNotNull(mCity)) {
							List<AreaInfo> itemList = AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mCity.divisionCode);
							if (Helper.isNotNull(itemList) && itemList.size() > 0) {
								showAreaDialog(AreaCodeUtil.getInstance(AddAddrActivity.this).getAreaInfos(mCity.divisionCode));
							} else {
								mAddrCodeTv.setText(getProvinceAndCity());
								dissmissDialog();
							}
						}
					}
				}
			}).create();
		mCityDialog.show();
	}

	/**
	 * Assumes a province has been picked; it is called only from the province dialog.
	 */
	private String getProvince() {
		return mProvince.divisionName;
	}

	/**
	 * 省市
	 */
	private String getProvinceAndCity() {
		// With province "P" and city "C" this gives "P C".
		return new StringBuilder(String.valueOf(mProvince.divisionName)).append(" ").append(mCity.divisionName).toString();
	}

	/**
	 * 省市区
	 */
	private String getEditProvinceAndCity() {
		return new StringBuilder(String.valueOf(mProvince.divisionName)).append(" ").append(mCity.divisionName).append(" ").append(mArea.divisionName).toString();
	}

	/**
	 * Closes whichever of the three dialogs exist, so the whole chain disappears together after
	 * the last level.
	 */
	protected void dissmissDialog() {
		if (Helper.isNotNull(mProvinceDialog))
			mProvinceDialog.dismiss();
		if (Helper.isNotNull(mCityDialog))
			mCityDialog.dismiss();
		if (Helper.isNotNull(mAreaDialog))
			mAreaDialog.dismiss();
	}

	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

}
