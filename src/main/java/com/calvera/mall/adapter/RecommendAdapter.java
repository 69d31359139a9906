/*
 * Fills list rows with product recommendations: author, time, content and goods attributes as
 * text, plus up to five thumbnails. Thumbnail URLs come from the item's img list. When that list
 * is null, setItemData builds it once from the JSON array in img_arr and stores it back on the
 * item, so later binds of the same item reuse it. getShowData and setViewHolder or getViewHolder
 * fill the shared recommendInfo and holder fields that setItemData then reads, so they must run
 * for the same position first.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.RecommendInfo;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推荐商
 */
public class RecommendAdapter extends BasicsAdapter<RecommendInfo> {

    private DisplayImageOptions mOptions;
    private ViewHolder holder;
    /**
     * Item of the row currently being bound; getShowData replaces it on each call.
     */
    private RecommendInfo recommendInfo;

    public RecommendAdapter(Activity act, List<RecommendInfo> dataList) {
        super(act, dataList);
        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)  // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();  // 创建配置过得DisplayImageOption对象
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            recommendInfo = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Every view of the row is looked up once here and kept in the tag; getViewHolder reads it
        // back for recycled rows.
        convertView = ResourceHelper.loadLayout(act, R.layout.recommend_list_item);
        holder = new ViewHolder();
        holder.userNameTv = (TextView) convertView.findViewById(R.id.username_tv);
        holder.recTimeTv = (TextView) convertView.findViewById(R.id.rec_time_tv);
        holder.recommentTv = (TextView) convertView.findViewById(R.id.recommend_tv);
        holder.recDescTv = (TextView) convertView.findViewById(R.id.recommend_desc_tv);

        holder.llRefund = (LinearLayout) convertView.findViewById(R.id.ll_refund);
        holder.refundOne = (ImageView) convertView.findViewById(R.id.iv_refund_one);
        holder.refundTwo = (ImageView) convertView.findViewById(R.id.iv_refund_two);
        holder.refundThree = (ImageView) convertView.findViewById(R.id.iv_refund_three);
        holder.refundFour = (ImageView) convertView.findViewById(R.id.iv_refund_four);
        holder.refundFive = (ImageView) convertView.findViewById(R.id.iv_refund_five);
        holder.vwLine = convertView.findViewById(R.id.vw_line);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(recommendInfo)) {
            holder.userNameTv.setText(recommendInfo.author);
            holder.recTimeTv.setText(recommendInfo.created);
            holder.recommentTv.setText(recommendInfo.content);
            holder.recDescTv.setText(recommendInfo.goods_attr);

            // Hides the divider on the last row only, e.g. with 4 rows the line is gone at
            // position 3 and visible at positions 0 to 2.
            holder.vwLine.setVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);

            // Parsing runs only while img is still null. Because img becomes an empty list before
            // parsing starts, an empty or failed parse is not retried on later binds.
            if (Helper.isNull(recommendInfo.img) && Helper.isNotEmpty(recommendInfo.img_arr)) {
                try {
                    recommendInfo.img = new ArrayList<>();
                    // The string form of img_arr is parsed; on a JSONException the entries read so
                    // far stay in img.
                    JSONArray jsonArray = new JSONArray(recommendInfo.img_arr.toString());
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // Empty strings are skipped, so they never produce a thumbnail slot.
                        if (Helper.isNotEmpty(jsonArray.getString(i))) {
                            recommendInfo.img.add(jsonArray.getString(i));
                        }
                    }
                } catch (JSONException e) {
                }

            }

            // With no thumbnails the whole strip is hidden, which hides all five ImageViews
            // without touching each one.
            if (Helper.isNotEmpty(recommendInfo.img) && recommendInfo.img.size() > 0) {
                int size = recommendInfo.img.size();
                holder.llRefund.setVisibility(View.VISIBLE);
                holder.refundOne.setVisibility(View.VISIBLE);
                // Each URL gets the "!portrait" suffix appended before loading. Every branch below
                // sets each slot explicitly, so a recycled row never keeps a thumbnail from the
                // item it showed before.
                ImageLoader.getInstance().displayImage(recommendInfo.img.get(0) + "!portrait", holder.refundOne, mOptions);
                // The nesting shows the first min(size, 5) slots and hides the rest, e.g. 3 URLs
                // show slots one to three and hide four and five; URLs past the fifth are ignored.
                if (1 < size) {
                    holder.refundTwo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(recommendInfo.img.get(1) + "!portrait", holder.refundTwo, mOptions);

                    if (2 < size) {
                        holder.refundThree.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(recommendInfo.img.get(2) + "!portrait", holder.refundThree, mOptions);

                        if (3 < size) {
                            holder.refundFour.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(recommendInfo.img.get(3) + "!portrait", holder.refundFour, mOptions);

                            if (4 < size) {
                                holder.refundFive.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(recommendInfo.img.get(4) + "!portrait", holder.refundFive, mOptions);
                            } else {
                                holder.refundFive.setVisibility(View.GONE);
                            }
                        } else {
                            holder.refundFour.setVisibility(View.GONE);
                            holder.refundFive.setVisibility(View.GONE);
                        }

                    } else {
                        holder.refundThree.setVisibility(View.GONE);
                        holder.refundFour.setVisibility(View.GONE);
                        holder.refundFive.setVisibility(View.GONE);
                    }

                } else {
                    holder.refundTwo.setVisibility(View.GONE);
                    holder.refundThree.setVisibility(View.GONE);
                    holder.refundFour.setVisibility(View.GONE);
                    holder.refundFive.setVisibility(View.GONE);
                }
            } else {
                holder.llRefund.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Holds the cached views of one row; the five ImageViews are the thumbnail slots inside
     * llRefund, in display order.
     */
    class ViewHolder {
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
        View vwLine;

    }

}
