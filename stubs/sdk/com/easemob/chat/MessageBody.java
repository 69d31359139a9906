// Stand-in for the EaseMob chat SDK: the body of a message (text or image).
package com.easemob.chat;

public abstract class MessageBody {
}
