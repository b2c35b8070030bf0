/*
 * Outgoing message: a command, own id and receiver id, plus a nested message with uid, payload and
 * type.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send;

public class SendMessageBean {
    public String cmd;
    public int id;
    public int receiver_id;
    public static class Message {
        public String msg_uid;
        public String msg_payload;
        public int msg_type;
    }

    public Message msg;
    /*
    * cmd:
    * 指令
    *
    * id:
    * 自己的id
    *
    * msg:
    * 消息体
    * */
}
