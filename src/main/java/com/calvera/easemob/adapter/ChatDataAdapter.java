/*
 * Shows an EaseMob chat conversation in a RecyclerView, with the customer's messages on one side
 * and the user's on the other, as text or image rows. onCreateViewHolder picks a holder class from
 * the type and direction of the message at a position, and onBindViewHolder fills it with the
 * avatar, the body, a send-status icon and an optional time header. Received text may carry a
 * "msgtype" JSON attribute holding a title and a list of choices; these show in a nested list, and
 * tapping a choice hands that string to ChatActivity.updateChatData. Outgoing messages still in
 * the CREATE state are sent from the bind step, and each send result triggers a full refresh on
 * the UI thread. The conversation must be given through setConversation before any rows appear.
 */
package com.calvera.easemob.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.common.CommonMethod;
import com.calvera.common.CommonUtils;
import com.calvera.common.ImageCache;
import com.calvera.common.SmileUtils;
import com.calvera.easemob.ui.ChatActivity;
import com.calvera.filter.ImageUtils;
import com.calvera.interfaces.LoadImageTask;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.widget.MyListview;
import com.calvera.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDataAdapter extends RecyclerView.Adapter {

    /**
     * Values for the type field: TYPE_BUSINESS shows customerIcon as the other party's avatar, and
     * any other value shows the bundled mother_photo drawable instead.
     */
    public static final int TYPE_OFFICIAL = 0;//官方
    public static final int TYPE_BUSINESS = 1;//商户

    private int type;
    private ChatActivity act;
    private String userIcon;
    private String customerIcon;

    /**
     * 用来控制按钮点击过快
     */
    Timer timer = null;
    /**
     * Click guard: 1 while a tap on a choice is being handled, reset to 0 by the timer started in
     * set() after 1500 ms.
     */
    private int is_click = 0;

    /**
     * 创建存放每个list的集合
     */
    private ArrayList<String> arrList = new ArrayList<String>();

    /**
     * 创建存放user数据的map
     */
    private Map<Integer, ArrayList<String>> arrMap = new HashMap<>();

    private DisplayImageOptions roundOptions;
    private ImageLoader imageLoader;

    private EMConversation conversation;

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public ChatDataAdapter(ChatActivity act, String userIcon, String customerIcon, int type) {
        this.act = act;
        this.type = type;
        this.userIcon = userIcon;
        this.customerIcon = customerIcon;

        // One option set for every avatar: the same placeholder covers empty URI, failure and
        // loading. RGB_565 drops alpha and uses two bytes per pixel.
        this.roundOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mother_photo)
                .showImageOnFail(R.drawable.mother_photo)
                .showImageOnLoading(R.drawable.mother_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        // No rows until setConversation has been called with a non-null conversation.
        return Helper.isNull(conversation) ? 0 : conversation.getMsgCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder receives the position and can
        // look up the message there to choose the holder class.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The bound check guards against a position that no longer exists in the conversation;
        // such holders are left untouched.
        if (Helper.isNotNull(viewHolder) && Helper.isNotNull(conversation) && i < conversation.getMsgCount()) {

            EMMessage message = conversation.getMessage(i);

            if (message.getType() == EMMessage.Type.TXT) {

                if (message.direct == EMMessage.Direct.RECEIVE) {

                    TextViewHolder holder = (TextViewHolder) viewHolder;

                    if (Helper.isNotNull(holder)) {

                        if (TYPE_BUSINESS == this.type) {
                            this.imageLoader.displayImage(this.customerIcon, holder.userIcon, this.roundOptions);
                        } else {
                            // Builds an image loader URI from a string resource followed by the
                            // numeric drawable id, so the local mother_photo drawable is loaded
                            // through the same loader and options.
                            this.imageLoader.displayImage(act.getString(R.string.text_local_img) + R.drawable.mother_photo, holder.userIcon, this.roundOptions);
                        }

                        try {
                            // If the message has no readable "msgtype" JSON attribute, this call
                            // throws and the catch block below shows the plain text body instead
                            // of the choice list.
                            JSONObject msgtypeObject = message.getJSONObjectAttribute("msgtype");
                            arrList = getContentList(msgtypeObject);
                            final boolean hasTitle = hasTitle(msgtypeObject);
                            //将数据存到map中的第i个
                            arrMap.put(i, arrList);
                            // A fresh nested adapter is built on every bind, so the list always
                            // shows the lines of this position's message.
                            MyAdapter adapter = new MyAdapter(act, arrList);
                            holder.lv.setAdapter(adapter);
                            final int index = i;
                            holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (Helper.isNotNull(arrMap) && arrMap.containsKey(index) && Helper.isNotNull(arrMap.get(index))) {
                                        if (is_click == 0) {//控制点击按钮过快
                                            // Set before set() runs, so further taps within the
                                            // next 1500 ms are ignored even on other rows.
                                            is_click = 1;
                                            set();
                                            // Row 0 is the title when "title" is present and is
                                            // never sent; if there is no title, row 0 is the first
                                            // choice and is sent.
                                            if (!hasTitle || 0 != position) {
                                                act.updateChatData(arrMap.get(index).get(position));//position: 第一个显示的是提问的问题
                                            }
                                        }
                                    }
                                }
                            });
                            // The JSON path shows the nested list and hides the plain text view;
                            // the catch block does the opposite, so a reused layout never shows
                            // both.
                            holder.lv.setVisibility(View.VISIBLE);
                            holder.userText.setVisibility(View.GONE);
                        } catch (Exception e) {
                            if (Helper.isNotNull(message)) {
                                holder.lv.setVisibility(View.GONE);
                                holder.userText.setVisibility(View.VISIBLE);
                                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                                Spannable span = SmileUtils.getSmiledText(act, txtBody.getMessage());
                                holder.userText.setText(span, TextView.BufferType.SPANNABLE);
                            }
                        }

                        setInterval(holder.timeContent, message, i, holder.llTimeContent);
                    }
                } else {

                    UserTextViewHolder userTextViewHolder = (UserTextViewHolder) viewHolder;
                    if (Helper.isNotNull(userTextViewHolder)) {
                        this.imageLoader.displayImage(this.userIcon, userTextViewHolder.userIcon, this.roundOptions);

                        if (Helper.isNotNull(message)) {
                            TextMessageBody txtBody = (TextMessageBody) message.getBody();
                            Spannable span = SmileUtils.getSmiledText(act, txtBody.getMessage());
                            userTextViewHolder.userText.setText(span, TextView.BufferType.SPANNABLE);
                        }

                        // Updates the status icon and, for a message still in CREATE state, starts
                        // sending it.
                        setSendData(message, userTextViewHolder.userLoad);

                        setInterval(userTextViewHolder.timeContent, message, i, userTextViewHolder.llTimeContent);
                    }
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    ImageViewHolder holder = (ImageViewHolder) viewHolder;
                    if (TYPE_BUSINESS == type) {
                        this.imageLoader.displayImage(customerIcon, holder.userIcon, this.roundOptions);
                    } else {
                        this.imageLoader.displayImage(act.getString(R.string.text_local_img) + R.drawable.mother_photo, holder.userIcon, this.roundOptions);
                    }
                    if (Helper.isNotNull(message)) {
                        ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                        // The full-size image path is derived from the remote URL, while the
                        // thumbnail path comes from the thumbnail URL; both go to the loader
                        // together with the remote URL.
                        String filePath = ImageUtils.getImagePath(imgBody.getRemoteUrl());
                        showImageView(ImageUtils.getThumbnailImagePath(imgBody.getThumbnailUrl()), holder.userImage, filePath, imgBody.getRemoteUrl(), message);
                    }

                    setInterval(holder.timeContent, message, i, holder.llTimeContent);
                } else {

                    UserImageViewHolder userImageViewHolder = (UserImageViewHolder) viewHolder;
                    if (Helper.isNotNull(userImageViewHolder)) {
                        this.imageLoader.displayImage(this.userIcon, userImageViewHolder.userIcon, this.roundOptions);
                        if (Helper.isNotNull(message)) {
                            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                            String filePath = imgBody.getLocalUrl();
                            // A sent image whose local file still exists is shown from that file
                            // with no remote directory; otherwise IMAGE_DIR is passed as the
                            // remote directory to the loader.
                            if (Helper.isNotNull(filePath) && new File(filePath).exists()) {
                                showImageView(ImageUtils.getThumbnailImagePath(filePath), userImageViewHolder.userImage, filePath, null, message);
                            } else {
                                showImageView(ImageUtils.getThumbnailImagePath(filePath), userImageViewHolder.userImage, filePath, IMAGE_DIR, message);
                            }
                        }

                        setSendData(message, userImageViewHolder.userLoad);

                        setInterval(userImageViewHolder.timeContent, message, i, userImageViewHolder.llTimeContent);
                    }
                }
            }
        }
    }

    //item时间显示
    private void setInterval(TextView textView, EMMessage message, int position, LinearLayout llTimeContent) {
        if (position == 0) {
            textView.setText(CommonMethod.showTimeData(message.getMsgTime() / 1000));
            llTimeContent.setVisibility(View.VISIBLE);
        } else {
            if (Helper.isNull(conversation)) {
                // Without a conversation there is no previous message to compare with, so the
                // header is hidden.
                llTimeContent.setVisibility(View.GONE);
            } else {
                EMMessage prevMessage = conversation.getMessage(position - 1);

                if (DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    llTimeContent.setVisibility(View.GONE);
                } else {
                    textView.setText(CommonMethod.showTimeData(message.getMsgTime() / 1000));
                    llTimeContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only outgoing messages change the icon; for received ones the view is left as inflated.
     */
    private void setSendData(EMMessage message, ImageView userLoad) {
        if (EMMessage.Direct.SEND == message.direct) {
            switch (message.status) {
                // Success stops the spinner and hides the icon.
                case SUCCESS: {// 发送成功
                    clearAnimation(userLoad);
                    userLoad.setVisibility(View.GONE);
                    break;
                }
                case FAIL: {// 发送失败
                    // Failure swaps the spinner for the failed-send icon and makes it tappable to
                    // resend.
                    userLoad.setVisibility(View.VISIBLE);
                    clearAnimation(userLoad);
                    userLoad.setImageResource(R.drawable.icon_weifachu);
                    userLoad.setOnClickListener(new MyOnClick(message));
                    break;
                }
                case INPROGRESS: {// 发送中
                    userLoad.setVisibility(View.VISIBLE);
                    userLoad.setImageResource(R.drawable.wait_rotation);
                    rotationAnimation(userLoad);
                    break;
                }
                // Any other status, which includes CREATE, shows the spinner and starts the send.
                // A rebind while the message is still in CREATE calls sendMsgInBackground again.
                default: {// 初始状态，异步发送
                    userLoad.setVisibility(View.VISIBLE);
                    userLoad.setImageResource(R.drawable.wait_rotation);
                    rotationAnimation(userLoad);
                    sendMsgInBackground(message);
                }

            }
        }
    }

    //添加点击事件
    class MyOnClick implements View.OnClickListener {
        private EMMessage message;

        public MyOnClick(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Resetting the status to CREATE before sending matches the state that setSendData
            // treats as not yet sent.
            message.status = EMMessage.Status.CREATE;
            sendMsgInBackground(message);//send the message
        }
    }

    /**
     * Hands the message to the EaseMob chat manager. Success and error both lead to a full
     * refresh, so the next bind reads the new status and shows the matching icon; progress updates
     * are ignored.
     */
    private void sendMsgInBackground(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                updateSendedView();
            }

            @Override
            public void onError(int code, String message) {
                updateSendedView();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    private void updateSendedView() {
        // The SDK callbacks are not assumed to run on the main thread, so the refresh is posted
        // there because RecyclerView must be changed on the UI thread.
        act.runOnUiThread(new Runnable() {
            public void run() {
                ChatDataAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * 旋转动画
     *
     * @param view
     */
    private void rotationAnimation(View view) {
        // Turns the view one full turn about its own centre every 600 ms, repeating until
        // clearAnimation is called on the SUCCESS or FAIL path.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    /**
     * 清除动画
     *
     * @param view
     */
    private void clearAnimation(View view) {
        view.clearAnimation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // Here i is the view type, which equals the position. Messages other than TXT or IMAGE
        // get an empty placeholder holder.
        if (Helper.isNotNull(viewGroup) && Helper.isNotNull(conversation) && i < conversation.getMsgCount()) {
            EMMessage message = conversation.getMessage(i);
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    viewHolder = new TextViewHolder(ResourceHelper.loadLayout(act, R.layout.item_customer_text_content));
                } else {
                    viewHolder = new UserTextViewHolder(ResourceHelper.loadLayout(act, R.layout.item_user_text_content));
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    viewHolder = new ImageViewHolder(ResourceHelper.loadLayout(act, R.layout.item_customer_image_content));
                } else {
                    viewHolder = new UserImageViewHolder(ResourceHelper.loadLayout(act, R.layout.item_user_image_content));
                }
            }
        }
        if (Helper.isNull(viewHolder)) {
            // An empty anonymous holder is returned because RecyclerView needs a non-null holder
            // for every position.
            viewHolder = new RecyclerView.ViewHolder(new View(act)) {
            };
        }
        return viewHolder;
    }

    /**
     * load image into image view
     *
     * @param thumbernailPath
     * @param iv
     * @return always true
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, String remoteDir, final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        String remote = remoteDir;
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
        // A cached thumbnail is scaled to a 90 by 90 dp bitmap and shown at once; otherwise
        // LoadImageTask is started with both paths, the remote location, the chat type, the target
        // view, the activity and the message. The return value is true on both branches.
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (Helper.isNotNull(bitmap)) {
            // thumbnail image is already loaded, reuse it
            bitmap = CommonUtils.convertBitmap(bitmap, CommonUtils.convertDip2Px(act, 90), CommonUtils.convertDip2Px(act, 90));
            iv.setImageBitmap(bitmap);
            return true;
        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, act, message);
            return true;
        }
    }

    /**
     * Debounce for choice taps: starts one timer at a time that, after 1500 ms, clears is_click so
     * taps are accepted again. The task runs on the Timer's own thread and clears both fields
     * there; while a timer is pending, further calls do nothing.
     */
    public void set() {
        if (Helper.isNull(timer)) {
            timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer = null;
                    is_click = 0;
                }
            };
            timer.schedule(task, 1500);
        }
    }

    /**
     * Holder for received text: a nested list for choice messages and a plain text view as the
     * fallback, plus avatar and time header.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llTimeContent;
        public RoundImageView userIcon;
        public TextView userText;
        public TextView timeContent;
        public MyListview lv;

        public TextViewHolder(View view) {
            super(view);

            llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
            userIcon = (RoundImageView) view.findViewById(R.id.iv_user_icon);
            userText = (TextView) view.findViewById(R.id.tv_user_text_content);
            timeContent = (TextView) view.findViewById(R.id.tv_time_content);
            lv = (MyListview) view.findViewById(R.id.tv_user_text_content_lv);
        }
    }

    //创建自定义adapter
    class MyAdapter extends BaseAdapter {

        ArrayList<String> arr;
        LayoutInflater lf;

        public MyAdapter(Context context, ArrayList<String> arrList) {
            lf = LayoutInflater.from(context);
            arr = arrList;

        }

        @Override
        public int getCount() {
            return arr.size();//返回lv的条目数
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = lf.inflate(R.layout.item_chat_adapter_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is drawn in the title colour without an icon; every later row gets the choice
            // colour and a leading icon.
            if (position == 0) {
                holder.tv.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
                holder.tv.setCompoundDrawables(null, null, null, null);
            } else {
                holder.tv.setTextColor(act.getResources().getColor(R.color.text_lv_item_click));

                Drawable drawable = act.getResources().getDrawable(R.drawable.point_focused20160331);
                // setCompoundDrawables draws only a drawable that has bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv.setCompoundDrawables(drawable, null, null, null);
            }
            holder.tv.setText(arr.get(position));


            return convertView;
        }

        class ViewHolder {
            TextView tv;

            public ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.item_chat_adapter_lv_message);
            }
        }

    }

    /**
     * Holder for received images; it has no status icon because setSendData only acts on sent
     * messages.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llTimeContent;
        public RoundImageView userIcon;
        public ImageView userImage;
        public TextView timeContent;

        public ImageViewHolder(View view) {
            super(view);
            llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
            userIcon = (RoundImageView) view.findViewById(R.id.iv_user_icon);
            userImage = (ImageView) view.findViewById(R.id.iv_user_image_content);
            timeContent = (TextView) view.findViewById(R.id.tv_time_content);
        }
    }

    /**
     * Holder for sent text, with a status icon that setSendData drives.
     */
    class UserTextViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llTimeContent;
        public ImageView userLoad;
        public RoundImageView userIcon;
        public TextView userText;
        public TextView timeContent;

        public UserTextViewHolder(View view) {
            super(view);
            llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
            userLoad = (ImageView) view.findViewById(R.id.iv_user_load);
            userIcon = (RoundImageView) view.findViewById(R.id.iv_user_icon);
            userText = (TextView) view.findViewById(R.id.tv_user_text_content);
            timeContent = (TextView) view.findViewById(R.id.tv_time_content);
        }
    }

    /**
     * Holder for sent images, with the same status icon as sent text.
     */
    class UserImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llTimeContent;
        public ImageView userLoad;
        public RoundImageView userIcon;
        public ImageView userImage;
        public TextView timeContent;

        public UserImageViewHolder(View view) {
            super(view);
            llTimeContent = (LinearLayout) view.findViewById(R.id.ll_time_content);
            userLoad = (ImageView) view.findViewById(R.id.iv_user_load);
            userIcon = (RoundImageView) view.findViewById(R.id.iv_user_icon);
            userImage = (ImageView) view.findViewById(R.id.iv_user_image_content);
            timeContent = (TextView) view.findViewById(R.id.tv_time_content);
        }
    }

    /**
     * Flattens a "msgtype" object into display lines: if it has a "choice" object that is read
     * instead, then the title, if any, comes first, followed by each list entry in order. For
     * example {"choice":{"title":"Q","list":["A","B"]}} gives ["Q","A","B"], and a tap on row 1
     * sends "A". With no "list" key only the title, or nothing, is returned; on a JSON error the
     * lines collected so far are returned.
     */
    private ArrayList<String> getContentList(JSONObject msgtypeObject) {
        ArrayList<String> arr = new ArrayList<>();
        try {
            if (msgtypeObject.has("choice")) {
                msgtypeObject = msgtypeObject.getJSONObject("choice");
            }
            String title;
            if (msgtypeObject.has("title")) {
                title = msgtypeObject.getString("title");
                arr.add(title);
            }
            if (msgtypeObject.has("list")) {
                JSONArray list = msgtypeObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    arr.add(list.getString(i));
                }
            } else {
                return arr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Applies the same "choice" unwrapping as getContentList, so the title check matches whether
     * row 0 of that list is the title.
     */
    private boolean hasTitle(JSONObject msgtypeObject) {
        JSONObject choice = msgtypeObject.optJSONObject("choice");
        return (choice != null ? choice : msgtypeObject).has("title");
    }

    //图片默认存放的目录
    public static final String IMAGE_DIR = "chat/image/";

}
