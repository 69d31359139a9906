/*
 * Binds one review row per ordered item, with a star rating, a comment box and up to five photo
 * slots, and writes the user's rating and text straight back into the matching OrderGoods entry.
 * The base adapter's hooks share state through the orderGoods and holder fields: getShowData picks
 * the item, getViewHolder and setViewHolder supply a row and its holder, and setItemData then
 * reads both, so it relies on the other two having run for the same position. Photo add and delete
 * taps are not handled here. They go to the AddDelPhotoInterface with the row position, the slot
 * index and the measured slot size.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.req.OrderGoods;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OrderCommentAdapter extends BasicsAdapter<OrderGoods> {
    private OrderGoods orderGoods;
    private ViewHolder holder;
    private AddDelPhotoInterface addDelPhotoInterface;
    /**
     * Size handed to addPhoto and delPhoto; it is read from the first photo slot of an inflated
     * row once that slot has been laid out.
     */
    private int width;
    private int height;
    /**
     * Shared by the product thumbnail and every photo slot. default_ic covers loading, failure and
     * empty URIs, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions mOptions;
    private static final String DRAWABLE = "drawable://";
    private static final String FILE = "file://";
    /**
     * Number of photo slots per row; the holder arrays, the slot lookups and the setOnClick and
     * image loops all rely on exactly five.
     */
    public static final int IMG_SIZE = 5;

    public OrderCommentAdapter(Context act, List<OrderGoods> dataList, AddDelPhotoInterface addDelPhotoInterface) {
        super(act, dataList);
        this.addDelPhotoInterface = addDelPhotoInterface;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        width=0;
        height=0;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            orderGoods = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.order_comment_list_item);
        holder = new ViewHolder();
        holder.goodsItem = convertView.findViewById(R.id.goods_item);
        holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
        holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
        holder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
        holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
        holder.goodsNumTv = (TextView) convertView.findViewById(R.id.goods_num_tv);
        holder.goodsDescRb = (RatingBar) convertView.findViewById(R.id.goods_desc_rb);
        holder.goodsCommentEt = (EditText) convertView.findViewById(R.id.comment_et);
        holder.flOut = new FrameLayout[5];
        holder.flOut[0] =(FrameLayout)convertView.findViewById(R.id.fl_one);
        holder.flOut[1] =(FrameLayout)convertView.findViewById(R.id.fl_two);
        holder.flOut[2] =(FrameLayout)convertView.findViewById(R.id.fl_three);
        holder.flOut[3] =(FrameLayout)convertView.findViewById(R.id.fl_four);
        holder.flOut[4] =(FrameLayout)convertView.findViewById(R.id.fl_five);
        holder.refundImg = new ImageView[5];
        holder.refundImg[0] = (ImageView)convertView.findViewById(R.id.iv_refund_one);
        holder.refundImg[1] = (ImageView)convertView.findViewById(R.id.iv_refund_two);
        holder.refundImg[2] = (ImageView)convertView.findViewById(R.id.iv_refund_three);
        holder.refundImg[3] = (ImageView)convertView.findViewById(R.id.iv_refund_four);
        holder.refundImg[4] = (ImageView)convertView.findViewById(R.id.iv_refund_five);
        holder.refundImgDel = new ImageView[5];
        holder.refundImgDel[0] = (ImageView)convertView.findViewById(R.id.iv_refund_one_del);
        holder.refundImgDel[1] = (ImageView)convertView.findViewById(R.id.iv_refund_two_del);
        holder.refundImgDel[2] = (ImageView)convertView.findViewById(R.id.iv_refund_three_del);
        holder.refundImgDel[3] = (ImageView)convertView.findViewById(R.id.iv_refund_four_del);
        holder.refundImgDel[4] = (ImageView)convertView.findViewById(R.id.iv_refund_five_del);
        // The size is measured from the first row inflated while both values are still zero. Once
        // a size is known, later rows skip the listener, and the shared values are reused for
        // every add or delete callback.
        if(width==0&&height==0) {
            holder.refundImg[0].addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The guard keeps the first measured size if several rows' listeners fire. The
                    // listener is removed only after a non-zero size has been seen, so a first
                    // layout pass at 0x0 keeps it listening.
                    if (width == 0 && height == 0) {
                        width = right - left;
                        height = bottom - top;
                    }
                    if (width != 0 || height != 0)
                        v.removeOnLayoutChangeListener(this);
                }
            });
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Each slot gets its own listener carrying its index as the imgSize argument, so a tap on the
     * third slot reports 2. No OrderGoods is passed because these ids are routed to the photo
     * callbacks, not to the detail page.
     */
    private void setOnClick(View[] imageView, int positon) {
        for(int i=0;i<IMG_SIZE;i++){
            imageView[i].setOnClickListener(new MyOnClick(null, positon,i));
        }
    }

    /**
     * Shows the first i delete icons and hides the rest; with i = 2, icons 0 and 1 are visible and
     * 2 to 4 are gone.
     */
    private void setRefundDel(View[] imageView, int i) {
        for (int j=0;j<5;j++){
            imageView[j].setVisibility(j<i?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Same rule for the slot frames; any i above 5 shows all five, which is what a full row gets
     * from imgSize + 1 = 6.
     */
    private void setRefundOut(View[] flOut, int i) {
        for (int j=0;j<5;j++){
            flOut[j].setVisibility(j<i?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected View getViewHolder(View convertView) {
        // After reading the tag this still calls setViewHolder, which inflates a new row and
        // replaces holder, so the returned view and the holder used by setItemData belong to a
        // freshly inflated layout.
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return setViewHolder(convertView);
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(orderGoods)) {
            ImageLoader.getInstance().displayImage(orderGoods.img.thumb, holder.goodsImg, mOptions);
            holder.goodsNameTv.setText(orderGoods.name);
            holder.goodsSpecTv.setText(orderGoods.goods_attr);
            holder.goodsNumTv.setText(act.getString(R.string.text_num, orderGoods.goods_number));
            holder.goodsPriceTv.setText(act.getString(R.string.money, orderGoods.subtotal));
            // The saved rating and comment are applied before this position's listeners are
            // attached, so filling the widgets does not write back through them.
            holder.goodsDescRb.setRating(orderGoods.comment.rank.good_rank);
            holder.goodsCommentEt.setText(orderGoods.comment.content);
            holder.goodsDescRb.setOnRatingBarChangeListener(new MyRatingBarChange(position));
            holder.goodsCommentEt.addTextChangedListener(new MyTextWatcher(position));
            holder.goodsItem.setOnClickListener(new MyOnClick(orderGoods,position,-1));

            setOnClick(holder.refundImg,position);
            setOnClick(holder.refundImgDel,position);
            // One more frame than there are photos is shown so an empty slot is available for
            // adding. With imgSize = 2, frames 0 to 2 and delete icons 0 and 1 are visible, and
            // slot 2 shows the camera placeholder.
            setRefundOut(holder.flOut,orderGoods.imgSize+1);
            setRefundDel(holder.refundImgDel,orderGoods.imgSize);

            // A slot below imgSize with a stored path loads that file; every other slot, including
            // a filled index whose path is null, shows the camera selector drawable.
            for(int i=0;i<IMG_SIZE;i++){
                if (i<orderGoods.imgSize&&Helper.isNotNull(orderGoods.bitmapPath[i]))
                ImageLoader.getInstance().displayImage(FILE+orderGoods.bitmapPath[i], holder.refundImg[i], mOptions);
                else ImageLoader.getInstance().displayImage(DRAWABLE + R.drawable.selector_photo_camera, holder.refundImg[i], mOptions);
            }
        }
    }


    class ViewHolder {
        View goodsItem;
        ImageView goodsImg;
        TextView goodsNameTv;
        TextView goodsPriceTv;
        TextView goodsNumTv;
        TextView goodsSpecTv;
        RatingBar goodsDescRb;
        EditText goodsCommentEt;
        FrameLayout [] flOut;//图片入口
        ImageView[] refundImg;//显示图片
        ImageView[] refundImgDel;//删除图片
    }

    class MyRatingBarChange implements RatingBar.OnRatingBarChangeListener {

        private int position;

        public MyRatingBarChange(int position) {
            this.position = position;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The size check ignores positions that are past the end of the list.
            if (Helper.isNotNull(dataList) && position < dataList.size())
                switch (ratingBar.getId()) {
                    case R.id.goods_desc_rb:
                        dataList.get(position).comment.rank.good_rank = rating;
                        break;
                }
        }
    }

    class MyTextWatcher implements TextWatcher {

        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the full current text as the bound item's comment content, again skipping
            // positions past the end of the list.
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                dataList.get(position).comment.content = s.toString();
            }
        }
    }

    /**
     * One listener type for three kinds of tap, chosen by the clicked view's id; imgSize holds the
     * slot index, or -1 for the row itself, where it is unused.
     */
    class MyOnClick implements View.OnClickListener {

        private OrderGoods orderGoods;
        private  int position;
        private int imgSize;

        public MyOnClick(OrderGoods orderGoods, int position, int imgSize) {
            this.orderGoods = orderGoods;
            this.position=position;
            this.imgSize=imgSize;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goods_item:
                    if (Helper.isNotNull(orderGoods)) {
                        Intent intent = new Intent(act, GoodsDetailActivity.class);
                        intent.putExtra("extra:goods_id", orderGoods.goods_id);
                        act.startActivity(intent);
                    }
                    break;
                case R.id.iv_refund_one:
                case R.id.iv_refund_two:
                case R.id.iv_refund_three:
                case R.id.iv_refund_four:
                case R.id.iv_refund_five:
                    // width and height are read at tap time, so they are still 0 if no slot has
                    // yet been laid out with a non-zero size.
                    if(Helper.isNotNull(addDelPhotoInterface))
                    addDelPhotoInterface.addPhoto(position,imgSize, width, height);
                    break;
                case R.id.iv_refund_one_del:
                case R.id.iv_refund_two_del:
                case R.id.iv_refund_three_del:
                case R.id.iv_refund_four_del:
                case R.id.iv_refund_five_del:
                    if(Helper.isNotNull(addDelPhotoInterface))
                        addDelPhotoInterface.delPhoto(position, imgSize, width, height);
                    break;
            }
        }
    }

    /**
     * Implemented by the host screen, which picks or removes the photo; position is the list index
     * and imgSize the tapped slot's index, both captured when the row was bound.
     */
    public interface AddDelPhotoInterface {
        void addPhoto(int position,int imgSize,int width,int height);
        void delPhoto(int position,int imgSize,int width,int height);
    }

}
