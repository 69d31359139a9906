/*
 * Collects a name and an 18-character identity number and submits them through AddIdentityBiz. A
 * name passed under USERNAME is prefilled and locked. On success the response is filled in with
 * the entered values, and the cached user, if any, is marked as having an identity set. The
 * response is then returned to the caller under IDENTITY with RESULT_OK; a failure only shows the
 * message.
 */
package com.calvera.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.AddIdentityBiz;
import com.calvera.widget.ClearEditText;

public class AddIdentityActivity extends AppActivity {

  private ClearEditText cetName, cetIdentity;
  private AddIdentityBiz addIdentityBiz;
  /**
   * Values from the last confirm tap, read back by the success listener to fill the response.
   */
  private String idName, identity;
  private String userName;

  /**
   * Intent extra keys: USERNAME is read from the launching intent, and IDENTITY carries the result
   * back.
   */
  public static String USERNAME = "user_name";

  public static String IDENTITY = "identity";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_identity);
    initializationData();
  }

  @Override protected void getParams_2() {
    Intent data = getIntent();
    if (Helper.isNotNull(data)) {
      if (data.hasExtra(USERNAME)) {
        userName = data.getStringExtra(USERNAME);
      }
    }
  }

  @Override protected void initViews() {
    findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
    ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_overseas_ads_activity);
    cetName = (ClearEditText) findView(R.id.cet_name);
    cetIdentity = (ClearEditText) findView(R.id.cet_identity);
  }

  @Override protected void reload() {
    // Locks the passed name by making it unfocusable and hiding its clear icon, so the submitted
    // name matches the one given.
    if (Helper.isNotEmpty(userName)) {
      cetName.setText(userName);
      cetName.setFocusable(false);
      cetName.setClearIconVisible(false);
    }
  }

  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {

      switch (v.getId()) {
        case R.id.btn_confirm:
          confirmBtn();
          break;
        case R.id.tv_back:
          doBack(-1, null);
          break;
      }
    }
  };

  private void confirmBtn() {
    // Values are not trimmed, so spaces count toward the length; checks run as name empty,
    // identity empty, then length.
    idName = cetName.getText().toString();
    identity = cetIdentity.getText().toString();
    if (Helper.isEmpty(idName)) {
      ToastUser.showToast(R.string.text_id_name_empty);
    } else if (Helper.isEmpty(identity)) {
      ToastUser.showToast(R.string.text_identity_empty);
    } else if (18 != identity.length()) {
      ToastUser.showToast(R.string.text_identity_length, identity.length());
    } else {
      if (Helper.isNull(addIdentityBiz)) {
        // Built once on the application context and reused for later confirm taps.
        addIdentityBiz = new AddIdentityBiz(getApplicationContext(), addIdentityListener);
      }
      addIdentityBiz.request(idName, identity);
    }
  }

  private AddIdentityBiz.AddIdentityListener addIdentityListener =
      new AddIdentityBiz.AddIdentityListener() {
        @Override public void onAddSuccess(IdentityBeanResp identityBeanResp) {
          // The response's record_id is copied into id, and name and ID_card are filled from the
          // submitted values.
          identityBeanResp.id = identityBeanResp.record_id;
          identityBeanResp.name = idName;
          identityBeanResp.ID_card = identity;
          //标记已设置身份证并更新缓存的用户信息
          User user = App.getInstance().getUser_2();
          // The flag is updated and written back only when a cached user exists.
          if(Helper.isNotNull(user)){
            user.ID_cards_seted = 1;
            App.getInstance().setUser(user);
          }
          Intent data = new Intent();
          data.putExtra(IDENTITY, identityBeanResp);
          setResult(RESULT_OK, data);
          // The result is set before this call, which just finishes, so the caller receives
          // RESULT_OK with the data.
          doBack(RESULT_OK, null);
        }

        @Override public void onAddFail(String msg, int responseCode) {
          ToastUser.showToast(msg);
        }
      };

  @Override protected void doBack(int keyCode, KeyEvent event) {
    finish();
  }
}
