/*
 * Drives the RecyclerView version of the recommendation list, built on HeadAdapter. It inflates a
 * header, body rows and a loading footer by view type, and binds recommendation text, a rounded
 * author portrait and up to five thumbnails per row. Thumbnail URLs are parsed lazily from img_arr
 * into img and cached on the item. Each visible thumbnail gets a MyOnClick carrying the row
 * position. That listener turns the tapped view's id into a slot number and passes both to the
 * SelectImage callback given to the constructor.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.RecommendInfo;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推荐商Adapter
 */
public class RecommendFragmentAdapter extends HeadAdapter {

    private Context act;
    private List<RecommendInfo> dataList;

    /**
     * Scratch reference to the item being bound; it is only meaningful during onBindBodyHolder.
     */
    private RecommendInfo recommendInfo;

    /**
     * Receives thumbnail taps; when it is null, taps do nothing.
     */
    private SelectImage selectImage;
    private DisplayImageOptions mOptions;
    /**
     * Used only for the author portrait.
     */
    private DisplayImageOptions roundOptions;

    public RecommendFragmentAdapter(Context act, List<RecommendInfo> dataList, SelectImage selectImage) {
        this.act = act;
        this.dataList = dataList;
        this.selectImage = selectImage;

        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)  // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();  // 创建配置过得DisplayImageOption对象

