// Stand-in for the Umeng push SDK: one push message, built from its JSON form
// ({"display_type":"notification"|"custom","title":..,"text":..,"builder_id":1,"extra":{..}}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	/** "custom" for a message handed to dealWithCustomMessage, anything else shows a notification. */
	public String display_type;
	public String title;
	public String text;
	public int builder_id;

	private final JSONObject mRaw;

	public UMessage(JSONObject raw) {
		mRaw = raw;
		display_type = raw.optString("display_type", "notification");
		title = raw.has("title") ? raw.optString("title") : null;
		text = raw.has("text") ? raw.optString("text") : null;
		builder_id = raw.optInt("builder_id", 0);
	}

	/** The message as received, including its "extra" part. */
	public JSONObject getRaw() {
		return mRaw;
	}
}
