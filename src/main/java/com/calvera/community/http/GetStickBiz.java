/*
 * Fetches a list of image URLs with a POST that has no parameters, wraps each URL in a StickImage
 * and hands the list to the listener. Only the url array inside the first element of data is read,
 * and transport failures go to onResponseFail.
 */
package com.calvera.community.http;

import com.calvera.bean.StickImage;
import com.calvera.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStickBiz extends HttpBiz2 {

    private OnGetStickListener listener;

    public GetStickBiz(OnGetStickListener listener) {
        this.listener = listener;
    }

    public void requestSticks() {
        doPost("Education/?url=/community/getTagResource", null);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (listener != null) {
            // The listener always gets onResponseSuccess with this list. It stays empty when
            // succeed is not 1 or data is empty, and keeps any images added before a
            // JSONException; e.g. if reading the third URL throws, two are delivered.
            List<StickImage> stickImages = new ArrayList<StickImage>();
            try {
                JSONObject jobj = new JSONObject(response);
                if(jobj.getJSONObject("status").getInt("succeed") == 1){
                    JSONArray objArray = jobj.getJSONArray("data");
                    if(objArray != null && objArray.length()>0){
                        // Later elements of data are ignored.
                        JSONArray array = objArray.getJSONObject(0).getJSONArray("url");
                        for (int i = 0; i < array.length(); i++) {
                            StickImage image = new StickImage();
                            image.url = array.getString(i);
                            stickImages.add(image);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onResponseSuccess(stickImages);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (listener != null) {
            listener.onResponseFail(msg, responseCode);
        }
    }

    public interface OnGetStickListener {
        void onResponseSuccess(List<StickImage> stickImages);

        void onResponseFail(String msg, int responseCode);
    }
}
