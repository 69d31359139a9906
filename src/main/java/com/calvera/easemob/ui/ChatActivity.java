/*
 * Shows a chat screen with a shop for one context: a goods item, an order or a refund. getParams_2
 * picks that context from a static handoff or intent extras, and initActionBar and initViews then
 * read the chosen field to set the title and adapter, so it must run before them. reload shows a
 * loading animation and logs in, and initMessage later clears it, opens the shared conversation
 * and may send a context message. The input area switches between the keyboard and the emoji pager
 * through keyboardFlag and expressFlag. Gallery or camera images return through onActivityResult
 * and are sent, and incoming messages are appended with the list scrolled to the end.
 */
package com.calvera.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.EaseMobLoginActivity;
import com.calvera.app.App;
import com.calvera.bean.OrderChatBean;
import com.calvera.bean.resp.GoodsDetail;
import com.calvera.bean.resp.RefundInfoBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.community.ui.CameraActivity;
import com.calvera.dialog.CommunityDialog;
import com.calvera.dialog.SendImgDialog;
import com.calvera.easemob.adapter.ChatDataAdapter;
import com.calvera.filter.BitmapUtils;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.InputMethodHelper;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.widget.KeyboardRelativeLayout;
import com.calvera.widget.PasteEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

public class ChatActivity extends EaseMobLoginActivity {

    /**
     * Conversation id passed to getConversation in initMessage, so every chat opened here uses the
     * same conversation whatever its context.
     */
    private static final String CALVERA = "calvera";

    /**
     * Intent extra key for a serialized OrderChatBean, read in getParams_2 only when no static
     * GoodsDetail is waiting.
     */
    public static final String ORDER_DATA = "order_data";

    public static final String REFUND_DATA = "refund_data";

    public static final String GOODS_DATA = "goods_data";

    /**
     * Int extra key; a value of 1 makes doBack return RESULT_OK to the caller.
     */
    public static final String IS_MSGACTIVITY = "is_msgactivity";

    public static final String COPY_IMAGE = "EASEMOBIMG";

    private RecyclerView maggotVi;

    private ImageView loadAnimation;

    private GoodsDetail mGoodsDetail;

    private OrderChatBean orderChatBean;

    private RefundInfoBeanResp refundInfoBeanResp;

    private TextView easemobTitle;

    /**
     * Stays 0 when the extra is absent, so doBack then finishes without setting a result.
     */
    private int is_MsgActivity;

    public ChatDataAdapter adapter;

    private LinearLayout llInput;

    private CommunityDialog dialog;

    /**
     * True while the soft keyboard is shown, kept current by the KeyboardRelativeLayout listener
     * below.
     */
    private boolean keyboardFlag;

    /**
     * Tracks whether the emoji pager is visible; it is flipped in the same steps as the pager's
     * visibility so the two stay in step.
     */
    private boolean expressFlag;

    private static final int KEY_TYPE = 1; //键盘类型

    private static final int EXPRESS_TYPE = 2;//表情类型

    /**
     * Request codes that onActivityResult switches on; they share values with KEY_TYPE and
     * EXPRESS_TYPE, but those are read in a different switch.
     */
    private static final int REQUEST_PHOTO = 1; //我的专辑

