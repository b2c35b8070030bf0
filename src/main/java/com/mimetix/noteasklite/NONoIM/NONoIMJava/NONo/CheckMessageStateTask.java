/*
 * Timer task that, when it fires, reports its cached outgoing message to the callback as a failed
 * send.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONo;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

import java.util.TimerTask;

public class CheckMessageStateTask extends TimerTask {
    private NONoCallBack noNoCallBack = null;
    private SendMessageBean cachedMessage;
    public CheckMessageStateTask(NONoCallBack noNoCallBack) {
        this.noNoCallBack = noNoCallBack;
    }
    @Override
    public void run() {
        // Without a callback the run does nothing; setCachedMessage must be called before the
        // timer fires, or the handler receives null.
        if (this.noNoCallBack != null) {
            this.noNoCallBack.sendMsgFailedHandler(this.cachedMessage);
        }
    }
    public void setCachedMessage(SendMessageBean cachedMessage) {
        this.cachedMessage = cachedMessage;
    }
}
