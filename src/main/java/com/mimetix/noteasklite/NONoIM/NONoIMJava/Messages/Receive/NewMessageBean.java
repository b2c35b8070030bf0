package com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive;

/**
 * Same fields as GeneralMessageBean except msg_type.
 */
public class NewMessageBean {
    public String msg_uid;
    public String msg_payload;
    public int msg_sender_id;
    /*
    * msg_uid:
    * 独一无二的对消息体的标识
    *
    * msg_payload:
    * 消息载荷内容
    *
    * msg_sender_id:
    * 消息发送者id
    * */


}
