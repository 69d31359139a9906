package com.calvera.interfaces;

import com.easemob.chat.EMMessage;

/**
 * 消息接收接口
 */

public interface NewMessageInterface {
	/** 文字 **/
	public void receiveText(EMMessage msg);
	/** 图片 **/
	public void receiveImg(EMMessage msg);
}
