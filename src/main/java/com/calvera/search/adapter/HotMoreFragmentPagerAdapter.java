/*
 * Feeds a RecyclerView with one row per HotClassBeanResp, showing its name, its English name and a
 * non-scrolling grid of up to four goods through a CountryAdapter. A tap on the row or on any grid
 * cell opens ShopSaleSearchResultActivity for that row, passing the row bean, its position, kinds
 * 1 and the whole list. The list is set at construction and is not changed anywhere else in this
 * class.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.HotChildrenBeanResp;
import com.calvera.bean.resp.HotClassBeanResp;
import com.calvera.mall.ui.ShopSaleSearchResultActivity;
import com.calvera.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HotMoreFragmentPagerAdapter extends RecyclerView.Adapter<HotMoreFragmentPagerAdapter.SimpleViewHolder> {

  private final RecyclerView mRecyclerView;
  private final Context mContext;
    private ArrayList<HotClassBeanResp> beanResps = new ArrayList<>();
    /**
     * Static, so all instances share these options, and each constructor call replaces them.
     */
    private static DisplayImageOptions options;
    /**
     * Static and reassigned on each bind to that row's goods_list, so it holds only the list of
     * the most recently bound row.
     */
    private  static   List<HotChildrenBeanResp> childrenBeanResps = new ArrayList<>();
    private CountryAdapter adapter;

    public HotMoreFragmentPagerAdapter(Context context, RecyclerView rv,DisplayImageOptions mOptions) {
        // Starts with an empty list, so getItemCount returns 0.
        this(context,rv, new ArrayList<HotClassBeanResp>(),mOptions);
    }

    public HotMoreFragmentPagerAdapter(Context context, RecyclerView rv, ArrayList<HotClassBeanResp> builder, DisplayImageOptions mOptions) {
        this.mContext = context;
        this.options = mOptions;
        mRecyclerView = rv;
        this.beanResps = builder;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_hot_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        HotClassBeanResp hotClassBeanResp = beanResps.get(position);
        holder.title.setText(hotClassBeanResp.name);
        holder.categoryEName.setText(hotClassBeanResp.English_name);

        childrenBeanResps = beanResps.get(position).goods_list;
         // A new grid adapter is created on every bind; the field keeps only the last one.
         adapter = new CountryAdapter(mContext, childrenBeanResps, options);
        holder.noScrollGridView.setAdapter(adapter);
        holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int po, long id) {
                onclick(position);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick(position);
            }
        });
    }
    private void onclick(int position){
        Intent intent = new Intent(mContext,ShopSaleSearchResultActivity.class);
        intent.putExtra("country_list",beanResps.get(position));
        intent.putExtra("position",position);
        intent.putExtra("kinds",1);
        // putParcelableArrayListExtra needs the beans to be Parcelable; the whole list is sent
        // along with the chosen position.
        intent.putParcelableArrayListExtra("extra:country_name",beanResps);
        mContext.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return beanResps.size();
    }


    /**
     * Looks up the title, English name and grid views once for each inflated row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView categoryEName;
        NoScrollGridView noScrollGridView;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            noScrollGridView = (NoScrollGridView) view.findViewById(R.id.gv_country);
            categoryEName = (TextView) view.findViewById(R.id.tv_country_ename);
        }
    }
}
