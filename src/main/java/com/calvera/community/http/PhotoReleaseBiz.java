/*
 * Publishes a community post. requestRelease builds a chat_detail object holding the images, the
 * description and an optional activity, and adds version info beside it. onResponse turns the
 * status block into a success or failure callback, and transport failures are forwarded.
 */
package com.calvera.community.http;

import com.calvera.bean.CommunityImage;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReleaseBiz extends HttpBiz2 {

    OnPhotoReleaseListener listener;

    public PhotoReleaseBiz(OnPhotoReleaseListener listener) {
        this.listener = listener;
    }

    public void requestRelease(String description, CommunityImage[] images, int act_id, String act_title) {
        JSONObject params = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Each image is serialized by its own createJSONObject, in array order.
            for (CommunityImage image : images) {
                array.put(image.createJSONObject());
            }
            JSONObject jobj = new JSONObject();
            jobj.put("images", array);
            // The activity fields are sent only for a positive id; e.g. act_id 0 omits both act_id
            // and act_title.
            if(act_id > 0) {
                jobj.put("act_id", act_id);
                jobj.put("act_title", act_title);
            }
            jobj.put("description", description);
            params.put("chat_detail", jobj);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        // If building the body throws a JSONException, the post still goes out with the fields put
        // before the failure.
        doPost("Education/?url=/community/chatAdd", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (listener != null) {
            try {
                JSONObject jobj = new JSONObject(response);
                JSONObject resObj = jobj.getJSONObject("status");
                // succeed == 1 is success. Any other value is reported with error_code and
                // error_desc. If those fields are missing or the body is malformed, the catch
                // below reports a failure.
                if(resObj.getInt("succeed") == 1){
                    listener.onResponeOk();
                } else {
                    int errCode = resObj.getInt("error_code");
                    String error_desc = resObj.getString("error_desc");
                    listener.onResponeFail(error_desc, errCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches any exception, not only JSONException, and reports its toString text
                // with code 0.
                listener.onResponeFail(e.toString(), 0);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (listener != null) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnPhotoReleaseListener {
        void onResponeOk();

        void onResponeFail(String msg, int responseCode);
    }
}
