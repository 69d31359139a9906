/*
 * Shows a goods item's pictures as a list under a non-selectable header that lists its properties,
 * and opens a picture browser when a picture row is tapped. getParams builds the goods detail from
 * the arguments, initViews adds the header from it, and reload fills the list and then sets the
 * list height to the sum of its rows.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvera.R;
import com.calvera.activity.base.AppFragment;
import com.calvera.bean.resp.GoodsDetail;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.adapter.GoodsImageAdapter;
import com.calvera.mall.adapter.MarkAdapter;
import com.calvera.widget.UnScrollListView;

/**
 * 商品详情
 */
public class GoodsDetailImageFragment extends AppFragment {
    private UnScrollListView mlistView;
    private GoodsImageAdapter mAdapter;
    private GoodsDetail goodsDetail;

    /**
     * The header sits at position 0, so picture rows start at 1 and position - 1 is compared with
     * the picture count. The whole picture list and the raw list position go to the browser.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.img) && position - 1 < goodsDetail.img.size()) {
                Intent intent = new Intent(act, BrowsePicturesActivity.class);
                intent.putParcelableArrayListExtra("pic", goodsDetail.img);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Starts from an empty GoodsDetail so that later reads of its fields have an object when
        // no "goods_detail" argument was supplied.
        goodsDetail = new GoodsDetail();
        if (Helper.isNotNull(bundle) && bundle.containsKey("goods_detail")) {
            goodsDetail = (GoodsDetail) bundle.getParcelable("goods_detail");
        }
    }

    @Override
    protected void initViews() {
        mlistView = (UnScrollListView) findView(R.id.ulist_view);
        mlistView.setOnItemClickListener(onItemClickListener);
        // The header's inner list is filled from goodsDetail.properties, so getParams must have
        // run first.
        View view = ResourceHelper.loadLayout(act, R.layout.fragment_item_top);
        ((UnScrollListView) view.findViewById(R.id.ll_list_view_top)).setAdapter(new MarkAdapter(act, goodsDetail.properties));
        // Passing false as isSelectable keeps the header from being selected, so tapping it does
        // not go through the picture click path.
        mlistView.addHeaderView(view, null, false);
    }

    @Override
    protected void reload() {
        // Without pictures the list keeps no adapter and its height is left as it was.
        if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.img)) {
            mAdapter = new GoodsImageAdapter(act, goodsDetail.img);
            mlistView.setAdapter(mAdapter);
            // The height is computed again after each new adapter because the row heights depend
            // on the pictures just bound.
            setListViewHeight(mlistView);
        }
    }

    /**
     * Sets the list's layout height to the sum of each row's natural height plus the dividers
     * between rows. For example, three rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604
     * px. Once a header has been added, ListView.getAdapter returns the wrapping adapter, so the
     * header row is counted too.
     */
    public void setListViewHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter!=null){
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for(int i=0;i<len;i++){
                View listItem = listAdapter.getView(i,null,listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
                // with no limit from the parent.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            //listView.getDividerHeight()获取子项间分隔符的高度 ；params.height设置listview的总高度
            params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
            listView.setLayoutParams(params);
        }
    }
}
