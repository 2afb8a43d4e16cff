// Stand-in for EaseMob chat SDK 2.x's MessageBody: the content of an EMMessage.
package com.easemob.chat;

public abstract class MessageBody {
}
