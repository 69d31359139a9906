// Stand-in for the EaseMob chat SDK: one chat message. A sent one starts in status CREATE and is
// moved on by EMChatManager.sendMessage; a received one (createReceiveMessage, handed in with
// EMChatManager.deliver) is SUCCESS.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT, IMAGE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public enum ChatType {
		Chat
	}

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

	public Direct direct;
	public Status status;

	private final Type mType;
	private final String mMsgId = String.valueOf(sNextId.incrementAndGet());
	private final long mMsgTime = System.currentTimeMillis();
	private final Map<String, JSONObject> mAttributes = new HashMap<String, JSONObject>();
	private MessageBody mBody;
	private String mFrom;
	private String mTo;

	private EMMessage(Type type, Direct direct, Status status) {
		mType = type;
		this.direct = direct;
		this.status = status;
	}

	/** A message to send, from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND, Status.CREATE);
		message.mFrom = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** A message received from another user (set its sender with setFrom). */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE, Status.SUCCESS);
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public Type getType() {
		return mType;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getMsgId() {
		return mMsgId;
	}

	/** When the message was made, in ms. */
	public long getMsgTime() {
		return mMsgTime;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public String getTo() {
		return mTo;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getFrom() {
		return mFrom;
	}

	public void setAttribute(String name, JSONObject value) {
		mAttributes.put(name, value);
	}

	/** The JSON attribute set under name; throws when the message has none. */
	public JSONObject getJSONObjectAttribute(String name) throws JSONException {
		JSONObject value = mAttributes.get(name);
		if (value == null) {
			throw new JSONException("no attribute " + name);
		}
		return value;
	}
}
