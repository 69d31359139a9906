package com.calvera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.app.App;
import com.calvera.bean.resp.MessageModule;
import com.calvera.common.CommonMethod;
import com.calvera.common.SmileUtils;
import com.calvera.community.adapter.MsgListviewAdapter;
import com.calvera.community.http.MsgBiz;
import com.calvera.interfaces.ReadMessageCountInterface;
import com.calvera.lib.help.Helper;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * Shows the message modules. While resumed and logged in, it also receives unread-count notices
 * and moves the chat module to the top with its latest text.
 */
public class MsgActivity extends LoadActivity {
    private final int CODE = 11;

    private ListView lv_content;
    private ImageView loadAnim;
    private MsgBiz msgBiz;
    private MsgListviewAdapter adapter;
    private List<MessageModule> messageModuleList;

    /**
     * The callback only posts message 0. The list update then runs on the Handler's thread, which
     * is the main thread, because the Handler is built when the activity is constructed.
     */
    ReadMessageCountInterface mReadMessageCountInterface = new ReadMessageCountInterface() {
        @Override
        public void chageView() {
            handle.sendEmptyMessage(0);
        }
    };

    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (Helper.isNotNull(adapter) && Helper.isNotNull(messageModuleList)) {
                        for (int i = 0; i < messageModuleList.size(); i++) {
                            if (Helper.equalString(messageModuleList.get(i).getType_name(), getResources().getString(R.string.text_messagemodule_name), true)) {
                                messageModuleList.get(i).setUnread_cnt(App.getInstance().getMessagesCount());
                                // With zero messages, count - 1 would be index -1, so the
                                // latest-message lookup is skipped.
                                if (App.getInstance().getMessagesCount() != 0) {
                                    // This assumes the newest message has a text body. Any other
                                    // body type throws ClassCastException here.
                                    TextMessageBody textMessageBody = (TextMessageBody) App.getInstance().getMessages().get(App.getInstance().getMessagesCount() - 1).getBody();
                                    Spannable span = SmileUtils.getSmiledText(MsgActivity.this, textMessageBody.getMessage());
                                    // Content and time change only together, so a module never
                                    // shows the new time with old text.
                                    if (Helper.isNotNull(span.toString())) {
                                        messageModuleList.get(i).setLatest_content(span.toString());
                                        messageModuleList.get(i).setLatest_time(CommonMethod.getStrTime(App.getInstance().getMessages().get(App.getInstance().getMessagesCount() - 1).getMsgTime()));
                                    }
                                }
                                // Removing at i and inserting at 0 leaves every later element at
                                // its old index. The loop therefore neither skips an element nor
                                // revisits the moved one.
                                MessageModule mm = messageModuleList.get(i);
                                messageModuleList.remove(mm);
                                messageModuleList.add(0, mm);
                            }
                        }
                        adapter.setData(messageModuleList);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initializationData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered only when logged in. It is cleared in onPause, so a paused
        // activity gets no updates.
        if (App.getInstance().isLogined())
            App.getInstance().setmReadMessageCountInterface(mReadMessageCountInterface);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().setmReadMessageCountInterface(null);
    }

    @Override
    protected void initViews() {
        lv_content = (ListView) findView(R.id.msg_lv);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.text_message_center));
        findView(R.id.iv_share_img).setVisibility(View.INVISIBLE);
        findView(R.id.tv_back).setOnClickListener(onClickListener);
    }

    /**
     * MsgBiz is built once and reused. Every call still issues a new request.
     */
    public void initData() {
        if (Helper.isNull(msgBiz)) {
            msgBiz = new MsgBiz(MsgActivity.this, new MsgBiz.OnMsgListener() {

                @Override
                public void onResponeOk(List<MessageModule> messageModuleList) {
                    if (Helper.isNotNull(messageModuleList)) {
                        clearLoadAnim(lv_content, loadAnim);
                        // The list is kept for the handler and the click listener. A null response
                        // keeps the previous list.
                        MsgActivity.this.messageModuleList = messageModuleList;

                        adapter = new MsgListviewAdapter(MsgActivity.this, messageModuleList);
                        lv_content.setAdapter(adapter);
                    } else {
                        noDataLoadAnim(lv_content, loadAnim);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    noDataLoadAnim(lv_content, loadAnim);
                    lv_content.setVisibility(View.GONE);
                }
            });
        }
        msgBiz.request();
    }

    @Override
    protected void reload() {
        noNetReload();

        // Clicks are handled only after reload. Until a list arrives, the null check makes them do
        // nothing.
        lv_content.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(lv_content, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (Helper.isNotNull(messageModuleList)) {
                // Types 1 and 6 are opened for a result, so coming back reloads the list. Type 3
                // is not, and other types are ignored.
                switch (messageModuleList.get(position).getType_id()) {
                    case 1:
                        startActivityForResult(new Intent(MsgActivity.this, RedIntegralActivity.class)
                                .putExtra(RedIntegralActivity.TYPE, 1)
                                .putExtra(RedIntegralActivity.TITLE, messageModuleList.get(position).getType_name()), CODE);
                        break;
                    case 6:
                        startActivityForResult(new Intent(MsgActivity.this, RedIntegralActivity.class)
                                .putExtra(RedIntegralActivity.TYPE, 6)
                                .putExtra(RedIntegralActivity.TITLE, messageModuleList.get(position).getType_name()), CODE);
                        break;
                    case 3:
                        startActivity(new Intent(MsgActivity.this, RedIntegralActivity.class)
                                .putExtra(RedIntegralActivity.TYPE, 3)
                                .putExtra(RedIntegralActivity.TITLE, messageModuleList.get(position).getType_name()));
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RedIntegralActivity always returns RESULT_OK from its back path, so returning from it
        // triggers a reload.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            noNetReload();
        }
    }
}
