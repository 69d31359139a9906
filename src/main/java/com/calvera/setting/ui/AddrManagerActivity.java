/*
 * Shows the user's delivery addresses in a list and lets them add one, open one, delete one or
 * mark one as the default. When launched with SELECT_ADDR set, tapping a row hands that address
 * back to the caller instead. getParams_2, initViews and reload override LoadActivity hooks:
 * reload builds the list and adapter, then noNetReload shows the loading animation and requests
 * the list. The adapter reports delete and set-default taps through addrInterface. Each request
 * object is built on first use and then reused, and its listener edits dataList in place and
 * refreshes the adapter.
 */
package com.calvera.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.Address;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.interfaces.AddrInterface;
import com.calvera.lib.help.Helper;
import com.calvera.setting.adapter.AddrAdapter;
import com.calvera.setting.http.DeleteAddrBiz;
import com.calvera.setting.http.EditAddrBiz;
import com.calvera.setting.http.GetAddrListBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 *
 */
public class AddrManagerActivity extends LoadActivity {

    /**
     * COMMON (0) and DEFAULT (1) match the literal values the edit callbacks write into
     * default_address.
     */
    public static final int COMMON = 0;
    /**
     * 默认地址
     */
    public static final int DEFAULT = 1;

    /**
     * 选择地址标识符
     */
    public static final String SELECT_ADDR = "select_addr";

    /**
     * 是否选择地址
     */
    private boolean selectAddr;

    private ListView dailyTen;
    private FrameLayout flContent;
    private ImageView loadAnim;

    /**
     * 列表bean
     */
    private List<Address> dataList;

    private AddrAdapter adapter;
    /**
     * Set when the delete dialog opens; the dialog's confirm button calls delAddr with no
     * argument, so the id has to be kept here.
     */
    private String delID;

    /**
     * 修改地址请求对象
     */
    private EditAddrBiz mEditAddrBiz;
    /**
     * Id of the address last sent as the new default; both edit callbacks match rows against this
     * field rather than against a captured address.
     */
    private String addrID;
    /**
     * default_address of that row before it was sent as the new default.
     */
    private int oldDefault;

    /**
     * 获取收货地址列表
     */
    private GetAddrListBiz getAddrListBiz;
    /**
     * 删除收货地址
     */
    private DeleteAddrBiz deleteAddrBiz;

