package com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive;

/**
 * Field names are the JSON keys Gson reads and writes.
 */
public class GeneralMessageBean {
    public String msg_uid;
    public int msg_type;
    public String msg_payload;
    public int msg_sender_id;
    /*
    * msg_uid:
    * 独一无二的对消息体的标识
    *
    * msg_type:
    * 消息类型
    *
    * msg_payload:
    * 消息载荷内容
    *
    * msg_sender_id:
    * 消息发送者id
    * */
}
