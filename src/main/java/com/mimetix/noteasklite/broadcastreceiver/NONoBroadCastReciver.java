/*
 * Turns each received broadcast into a message bean by reading the message string from the intent
 * extra, unpacking it, logging the bean as JSON and showing its payload in a short toast. Messages
 * of any type other than -1 are also logged by payload and passed on as a "new_message" event
 * through the shared event model.
 */
package com.mimetix.noteasklite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.EventDrivenModel;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.GeneralBeanSerial;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;

/**
 * the reciver used to recive nono messages by broadcast
 */
public class NONoBroadCastReciver  extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("com.windString.NONoSDK.message");
        GeneralMessageBean messageBean = GeneralBeanSerial.unPackGeneralMessageBean(message);
        Log.d("NONoMsg", new Gson().toJson(messageBean));
        // Type -1 only shows the toast; it is neither logged by payload nor emitted as an event.
        switch (messageBean.msg_type){
            case -1:{
                Toast.makeText(context,messageBean.msg_payload,Toast.LENGTH_SHORT).show();
            }break;
            default:{
                Toast.makeText(context,messageBean.msg_payload,Toast.LENGTH_SHORT).show();
                Log.d("NONoMsg", messageBean.msg_payload);
                EventDrivenModel.getSingleInstance().emit("new_message", messageBean.msg_payload, 0);
            }
        }
    }
}