        // RoundedBitmapDisplayer(150) rounds the corners with a 150 px radius, and mother_photo
        // shows while loading, on failure and for an empty URL.
        roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
                .showImageForEmptyUri(R.drawable.mother_photo)
                .showImageOnFail(R.drawable.mother_photo)
                .showImageOnLoading(R.drawable.mother_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View item;
        // Three view types are handled, per the inline labels; any other type leaves holder null,
        // and null is returned.
        switch (viewType) {
            case 0: // item
                item = ResourceHelper.loadLayout(act, R.layout.recommend_list_item, parent, false);
                holder = new ViewItemHolder(item);
                break;

            case 32767: // head
                item = ResourceHelper.loadLayout(act, R.layout.item_top_empty, parent, false);
                holder = new ViewHeaderHolder(item);
                break;

            case 65534: // footer
                item = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
                holder = new FootViewHolder(item);
                break;

        }

        return holder;
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        // The footer is always bound in its loading state: ll_hasMore visible, tv_none hidden.
        if (Helper.isNotNull(holder)) {
            FootViewHolder vh = (FootViewHolder) holder;
            vh.ll_hasMore.setVisibility(View.VISIBLE);
            vh.tv_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound check skips positions outside dataList instead of throwing.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewItemHolder = (ViewItemHolder) holder;

            recommendInfo = dataList.get(position);
            if (Helper.isNotNull(recommendInfo)) {
                viewItemHolder.userNameTv.setText(recommendInfo.author);
                viewItemHolder.recTimeTv.setText(recommendInfo.created);
                viewItemHolder.recommentTv.setText(recommendInfo.content);
                viewItemHolder.recDescTv.setText(recommendInfo.goods_attr);

                // The portrait loads with roundOptions, not mOptions, so it gets the rounded
                // display and the mother_photo placeholder.
                ImageLoader.getInstance().displayImage(recommendInfo.portrait, viewItemHolder.userPhoto, roundOptions);

                // Parsing is only attempted while img is null, because img is replaced by a new
                // list first. A failed parse keeps whatever strings were read before the
                // JSONException.
                if (Helper.isNull(recommendInfo.img) && Helper.isNotEmpty(recommendInfo.img_arr)) {
                    try {
                        recommendInfo.img = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(recommendInfo.img_arr.toString());
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            if (Helper.isNotEmpty(jsonArray.getString(i))) {
                                recommendInfo.img.add(jsonArray.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                // Each slot's visibility is set in every branch below, so a recycled holder shows
                // only this item's thumbnails, e.g. 2 URLs show slots one and two and hide three
                // to five.
                if (Helper.isNotEmpty(recommendInfo.img) && recommendInfo.img.size() > 0) {
                    int size = recommendInfo.img.size();
                    viewItemHolder.llRefund.setVisibility(View.VISIBLE);
                    viewItemHolder.refundOne.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(recommendInfo.img.get(0) + "!portrait", viewItemHolder.refundOne, mOptions);
                    // Each visible slot gets a new listener bound to this row position; hidden
                    // slots keep any earlier listener but cannot be tapped while GONE.
                    viewItemHolder.refundOne.setOnClickListener(new MyOnClick(position));
                    if (1 < size) {
                        viewItemHolder.refundTwo.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(recommendInfo.img.get(1) + "!portrait", viewItemHolder.refundTwo, mOptions);
                        viewItemHolder.refundTwo.setOnClickListener(new MyOnClick(position));

                        if (2 < size) {
                            viewItemHolder.refundThree.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(recommendInfo.img.get(2) + "!portrait", viewItemHolder.refundThree, mOptions);
                            viewItemHolder.refundThree.setOnClickListener(new MyOnClick(position));

                            if (3 < size) {
                                viewItemHolder.refundFour.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(recommendInfo.img.get(3) + "!portrait", viewItemHolder.refundFour, mOptions);
                                viewItemHolder.refundFour.setOnClickListener(new MyOnClick(position));

                                if (4 < size) {
                                    viewItemHolder.refundFive.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(recommendInfo.img.get(4) + "!portrait", viewItemHolder.refundFive, mOptions);
                                    viewItemHolder.refundFive.setOnClickListener(new MyOnClick(position));
                                } else {
                                    viewItemHolder.refundFive.setVisibility(View.GONE);
                                }
                            } else {
                                viewItemHolder.refundFour.setVisibility(View.GONE);
                                viewItemHolder.refundFive.setVisibility(View.GONE);
                            }

                        } else {
                            viewItemHolder.refundThree.setVisibility(View.GONE);
                            viewItemHolder.refundFour.setVisibility(View.GONE);
                            viewItemHolder.refundFive.setVisibility(View.GONE);
                        }

                    } else {
                        viewItemHolder.refundTwo.setVisibility(View.GONE);
                        viewItemHolder.refundThree.setVisibility(View.GONE);
                        viewItemHolder.refundFour.setVisibility(View.GONE);
                        viewItemHolder.refundFive.setVisibility(View.GONE);
                    }
                } else {
                    viewItemHolder.llRefund.setVisibility(View.GONE);
                }

                // The goods attribute line collapses when the item has none.
                viewItemHolder.recDescTv.setVisibility(Helper.isEmpty(recommendInfo.goods_attr) ? View.GONE : View.VISIBLE);

            }
        }
    }

    /**
     * Item中的View控件
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {
        TextView userNameTv;
        TextView recTimeTv;
        TextView recommentTv;
        TextView recDescTv;

        LinearLayout llRefund;
        ImageView refundOne;
        ImageView refundTwo;
        ImageView refundThree;
        ImageView refundFour;
        ImageView refundFive;

        ImageView userPhoto;

        /**
         * Looks up every view once when the holder is created, including iv_userphoto for the
         * avatar.
         */
        public ViewItemHolder(View v) {
            super(v);
            userNameTv = (TextView) v.findViewById(R.id.username_tv);
            recTimeTv = (TextView) v.findViewById(R.id.rec_time_tv);
            recommentTv = (TextView) v.findViewById(R.id.recommend_tv);
            recDescTv = (TextView) v.findViewById(R.id.recommend_desc_tv);

            llRefund = (LinearLayout) v.findViewById(R.id.ll_refund);
            refundOne = (ImageView) v.findViewById(R.id.iv_refund_one);
            refundTwo = (ImageView) v.findViewById(R.id.iv_refund_two);
            refundThree = (ImageView) v.findViewById(R.id.iv_refund_three);
            refundFour = (ImageView) v.findViewById(R.id.iv_refund_four);
            refundFive = (ImageView) v.findViewById(R.id.iv_refund_five);

            userPhoto = (ImageView) v.findViewById(R.id.iv_userphoto);
        }
    }

    /**
     * Head中的View控件
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        public ViewHeaderHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Foot中的View控件
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Loading indicator container, made visible by onBindFootHoder.
         */
        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = ((TextView) itemView.findViewById(R.id.tv_none));
        }
    }

    class MyOnClick implements View.OnClickListener {

        /**
         * Row position captured when the listener was attached.
         */
        private int position;

        public MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            int num;

            // Maps the tapped slot to a 1-based index. refundFive has no case of its own and
            // reaches the default, so any other id also counts as 5. E.g. tapping the third
            // thumbnail of row 2 calls selectImage(3, 2).
            switch (v.getId()) {
                case R.id.iv_refund_one:
                    num = 1;
                    break;
                case R.id.iv_refund_two:
                    num = 2;
                    break;
                case R.id.iv_refund_three:
                    num = 3;
                    break;
                case R.id.iv_refund_four:
                    num = 4;
                    break;
                default:
                    num = 5;
                    break;
            }

            // The index counts from 1 while recommendInfo.img counts from 0, so slot n shows
            // img.get(n - 1).
            if (Helper.isNotNull(selectImage))
                selectImage.selectImage(num, position);

        }
    }

    /**
     * Callback for thumbnail taps: index is the 1-based slot and position is the row passed to
     * onBindBodyHolder.
     */
    public interface SelectImage {
        /**
         * 选择那个图片
         */
        void selectImage(int index, int position);
    }

}
