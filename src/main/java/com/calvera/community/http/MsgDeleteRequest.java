/*
 * Deletes one message, identified by its id and category, sending the session and version info
 * with it, and reports the server's status to the listener. The caller's msg_id and type go out as
 * msg_id and type_id.
 */
package com.calvera.community.http;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz2;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDeleteRequest extends HttpBiz2 {

    private OnMsgDeleteListener listener;

    public MsgDeleteRequest(OnMsgDeleteListener listener) {
        this.listener = listener;
    }

    public void request(int msg_id, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("session", App.getInstance().getSession().toJson());
            params.put("type_id", type);
            params.put("msg_id", msg_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        // If any put throws, the post still goes out with only the fields added before it.
        doPost("ECMobile/?url=/user/messageDelete", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (Helper.isNotNull(listener)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject status = jsonObject.getJSONObject("status");
                int succeed = status.getInt("succeed");
                // Only succeed == 0 counts as failure and carries the server's error_code and
                // error_desc; any other value is success.
                if (succeed == 0) {
                    int error_code = status.getInt("error_code");
                    String msg = status.getString("error_desc");
                    listener.onResponeFail(msg, error_code);
                } else {
                    listener.onResponeOk();
                }
            } catch (JSONException e) {
                // A malformed body or a missing field is reported with code -1 and the exception
                // message.
                listener.onResponeFail(e.getMessage(), -1);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnMsgDeleteListener {

        public void onResponeOk();

        public void onResponeFail(String msg, int responseCode);
    }

}
