/*
 * Login session holder; toJson turns uid and sid into a JSON object.
 */
package com.calvera.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录会话：uid + sid，作为 "session" 随请求发送
 */
public class Session {
    public String uid;
    public String sid;

    public Session() {
    }

    /**
     * A null uid or sid leaves its key out, because JSONObject.put removes a key given null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("uid", uid);
        localItemObject.put("sid", sid);
        return localItemObject;
    }
}
