/*
 * Shows a vertical list of top-level categories, optionally preceded by one header view. Each row
 * shows a category's two names and a three-column grid of its child categories. When mHeaderView
 * is set, every data row moves down by one, so getItemViewType, getItemCount, onBindViewHolder and
 * getRealPosition all account for that offset. addDatas appends data; tapping a grid cell or a row
 * opens ShopSaleSearchResultActivity with the row's category, its children and a position.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.HomeHotBeanResp;
import com.calvera.mall.ui.ShopSaleSearchResultActivity;
import com.calvera.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class TopCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HomeHotBeanResp> beanResps = new ArrayList<>();
    /**
     * Static, so the options passed to the most recently constructed adapter are the ones every
     * instance hands to its grids.
     */
    private static DisplayImageOptions options;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    private Context mContext;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one item inserted at position 0, so the list shifts the existing rows down to
        // make room for the header.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public TopCategoriesAdapter(Context context, DisplayImageOptions options) {
        this.mContext = context;
        this.options = options;
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows its categories twice; a
     * null list throws from addAll.
     */
    public void addDatas(ArrayList<HomeHotBeanResp> beans) {
        this.beanResps.addAll(beans);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopCategoriesViewHolder holder;
        // The header view is wrapped as-is instead of inflating a layout, and the holder
        // constructor skips the view lookups for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new TopCategoriesViewHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_categories, parent, false);
            holder = new TopCategoriesViewHolder(view);
        }

        return holder;
    }

    /**
     * Overwritten on every bind, so it refers only to the grid adapter of the last bound row.
     */
    private CategoriesAdapter adapter;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows have no name fields or grid, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;

        // Maps the adapter position to a list index: with a header, adapter position 3 reads item
        // 2.
        final int pos = mHeaderView == null ? position : position - 1;
        final HomeHotBeanResp beanResp = beanResps.get(pos);
        if (viewHolder instanceof TopCategoriesViewHolder) {
            ((TopCategoriesViewHolder) viewHolder).categoryName.setText(beanResp.cat_name);
            ((TopCategoriesViewHolder) viewHolder).categoryEName.setText(beanResp.English_name);

            ((TopCategoriesViewHolder) viewHolder).noScrollGridView.setNumColumns(3);
            // A fresh grid adapter is built on each bind from the row's cat_children, so a
            // recycled row never keeps the previous row's children.
            adapter = new CategoriesAdapter(mContext, beanResp.cat_children, options);
            ((TopCategoriesViewHolder) viewHolder).noScrollGridView.setAdapter(adapter);

            ((TopCategoriesViewHolder) viewHolder).noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ShopSaleSearchResultActivity.class);
                    // The cast needs HomeHotBeanResp to implement Parcelable, or it throws
                    // ClassCastException when tapped.
                    intent.putExtra("extra:category_obje", (Parcelable) beanResps.get(pos));
                    intent.putParcelableArrayListExtra("extra:category_list", beanResps.get(pos).cat_children);
                    intent.putExtra("kinds", 0);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });

           // Tapping the row outside the grid sends the same extras but with position 0.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopSaleSearchResultActivity.class);
                    intent.putExtra("extra:category_obje", (Parcelable) beanResps.get(pos));
                    intent.putParcelableArrayListExtra("extra:category_list", beanResps.get(pos).cat_children);
                    intent.putExtra("kinds", 0);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * Uses the same header offset as onBindViewHolder, based on the holder's layout position; the
     * header itself maps to -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // With a header and 4 categories, this returns 5.
        return mHeaderView == null ? beanResps.size() : beanResps.size() + 1;
    }

    class TopCategoriesViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        TextView categoryEName;
        NoScrollGridView noScrollGridView;

        public TopCategoriesViewHolder(View itemView) {
            super(itemView);
            // The header has none of these child views, so its fields stay null.
            if (itemView == mHeaderView) return;

            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            categoryEName = (TextView) itemView.findViewById(R.id.tv_category_ename);
            noScrollGridView = (NoScrollGridView) itemView.findViewById(R.id.gv_category);
        }
    }
}
