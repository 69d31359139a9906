/*
 * Lists special-offer topic images, with an optional header view at adapter position 0. When
 * mHeaderView is set, the item count grows by one and every adapter position sits one past its
 * data index. getItemViewType, onBindViewHolder and getRealPosition each undo that shift. Tapping
 * an image passes its HomeSpecialNew's api and api.share to App.turnToPage.
 */
package com.calvera.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.HomeSpecialNew;
import com.calvera.lib.help.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Also used as the header's position in getItemViewType.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * The constructor replaces this list with the caller's, so addDatas appends to the caller's
     * own list.
     */
    private List<HomeSpecialNew> dataList = new ArrayList<HomeSpecialNew>();
    private DisplayImageOptions mOptions;
    private View mHeaderView;

    public SpecialPriceAdapter(List<HomeSpecialNew> dataList, DisplayImageOptions mOptions) {
        this.dataList = dataList;
        this.mOptions = mOptions;
    }

    public void setHeaderView(View headView) {
        mHeaderView = headView;
        // Reports one insertion at position 0 so RecyclerView shifts the existing rows down.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends and redraws the whole list rather than reporting only the inserted range.
     */
    public void addDatas(ArrayList<HomeSpecialNew> beanRe) {
        dataList.addAll(beanRe);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set. With a header,
        // position 0 is the header and position 1 is item 0.
        return (mHeaderView != null && position == TYPE_HEADER) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and items share TopCategoriesViewHolder; its constructor skips the image lookup
        // for the header.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new TopCategoriesViewHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_goods, parent, false);
            holder = new TopCategoriesViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // This is the data index, not the adapter position. With a header, adapter position 3 maps
        // to item 2.
        final int pos = mHeaderView == null ? position : position - 1;
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList)) {
            HomeSpecialNew homeSpecialNew = dataList.get(pos);
            TopCategoriesViewHolder vh = (TopCategoriesViewHolder) holder;
            ImageLoader.getInstance().displayImage(homeSpecialNew.topic_img, vh.topicImg,
                    mOptions);
            // The listener is given the adapter position, not the data index pos.
            vh.topicImg.setOnClickListener(new MyOnClick(homeSpecialNew, position));
        }


    }

    /**
     * Uses the layout position, so the result follows the current layout; with a header, layout
     * position 0 gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? dataList.size() : dataList.size() + 1;
    }

    class TopCategoriesViewHolder extends RecyclerView.ViewHolder {
        ImageView topicImg;


        public TopCategoriesViewHolder(View view) {
            super(view);
            // The header holder is compared by identity with mHeaderView and skips the lookup, so
            // its topicImg stays null.
            if (itemView == mHeaderView) {
                return;
            }
            topicImg = (ImageView) view.findViewById(R.id.iv_topic_img);
        }
    }

    class MyOnClick implements View.OnClickListener {
        private int position;
        private HomeSpecialNew homeSpecialNew;

        public MyOnClick(HomeSpecialNew homeSpecialNew, int position) {
            this.position = position;
            this.homeSpecialNew = homeSpecialNew;

        }

        /**
         * Lets an existing listener be pointed at a different item.
         */
        public void setHomeSpecialNew(final HomeSpecialNew homeSpecialNew) {
            this.homeSpecialNew = homeSpecialNew;
        }

        @Override
        public void onClick(View v) {
            // A null item is ignored; otherwise api must be non-null, because api.share is read.
            if (Helper.isNotNull(homeSpecialNew)) {
                App.getInstance().turnToPage(homeSpecialNew.api,  homeSpecialNew.api.share,0);
            }

        }
    }
}