    private static final int REQUEST_CAMERA = 2; //相机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easemob_chat);
        initializationData();
    }

    /**
     * Context priority: a GoodsDetail left in GoodsDetailActivity's static field wins, then
     * ORDER_DATA, then REFUND_DATA, so at most one of the three fields is set here.
     */
    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        if (Helper.isNotNull(intent)) {
            if (Helper.isNotNull(GoodsDetailActivity.goodsDetail)){
                mGoodsDetail = GoodsDetailActivity.goodsDetail;
                // Cleared after reading, so a later chat opened without goods does not pick up the
                // same item again.
                GoodsDetailActivity.goodsDetail = null;
            }else if (intent.hasExtra(ORDER_DATA)) {
                orderChatBean = (OrderChatBean) intent.getSerializableExtra(ORDER_DATA);
            }else if (intent.hasExtra(REFUND_DATA)){
                refundInfoBeanResp = (RefundInfoBeanResp)intent.getSerializableExtra(REFUND_DATA);
            }
            // Read whichever context was chosen, and also when none was.
            if (intent.hasExtra(IS_MSGACTIVITY)) {
                is_MsgActivity = intent.getIntExtra(IS_MSGACTIVITY, 0);
            }
        }
    }

    @Override
    protected void initActionBar() {
        View view = setTitleCustomView(R.layout.common_activity_top);
        view.findViewById(R.id.tv_easemob_back).setOnClickListener(onClickListener);
        easemobTitle = (TextView) view.findViewById(R.id.tv_easemob_title);
        // Same priority order as getParams_2; with no context the title keeps its layout default.
        if (Helper.isNotNull(mGoodsDetail)) {
            easemobTitle.setText(mGoodsDetail.seller.shop_name);
        } else if (Helper.isNotNull(orderChatBean)) {
            easemobTitle.setText(orderChatBean.shop_name);
        } else if (Helper.isNotNull(refundInfoBeanResp)){
            easemobTitle.setText(refundInfoBeanResp.shop_name);
        }
    }

    @Override
    protected void initViews() {
        llInput = (LinearLayout) findView(R.id.ll_input);
        loadAnimation = (ImageView) findView(R.id.iv_load_animation);
        mEditTextContent = (PasteEditText) findView(R.id.et_input);
        expressionViewpager = (ViewPager) findView(R.id.vp_face);
        maggotVi = (RecyclerView) findView(R.id.rlv_chat_data);
        maggotVi.setLayoutManager(new LinearLayoutManager(this));
        maggotVi.setItemAnimator(new DefaultItemAnimator());
        // Each context passes the user's avatar, a string taken from that context and the flag 1;
        // with no context an empty string and 0 are passed.
        if (Helper.isNotNull(mGoodsDetail)) {
            adapter = new ChatDataAdapter(this,user.portrait_parent,mGoodsDetail.seller.shop_logo.thumb, 1);
        }else if (Helper.isNotNull(orderChatBean)){
            adapter = new ChatDataAdapter(this,user.portrait_parent,orderChatBean.consignee_address, 1);
        }else if (Helper.isNotNull(refundInfoBeanResp)){
            adapter = new ChatDataAdapter(this,user.portrait_parent,refundInfoBeanResp.shop_logo, 1);
        }else {
            adapter = new ChatDataAdapter(this,user.portrait_parent,"", 0);
        }
        maggotVi.setAdapter(adapter);
        // The layout reports keyboard show and hide states, which the listener turns into
        // keyboardFlag.
        KeyboardRelativeLayout keyboardRelativeLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_keyboard);
        keyboardRelativeLayout.setOnkbdStateListener(listener);
        initExpression();
        mEditTextContent.setOnClickListener(onClickListener);
        findView(R.id.btn_msgExpression).setOnClickListener(onClickListener);
        findView(R.id.btn_msg_image).setOnClickListener(onClickListener);
        findView(R.id.btn_send).setOnClickListener(onClickListener);
    }

    /**
     * Resets both input flags and starts the loading animation before logging in; clearAnim in
     * initMessage undoes the animation.
     */
    @Override
    protected void reload() {
        keyboardFlag = false;
        expressFlag = false;
        startAnim();
        userLogin();
    }

    /**
     * llInput is made focusable in touch mode while the animation runs, and clearAnim reverses
     * both steps.
     */
    private void startAnim(){
        llInput.setFocusableInTouchMode(true);
        startLoadAnim(maggotVi,loadAnimation);
    }

    private void clearAnim(){
        llInput.setFocusableInTouchMode(false);
        clearLoadAnim(maggotVi,loadAnimation);
    }

    /**
     * Every action except back is ignored while loadAnimFlag is set.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_easemob_back:
                    doBack(-1,null);
                    break;
                case R.id.btn_msg_image: //图片事件
                    if (!loadAnimFlag){
                        // Closes the keyboard, if shown, before the image source dialog opens.
                        inputMethodOperating();
                        selectImage();
                    }
                    break;
                case R.id.btn_msgExpression: //表情按钮
                    if (!loadAnimFlag){
                        stateSwitch(EXPRESS_TYPE);
                        // Scrolls only when there are more than 2 messages; with 5 messages it
                        // scrolls to position 4, the last index.
                        if (conversation.getAllMsgCount() > 2) {
                            maggotVi.smoothScrollToPosition(conversation.getAllMsgCount() - 1);
                        }
                    }
                    break;
                case R.id.et_input: //编辑器
                    if (!loadAnimFlag){
                        stateSwitch(KEY_TYPE);
                        if (conversation.getAllMsgCount() > 2) {
                            maggotVi.smoothScrollToPosition(conversation.getAllMsgCount() - 1);
                        }
                    }
                    break;
                //发送消息
                case R.id.btn_send:
                    if (!loadAnimFlag){
                        // The field is cleared after updateChatData even when that call rejects
                        // blank input, so whitespace-only text is discarded too.
                        if (Helper.isNotNull(mEditTextContent)) {
                            updateChatData(mEditTextContent.getText().toString());
                            mEditTextContent.setText("");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Hides the emoji pager, creates the dialog once and reuses it, and shows it only if it is not
     * already showing.
     */
    private void selectImage(){
        expressOperating();
        if (Helper.isNull(dialog)){
            dialog = new CommunityDialog(this);
            dialog.setOnDialogClickListener(onDialogClickListener);
        }
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    private CommunityDialog.OnDialogClickListener onDialogClickListener = new CommunityDialog.OnDialogClickListener() {
        @Override
        public void openPhoto() {
            // startActivityForResult throws when no app handles ACTION_PICK, so the catch turns
            // that into a toast.
            try{
                Intent picture = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, REQUEST_PHOTO);
            }catch (Exception e){
                ToastUser.showToast(R.string.text_system_photo_no_open);
            }
        }

        @Override
        public void openCamera() {
            Intent intent = new Intent(ChatActivity.this,CameraActivity.class);
            // The camera screen's image path is read back from the "bitmapPath" extra in
            // onActivityResult.
            intent.putExtra("isForResult",true);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    };

    /**
     * Emptiness is checked on the text after removalBlankWrapEnter, but the untouched text is what
     * gets sent.
     */
    public void updateChatData(String textContent) {
        if (Helper.isNotEmpty(CommonMethod.removalBlankWrapEnter(textContent))) {
            updateViewData();
            sendText(textContent);
        } else {
            ToastUser.showToast(R.string.text_easemob_chat_content_no_empty);
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; the scroll rule matches
     * the click handlers.
     */
    private void updateViewData(){
        runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                if (conversation.getAllMsgCount() > 2) {
                    maggotVi.smoothScrollToPosition(conversation.getAllMsgCount() - 1);
                }
            }
        });
    }

    /**
     * KEY_TYPE only hides the emoji pager; EXPRESS_TYPE toggles the pager and closes the keyboard,
     * so the two are not shown together.
     */
    private void stateSwitch(int stype){
        switch (stype){
            case KEY_TYPE:
                expressOperating();
                break;
            case EXPRESS_TYPE:
                // Visibility comes from the old flag before it flips: with expressFlag false the
                // pager becomes VISIBLE and the flag becomes true.
                expressionViewpager.setVisibility(expressFlag ? View.GONE : View.VISIBLE);
                expressFlag = !expressFlag;
                inputMethodOperating();
                break;
        }
    }

    /**
     * Acts only when the pager is showing, which leaves expressFlag false afterwards.
     */
    private void expressOperating(){
        if (expressFlag){
            expressionViewpager.setVisibility(View.GONE);
            expressFlag = !expressFlag;
        }
    }

    private void inputMethodOperating(){
        if (keyboardFlag){
            InputMethodHelper.closeInputMethod(this);
        }
    }

    /**
     * Shows a preview dialog; the image is sent only when its remove-click callback fires and the
     * path is not empty.
     */
    public void dialog(final String selectPath) {
        SendImgDialog mSendImgDialog = new SendImgDialog(this);
        mSendImgDialog.setOnRemoveClickListener(new SendImgDialog.OnRemoveClickListener() {
            @Override
            public void onRemove() {
                if (Helper.isNotEmpty(selectPath)) {
                    updateViewData();
                    sendImg(selectPath);
                }
            }
        });
        mSendImgDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (RESULT_OK == resultCode && data != null) {
            String selectPath;
            switch (requestCode) {
                case REQUEST_PHOTO:
                    // A gallery pick goes through the confirmation dialog, while a camera result
                    // below is sent at once.
                    selectPath = BitmapUtils.getBitmapPathByUri(this,data.getData());
                    dialog(selectPath);
                    break;
                case REQUEST_CAMERA:
                    selectPath = data.getStringExtra("bitmapPath");
                    if (Helper.isNotEmpty(selectPath)) {
                        updateViewData();
                        sendImg(selectPath);
                    }
                    break;
            }
        }
    }

    private KeyboardRelativeLayout.onKybdsChangeListener listener = new KeyboardRelativeLayout.onKybdsChangeListener() {
        @Override
        public void onKeyBoardStateChange(int state) {
            // -3: keyboard shown
            keyboardFlag = (-3 == state);
        }
    };

    /**
     * With is_MsgActivity 1 an empty RESULT_OK intent is set before finishing; otherwise the
     * screen finishes with no result set.
     */
    @Override
    protected void doBack(int keyCode,KeyEvent event) {
        if (is_MsgActivity == 1){
            setResult(RESULT_OK,new Intent());
        }
        finish();
    }

    /**
     * The body is cast as a text body; the refresh is posted only when the body is present, but
     * the message is added to the conversation in either case.
     */
    @Override
    protected void receiveCustomerText(EMMessage msg) {
        TextMessageBody txtBody = (TextMessageBody) msg.getBody();
        if (Helper.isNotNull(txtBody)) {
            updateViewData();
        }
        conversation.addMessage(msg);
    }

    @Override
    protected void receiveCustomerImg(EMMessage msg) {
        // Same pattern as receiveCustomerText, with an image body.
        ImageMessageBody ImgBody = (ImageMessageBody) msg.getBody();
        if (Helper.isNotNull(ImgBody)) {
            updateViewData();
        }
        conversation.addMessage(msg);
    }

    /**
     * Clears the loading state, opens the conversation, clears the App's message list and the
     * unread count, then sends the context message only while App.sendCount is 0.
     */
    @Override
    protected void initMessage() {
        clearAnim();
        conversation = EMChatManager.getInstance().getConversation(CALVERA);
        App.getInstance().getMessages().clear();
        conversation.resetUnreadMsgCount();
        if (App.sendCount == 0) {
            if (Helper.isNotNull(mGoodsDetail)) {
                sendText(String.format(
                        getString(R.string.text_chat_send),
                        mGoodsDetail.goods_name,
                        mGoodsDetail.seller.shop_name,
                        mGoodsDetail.shop_price));
            } else if (Helper.isNotNull(orderChatBean)) {
                String orderStatus = "";
                // Each of the order status codes 0, 1, 2, 3 and 5 selects a string resource; any
                // other code, such as 4, leaves an empty status in the formatted text.
                switch (orderChatBean.order_status){
                    case 0:
                        orderStatus = getString(R.string.wait_pay);
                        break;
                    case 1:
                        orderStatus = getString(R.string.wait_send);
                        break;
                    case 2:
                        orderStatus = getString(R.string.wait_rece);
                        break;
                    case 3:
                        orderStatus = getString(R.string.wait_succ);
                        break;
                    case 5:
                        orderStatus = getString(R.string.wait_shut_down);
                        break;
                }
                sendText(String.format(
                        getString(R.string.text_chat_send_order),
                        orderStatus,
                        orderChatBean.order_sn,
                        orderChatBean.order_time));
            } else if (Helper.isNotNull(refundInfoBeanResp)){
                sendText(String.format(
                        getString(R.string.text_chat_send_refund),
                        refundInfoBeanResp.order_sn,
                        refundInfoBeanResp.goods_name,
                        refundInfoBeanResp.ref_stat_show));
            }
        }
        // The conversation is bound to the adapter on the UI thread, and the null check skips that
        // step if initViews has not created the adapter.
        runOnUiThread(new Runnable() {
            public void run() {
                if (Helper.isNotNull(adapter)) {
                    adapter.setConversation(conversation);
                    adapter.notifyDataSetChanged();
                }
                if (conversation.getAllMsgCount() > 2) {
                    maggotVi.smoothScrollToPosition(conversation.getAllMsgCount() - 1);
                }
            }
        });
    }

}
