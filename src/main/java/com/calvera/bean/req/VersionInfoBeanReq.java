/*
 * Builds the version-check request body from a fixed platform code and the app's current version,
 * which ApplicationHelper reads from the application context.
 */
package com.calvera.bean.req;

import com.calvera.app.App;
import com.calvera.lib.help.ApplicationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description:版本更新
 */
public class VersionInfoBeanReq {
	//平台类型版本（0、android；1、ios）,版本号
	
	
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("platform", "0");
		localItemObject.put("version_build", ApplicationHelper.getCurrentVersion(App.getInstance().getApplicationContext()));
		return localItemObject;
	}
}
