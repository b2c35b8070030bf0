/*
 * Converts GeneralMessageBean objects to and from JSON with one shared Gson instance.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;

import java.lang.reflect.Type;

public class GeneralBeanSerial {
    static Gson gson = new Gson();
    /**
     * The type is captured once through an anonymous TypeToken subclass and reused by every unpack
     * call.
     */
    static Type GeneralMessageBeanType = new TypeToken<GeneralMessageBean>() {
    }.getType();

    public static String packGeneralMessageBean(GeneralMessageBean generalMessageBean) {
        return gson.toJson(generalMessageBean);
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static GeneralMessageBean unPackGeneralMessageBean(String GeneralMessageBeanPack) {
        return gson.fromJson(GeneralMessageBeanPack, GeneralMessageBeanType);
    }
}
