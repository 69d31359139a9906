/*
 * Binds a list of PersonalBeanResp items to RecyclerView rows. Each row shows the item's image in
 * a frame, and a click opens the item's target page, or the login screen when no user is logged
 * in. View type 0 inflates a body row, and view type 32767 is handed to getHeader for subclasses.
 * Body binding loads images through ImageLoader with the supplied display options, and footer
 * binding always shows the "has more" view. The image layout size is computed once in the
 * constructor from the screen width.
 */
package com.calvera.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.bean.resp.PersonalBeanResp;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.setting.ui.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class PersonalBasicAdapter extends HeadAdapter {
    /**
     * Holds the last bound item; every body bind overwrites it, so it only ever refers to the most
     * recent row.
     */
    private PersonalBeanResp goodsBeanResp;
    public Context act;
    private FrameLayout.LayoutParams imageviewParams;
    public DisplayImageOptions mOptions;
    public List<PersonalBeanResp> dataList;
    public MerchandiseInterface merchandiseInterface;

    /**
     * Callbacks that the owning screen supplies for changing an item and for opening personal
     * customization.
     */
    public interface MerchandiseInterface {
        void showChange(View view, int value, int index, PersonalBeanResp goodsBeanResp);

        void personalCustomization();
    }

    public PersonalBasicAdapter(Activity act, List<PersonalBeanResp> dataList, DisplayImageOptions mOptions, MerchandiseInterface merchandiseInterface) {
        this.act = act;
        this.mOptions = mOptions;
        this.dataList = dataList;
        this.merchandiseInterface = merchandiseInterface;
        // Width is the screen width minus 12 dp, and height keeps a 79:37 ratio. For a 1080 px
        // screen where 12 dp is 36 px, width is 1044 and height is 1044*37/79 = 488 after integer
        // division.
        int imageviewParamsWidth = DeviceHelper.getScreenWidth(act) - ResourceHelper.Dp2Px(act,12);
        imageviewParams = new FrameLayout.LayoutParams(imageviewParamsWidth, imageviewParamsWidth * 37 / 79);
    }

    @Override
    public int getCount() {
        // dataList must not be null here, unlike in onBindBodyHolder, which checks it.
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        // Any other view type returns null.
        switch (viewType) {
            case 0:
                {
                    View contentView = ResourceHelper.loadLayout(act,R.layout.item_personal_basic, parent, false);
                    mViewHolder = new ViewItemHolder(contentView);
                }
                break;
            // The header view type, built by getHeader.
            case 32767:
                mViewHolder = getHeader(parent, viewType);
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, final int position) {
        if (Helper.isNotNull(holder)) {
            FootViewHolder mFootViewHolder = (FootViewHolder) holder;
            mFootViewHolder.ll_hasMore.setVisibility(View.VISIBLE);
            mFootViewHolder.tv_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips positions at or past the end of the list.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
            goodsBeanResp = dataList.get(position);
            if (Helper.isNotNull(goodsBeanResp) && Helper.isNotNull(viewItemHolder)) {
                // Types 1, 2 and 3 load the same image. Any other type leaves the ImageView
                // showing what it last displayed, since holders are recycled.
                switch (goodsBeanResp.cust_type) {
                    case 1:
                        ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.topic, mOptions);
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.topic, mOptions);
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.topic, mOptions);
                        break;
                    default:
                        break;
                }

                // A new listener on each bind captures this item's api, so a recycled view goes to
                // the item it now shows.
                viewItemHolder.flContent.setOnClickListener(new MyGoodsOnClick(goodsBeanResp.api));
            }
        }
    }

    /**
     * Returns null by default, so any subclass that uses the header type must override it.
     */
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        return null;
    }

    class MyOnClick implements View.OnClickListener {
        private int position;

        public MyOnClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                Helper.isNotNull(merchandiseInterface);
            }

        }

    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }

    class ViewItemHolder extends RecyclerView.ViewHolder {
         FrameLayout flContent;
        ImageView topic;

        public ViewItemHolder(View v) {
            super(v);
            flContent = (FrameLayout) v.findViewById(R.id.fl_content);
            topic = (ImageView) v.findViewById(R.id.iv_topic);
        }

    }
    /**
     * 跳转商品
     */
    class MyGoodsOnClick implements View.OnClickListener {
        private BannerJsonBeanResp api;

        public MyGoodsOnClick(BannerJsonBeanResp api) {
            super();
            this.api = api;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when the item has no target.
            if (Helper.isNotNull(api)) {
                // A logged-in user goes straight to the target through turnToPage. Otherwise an
                // analytics event is sent and LoginActivity opens with action_form 4.
                if (App.getInstance().isLogined()) {
                    App.getInstance().turnToPage(api, null, 0);
                } else {
                    // 登录
                    MobclickAgent.onEvent(act, act.getString(R.string.text_personal_click));
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("action_form", 4);
                    act.startActivity(intent);
                }
            }
        }

    }

}
