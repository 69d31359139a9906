/*
 * Reads the region.json asset once into a static JSONObject and answers province and sub-area
 * lookups by parsing its arrays with Gson into AreaInfo lists. getInstance creates the single
 * instance lazily and reads the asset in its constructor, so every lookup depends on that read
 * having succeeded. Province lists are cached per instance, while sub-area lists are parsed again
 * on each call.
 */
package com.calvera.filter;

import android.content.Context;
import android.util.Log;

import com.calvera.bean.AreaInfo;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    地区
 */
public class AreaCodeUtil {

	private final static String TAG = "AreaCodeUtil";
	
	public static AreaCodeUtil mInstance;
	private static JSONObject mAreajsonObject;
	private List<AreaInfo> mProvinceInfos = new ArrayList<AreaInfo>();
	
	
	private AreaCodeUtil(Context context){
		initAreaData(context);
	}
	
	public static  AreaCodeUtil  getInstance(Context context){
		// The check is not synchronized, and only the Context from the first call is used to read
		// assets.
		if(mInstance == null){
			mInstance = new AreaCodeUtil(context);
		}
		return mInstance;
	}
	
	private static void initAreaData(Context context){
		String areaJson = null;
		InputStream input = null;
		try {
			input = context.getAssets().open("region.json");
			byte[] bytes = null;
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			bytes = new byte[4096];
			int len = -1;
			while ((len = input.read(bytes)) != -1) {
				sb.write(bytes, 0, len);
			}
			// The bytes are decoded with the platform default charset.
			areaJson = new String(sb.toByteArray());
			mAreajsonObject = new JSONObject(areaJson);
		} catch (IOException e) {
		} catch (JSONException e) {
			// On a JSON error the message is logged and mAreajsonObject keeps its previous value,
			// which is null on the first load; read errors are not logged.
			Log.e(TAG, e.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public List<AreaInfo> getProvinces(){
		// An empty cache triggers a parse, so an empty provinces array is parsed again on every
		// call.
		if(mProvinceInfos.isEmpty()){
			mProvinceInfos = parseList(mAreajsonObject.opt("provinces").toString(), new TypeToken<List<AreaInfo>>(){}.getType());
		}
		return mProvinceInfos;
	}
	
	public List<AreaInfo> getAreaInfos(String code){
		List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
		// A code absent from the JSON gives a new empty list rather than null.
		if(mAreajsonObject.opt(code) == null){
			return areaInfos;
		}
		areaInfos = parseList(mAreajsonObject.opt(code).toString(), new TypeToken<List<AreaInfo>>(){}.getType());
		return areaInfos;
	}
	
	
	protected static <T> T parse(String jsonString, Class<T> cls) {
        T mEntity = null;
        try {
            Gson gson = new Gson();
            mEntity = gson.fromJson(jsonString, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(cls,e.getMessage());
        }
        return mEntity;
    }

    /**
     * Json to List
     */
    protected static <T> List<T> parseList(final String jsonString, final Type type) {
        // Starts as an empty list, so a JsonSyntaxException returns an empty list instead of null;
        // parse returns null on the same error.
        List<T> mEntity = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            mEntity = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        return mEntity;
    }
	
}
