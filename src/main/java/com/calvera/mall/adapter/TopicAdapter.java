/*
 * Shows one image per PersonalBeanResp in a RecyclerView, loading the item's img through Universal
 * Image Loader. onCreateViewHolder inflates a row and wraps it in a TopicViewHolder, which looks
 * up the ImageView once. onBindViewHolder then fills that ImageView for each position.
 */
package com.calvera.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvera.R;
import com.calvera.bean.resp.PersonalBeanResp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件描述：红人话题界面栏目适配器
 */
public class TopicAdapter extends RecyclerView.Adapter {
    // 设置数据
    private List<PersonalBeanResp> beanResps;
    private DisplayImageOptions mOptions;

    public TopicAdapter(List<PersonalBeanResp> beanResps, DisplayImageOptions mOptions) {
        this.beanResps = beanResps;
        this.mOptions = mOptions;
    }

    @Override
    public int getItemCount() {
        // beanResps must not be null; its size is the item count.
        return beanResps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a TopicViewHolder.
        TopicViewHolder topicViewHolder = (TopicViewHolder) viewHolder;
        PersonalBeanResp beanResp = beanResps.get(i);
        ImageLoader.getInstance().displayImage((beanResp.img), topicViewHolder.topicPic, mOptions);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout root's params, so the next lines set width
        // -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_personal_basic, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        return new TopicViewHolder(view);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        ImageView topicPic;

        public TopicViewHolder(View view) {
            super(view);
            topicPic = (ImageView) view.findViewById(R.id.iv_topic);
        }
    }
}
