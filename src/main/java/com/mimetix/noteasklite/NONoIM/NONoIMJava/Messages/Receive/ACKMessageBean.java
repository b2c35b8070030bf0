/*
 * Holds only a message uid, set directly through its public field.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive;

public class ACKMessageBean {
    public String msg_uid;
    /*
    * msg_uid:
    * 独一无二的对消息体的标识
    * */
}