    /**
     * 接口回调, 设置默认地址, 删除地址
     */
    private AddrInterface addrInterface = new AddrInterface() {

        @Override
        public void delAddr(Address addr) {
            isDelAddr(addr);
        }

        @Override
        public void defaultAddr(final Address address) {
            if (Helper.isNotNull(address)) {
                if (Helper.isNull(mEditAddrBiz)) {
                    // Built only once, so its listener reads addrID and oldDefault from the fields
                    // and always acts on the most recent request.
                    mEditAddrBiz = new EditAddrBiz(getApplicationContext(), new EditAddrBiz.OnEditAddrListener() {

                        @Override
                        public void onEditSuccess() {
                            if (Helper.isNotNull(adapter)){
                                Address addr;
                                int size = dataList.size();
                                // Sets 1 on the row whose id matches and 0 on every other row, so
                                // only one row is marked default; for rows a, b, c with addrID b
                                // the flags become 0, 1, 0.
                                for (int i = 0; i < size; i++) {
                                    addr = dataList.get(i);
                                    // 比较id, 是否是默认地址
                                    if (addrID.equals(addr.id)) {
                                        // 是默认地址, 选择状态
                                        addr.default_address = 1;
                                    } else {
                                        // 取消选择状态
                                        addr.default_address = 0;
                                    }

                                    // Removing and re-inserting at the same index keeps the list
                                    // size and order, so the loop bound taken before the loop
                                    // stays valid.
                                    dataList.remove(i);
                                    dataList.add(i, addr);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onEditFail(String msg, int responseCode) {
                            if (Helper.isNotNull(adapter)) {
                                // Only the row sent in the request was changed beforehand, so only
                                // that row's saved flag is put back.
                                for (Address addr : dataList) {
                                    if (addrID.equals(addr.id)) {
                                        addr.default_address = oldDefault;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            ToastUser.showToast(msg);
                        }
                    });
                }
                // Saves the row's flag before setting it to 1 so a failed request can restore it;
                // the list is not refreshed until a response arrives.
                oldDefault = address.default_address;
                address.default_address = 1;
                addrID = address.id;
                mEditAddrBiz.request(address);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_manager_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent)){
            selectAddr = intent.getBooleanExtra(SELECT_ADDR, false);
        }
    }

    @Override
    protected void initViews() {
        flContent = (FrameLayout) findView(R.id.fl_content);
        dailyTen = (ListView) findView(R.id.lv_daily_ten);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        //设置标头
        TextView textTitle = (TextView) findViewById(R.id.tv_title);
        textTitle.setText(R.string.text_addr_management);

        // 返回
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);

        // 新增
        findViewById(R.id.next_tv).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        //初始化列表数据
        dataList = new ArrayList<Address>();
        // The adapter keeps this same list object, which every callback changes in place before
        // calling notifyDataSetChanged.
        adapter = new AddrAdapter(this, dataList, addrInterface);
        dailyTen.setAdapter(adapter);
        dailyTen.setOnItemClickListener(onItemClickListener);

        //开始请求收货地址
        noNetReload();
    }

    /**
     * 初始化收货地址请求对象
     */
    private void initBiz(){
        // Created once and reused, so later reloads and results from the add screen send the
        // request again with the same listener.
        if (Helper.isNull(getAddrListBiz)) {
            getAddrListBiz = new GetAddrListBiz(this, new GetAddrListBiz.OnGetAddrsListener() {

                @Override
                public void onResponeOk(List<Address> addressList) {
                    // A null result leaves the list as it was, but the loading animation is
                    // cleared in either case.
                    if (Helper.isNotNull(dataList) && Helper.isNotNull(addressList)){
                        dataList.clear();
                        dataList.addAll(addressList);
                        adapter.notifyDataSetChanged();
                    }
                    clearLoadAnim(flContent, loadAnim);
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    noDataLoadAnim(flContent, loadAnim);
                }
            });
        }
        getAddrListBiz.request();
    }

    /**
     * 是否删除地址
     */
    private void isDelAddr(Address addr){
        // The id is taken now, and the request is sent only after the user confirms in the dialog.
        delID = addr.id;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.text_del_addr);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delAddr();
            }
        });
        builder.show();
    }

    private void delAddr(){
        // An empty or null id sends no request.
        if (Helper.isNotEmpty(delID)) {
            if (Helper.isNull(deleteAddrBiz)) {
                deleteAddrBiz = new DeleteAddrBiz(this, new DeleteAddrBiz.OnDeleteAddrListener() {
                    @Override
                    public void onDeleteSuccess() {
                        if (Helper.isNotNull(adapter)) {
                            // Removes the first row whose id matches; the break is needed because
                            // continuing a for-each loop after removing from the list would throw
                            // ConcurrentModificationException.
                            for (Address addr : dataList) {
                                if (delID.equals(addr.id)) {
                                    dataList.remove(addr);
                                    break;
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onDeleteFail(String msg, int responseCode) {
                        ToastUser.showToast(msg);
                    }
                });
            }

            deleteAddrBiz.request(delID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 刷新列表
        if (RESULT_OK == resultCode) {
            // 7 is the request code used both for adding and for opening an address, so either
            // screen returning RESULT_OK reloads the list.
            if (7 == requestCode) {
                getAddrListBiz.request();
            }
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(flContent, loadAnim);
        initBiz();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.next_tv:
                    startActivityForResult(new Intent(AddrManagerActivity.this, AddAddrActivity.class), 7);
                    break;
            }
        }
    };

    /**
     * 点击列表条目
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is checked against the list size before reading from the list.
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                Address address = dataList.get(position);
                if (Helper.isNotNull(address)) {
                    // 选择地址返回上层页面
                    if (selectAddr){
                        Intent intent = new Intent();
                        intent.putExtra("extra:address", address);
                        setResult(RESULT_OK, intent);
                        doBack(-1, null);
                    } else {
                        // 查看地址详情
                        Intent intent = new Intent(AddrManagerActivity.this, AddAddrActivity.class);
                        intent.putExtra("extra:address", address);
                        startActivityForResult(intent, 7);
                    }
                }
            }
        }
    };
}
