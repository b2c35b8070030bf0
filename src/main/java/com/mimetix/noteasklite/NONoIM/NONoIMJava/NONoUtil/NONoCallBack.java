package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;

/**
 * this is the call-backs which sdk expose to developers it includes:
 * when call-back has been registered,this class's implement methods can be
 * called back
 */
public interface NONoCallBack {
    //callback when NONo-sdk successfully connect to server
    void connectServerSuccessHandler();

    //callback when NONo-sdk failed to connect to server
    void connectServerFailedHandler();

    //callback when NONo-sdk send message failed
    void sendMsgFailedHandler(SendMessageBean message);

    //callback when NONo-sdk get new message
    void newMessageCB(GeneralMessageBean msg);

    //all exception will call-back this method
    void onSomeExceptionHandler();

    //when TCP socket connection is broken this will be called
    void NONoSocketUnWrittableHandler();
}
