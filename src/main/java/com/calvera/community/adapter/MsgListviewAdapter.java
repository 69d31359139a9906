/*
 * Fills rows of a message-category summary list through the template methods of BasicsAdapter.
 * State passes through two fields: getShowData stores the current MessageModule, and setViewHolder
 * or getViewHolder stores the current ViewHolder. setItemData reads both, so it shows whatever
 * those calls last set. Each row shows the category icon and an unread badge. It then shows either
 * a title with latest content and time, or a single title line.
 */
package com.calvera.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.MessageModule;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgListviewAdapter extends BasicsAdapter<MessageModule> {

    /**
     * Overwritten on each row; holds the holder of the row currently being filled.
     */
    private ViewHolder holder;
    /**
     * Overwritten on each row by getShowData and read by setItemData.
     */
    private MessageModule messageModule;
    //对图片路径的处理
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_ic) //设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.default_ic) //设置图片加载/解码过程中错误时候显示的图片
            .showImageForEmptyUri(R.drawable.default_ic)//设置图片Uri为空或是错误的时候显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MsgListviewAdapter(Context act, List<MessageModule> dataList) {
        super(act, dataList);
    }

    /**
     * Replaces the list reference instead of copying into it, then asks for a full redraw.
     */
    public void setData(List<MessageModule> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    protected void getShowData(int position) {

        // With a null list the previous messageModule stays in place.
        if (Helper.isNotNull(dataList)) {
            messageModule = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {

        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {

        // Always inflates a new row instead of reusing the incoming convertView, and stores the
        // holder as its tag for getViewHolder to recover.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_msg_lv);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {

        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {

        if (Helper.isNotNull(holder) && Helper.isNotNull(messageModule)) {

            ImageLoader.getInstance().displayImage(messageModule.getType_logo(), holder.iv, mOptions);
            // Any non-zero count shows the badge, e.g. 5 shows "5"; zero hides it with INVISIBLE
            // so the row keeps its layout.
            if (messageModule.getUnread_cnt() != 0) {
                holder.tv_number.setVisibility(View.VISIBLE);
                holder.tv_number.setText(String.valueOf(messageModule.getUnread_cnt()));
            } else {
                holder.tv_number.setVisibility(View.INVISIBLE);
            }
            // With latest content, the row shows title, content and time and hides tv_title_one;
            // without it, only tv_title_one shows the category name.
            if (Helper.isNotEmpty(messageModule.getLatest_content())) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_title_one.setVisibility(View.GONE);
                holder.tv_title.setText(messageModule.getType_name());
                holder.tv_content.setText(messageModule.getLatest_content());
                holder.tv_time.setText(messageModule.getLatest_time());
            } else {
                holder.tv_title_one.setVisibility(View.VISIBLE);
                holder.tv_title_one.setText(messageModule.getType_name());
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.GONE);
            }
            // Hides the divider under the last row only, e.g. with 3 items position 2 has no line.
            if (dataList.size() - 1 == position) {
                holder.v_line.setVisibility(View.GONE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder {

        ImageView iv;
        TextView tv_number;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_title_one;
        View v_line;

        public ViewHolder(View view) {

            iv = (ImageView) view.findViewById(R.id.item_msg_iv);
            tv_number = (TextView) view.findViewById(R.id.item_msg_tv_number);
            tv_title = (TextView) view.findViewById(R.id.item_msg_tv_title);
            tv_title_one = (TextView) view.findViewById(R.id.item_msg_tv_title_a);
            tv_content = (TextView) view.findViewById(R.id.item_msg_tv_content);
            tv_time = (TextView) view.findViewById(R.id.item_msg_tv_time);
            v_line = view.findViewById(R.id.item_msg_view_line);
        }
    }
}
