/*
 * Pairs an operator with the uid of a message being acknowledged, exposed through read-only
 * getters.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.RealOperator;

public class ACKMessageArgs {
    public ACKMessageArgs(RealOperator noNoOperator, String msg_uid) {
        this.noNoOperator = noNoOperator;
        this.msg_uid = msg_uid;
    }

    public String getMsg_uid() {
        return this.msg_uid;
    }

    public RealOperator getNoNoOperator() {
        return this.noNoOperator;
    }

    /**
     * Package-private, so only this package can change them after construction.
     */
    String msg_uid;
    RealOperator noNoOperator;
}
