/*
 * Binds a list of message items of one category to a RecyclerView built on HeadAdapter, which has
 * separate body and footer binding calls. The category given to the constructor picks the row
 * layout and holder in onCreateViewHolder. It also picks the matching cast and field filling in
 * onBindBodyHolder, so the two switches must stay in step. Each bound row gets a MyOnclick that
 * opens the item's jump target through App or, for red-packet messages without one, shows a toast.
 * The falg flag, set through setIsShowFoot, decides which of two footer views is visible.
 */
package com.calvera.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.MsgListItemResp;
import com.calvera.common.ToastUser;
import com.calvera.community.http.MsgBiz;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MsgListAdapter extends HeadAdapter {

    private Context context;
    /**
     * Held by reference and read on every bind and click; getCount returns its size, so changes to
     * it show only after the adapter rebinds.
     */
    private ArrayList<MsgListItemResp> msgList;
    /**
     * Message category as one of the MsgBiz TYPE_ values, fixed for the adapter's life.
     * onBindBodyHolder compares it against literal cases and onCreateViewHolder against the named
     * constants.
     */
    private int type;
    /**
     * false, the default, shows ll_hasMore in the footer; true shows tv_none instead.
     */
    private boolean falg = false;
    private DisplayImageOptions mOptions;

    public MsgListAdapter(Context context, ArrayList<MsgListItemResp> msgList, int type) {
        super();
        this.context = context;
        this.msgList = msgList;
        this.type = type;
        // Shared by every row: one placeholder drawable covers loading, failure and empty URI, and
        // RGB_565 decodes without alpha at two bytes per pixel.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic) //设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) //设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)//设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only stores the flag, so the footer reflects it the next time the footer is bound.
     */
    public void setIsShowFoot(boolean flag) {
        falg = flag;
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            FootViewHolder vh = (FootViewHolder) holder;
            // Exactly one of the two footer views is visible at a time, and GONE removes the other
            // from layout.
            if (!falg) {
                vh.ll_hasMore.setVisibility(View.VISIBLE);
                vh.tv_none.setVisibility(View.GONE);
            } else {
                vh.ll_hasMore.setVisibility(View.GONE);
                vh.tv_none.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        // Only the message items are counted here.
        return msgList.size();
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {

        if (Helper.isNotNull(holder)) {
            // The literal cases 1, 3, 4 and 6 equal MsgBiz.TYPE_ORDER, TYPE_RED, TYPE_DISCOUNT and
            // TYPE_NOTICE, matching the holders built in onCreateViewHolder; any other type leaves
            // the row unfilled.
            switch (type) {
                case 1:
                    OrderViewHolder ovh = (OrderViewHolder) holder;
                    ImageLoader.getInstance().displayImage(msgList.get(position).getImg(), ovh.iv_img, mOptions);
                    // The listener keeps the position it was bound with, so a click acts on the
                    // item at that index when it was bound.
                    ovh.itemView.setOnClickListener(new MyOnclick(position));
                    ovh.tv_title.setText(msgList.get(position).getTitle());
                    ovh.tv_content.setText(msgList.get(position).getContent());
                    ovh.tv_time.setText(msgList.get(position).getCreated_time());
                    ovh.tv_orderNumber.setText("订单号：" + msgList.get(position).getOrder_sn());
                    break;
                case 3:
                    RedViewHolder rh = (RedViewHolder) holder;
                    rh.itemView.setOnClickListener(new MyOnclick(position));
                    ImageLoader.getInstance().displayImage(msgList.get(position).getImg(), rh.iv_img, mOptions);
                    rh.tv_title.setText(msgList.get(position).getTitle());
                    rh.tv_content.setText(msgList.get(position).getContent());
                    rh.tv_time.setText(msgList.get(position).getCreated_time());
                    break;
                case 4:
                // Discount and notice messages share one holder and show no title, only image,
                // content and time.
                case 6:
                    NotifyViewHolder nvh = (NotifyViewHolder) holder;
                    ImageLoader.getInstance().displayImage(msgList.get(position).getImg(), nvh.iv_img, mOptions);
                    nvh.itemView.setOnClickListener(new MyOnclick(position));
                    nvh.tv_content.setText(msgList.get(position).getContent());
                    nvh.tv_time.setText(msgList.get(position).getCreated_time());
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View item;
        // This view type parameter is distinct from the category field this.type; 0 is the body
        // row and 65534 the footer.
        switch (type) {
            // body item
            case 0:
                // Order rows get their own layout with an order number, red-packet rows reuse
                // item_msg_lv, and discount and notice rows share item_msg_notify_lv.
                switch (this.type) {
                    case MsgBiz.TYPE_ORDER:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_order_lv, parent, false);
                        return new OrderViewHolder(item);
                    case MsgBiz.TYPE_RED:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_lv, parent, false);
                        return new RedViewHolder(item);
                    case MsgBiz.TYPE_DISCOUNT:
                    case MsgBiz.TYPE_NOTICE:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_notify_lv, parent, false);
                        return new NotifyViewHolder(item);
                }
                // Categories with no case here, such as TYPE_CUSTOMER or TYPE_COMMUNITY, fall
                // through to the null return below.
                break;
            // footer item
            case 65534:
                item = ResourceHelper.loadLayout(context, R.layout.recyclerview_loading, parent, false);
                return new FootViewHolder(item);
        }
        return null;
    }

    /**
     * 点击监听事件
     */
    class MyOnclick implements View.OnClickListener {

        int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The toast shows only when the item's jump_api field is null and the category is
            // red-packet. Every other case, including a null target in other categories, goes to
            // App.turnToPage with the item's jump data.
            if (Helper.isNull(msgList.get(position).getJump_api().jump_api) && type == MsgBiz.TYPE_RED) {
                ToastUser.showToast(context.getResources().getString(R.string.text_inter));
            } else {
                App.getInstance().turnToPage(msgList.get(position).getJump_api(), null, 0);
            }
        }

    }

    /**
     * 红包信息展示holder
     */
    class RedViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public RedViewHolder(View item) {
            super(item);
            // item_msg_lv holds an unread-count view; here it is made INVISIBLE, which keeps its
            // space in the layout.
            item.findViewById(R.id.item_msg_tv_number).setVisibility(View.INVISIBLE);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            tv_title = (TextView) item.findViewById(R.id.item_msg_tv_title);
            tv_content = (TextView) item.findViewById(R.id.item_msg_tv_content);
            tv_time = (TextView) item.findViewById(R.id.item_msg_tv_time);
        }
    }

    /**
     * 订单信息展示holder
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_orderNumber;
        TextView tv_time;

        public OrderViewHolder(View item) {
            super(item);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            tv_title = (TextView) item.findViewById(R.id.item_msg_order_tv_title);
            tv_content = (TextView) item.findViewById(R.id.item_msg_order_tv_content);
            tv_time = (TextView) item.findViewById(R.id.item_msg_order_tv_time);
            tv_orderNumber = (TextView) item.findViewById(R.id.item_msg_order_tv_order_number);
        }
    }

    /**
     * 活动、系统消息展示holder
     */
    class NotifyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_content;
        TextView tv_time;

        public NotifyViewHolder(View item) {
            super(item);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            // The notify layout's content and time views carry the order-style ids.
            tv_content = (TextView) item.findViewById(R.id.item_msg_order_tv_content);
            tv_time = (TextView) item.findViewById(R.id.item_msg_order_tv_time);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            // Both ids come from recyclerview_loading, the layout inflated for the footer type.
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }
}
