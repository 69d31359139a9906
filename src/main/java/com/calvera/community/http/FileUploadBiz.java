/*
 * Uploads a list of local files through HttpBiz's doUpload and hands the listener the list of
 * strings parsed from the reply. Failures from the base class are passed on with their message and
 * code.
 */
package com.calvera.community.http;

import android.content.Context;

import com.calvera.common.HttpBiz;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FileUploadBiz extends HttpBiz {

    private OnFileUploadListener mListener;

    public FileUploadBiz(Context context, OnFileUploadListener l) {
        super(context);
        mListener = l;
    }

    public void request(List<String> filePath) {
        doUpload("ECMobile/?url=/fileUpload", filePath);
    }

    @Override
    public void onResponse(String result, int requestCode) {
        // With no listener the reply is not parsed at all.
        if (mListener != null) {
            List<String> urlList = parseList(result, new TypeToken<List<String>>(){}.getType());
            mListener.onUploadSuccess(urlList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mListener != null) {
            mListener.onUploadFail(msg, responseCode);
        }
    }


    public interface OnFileUploadListener {
        void onUploadSuccess(List<String> urlList);
        void onUploadFail(String msg, int responseCode);
    }
}
