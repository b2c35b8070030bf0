package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class splits "length:payload" packets out of the received stream
 */
public class NONoTcpPacketParser {
    private String packetCache="";

    /**
     * combine two part of pack
     * @param packet received data to append to the cache
     */
    public void grabPacket(String packet){
        packetCache=packetCache+packet;
    }

    /**
     * this method parse packetCache to get one packet
     * @return the packet payload, or "" if no complete packet is cached
     */
    public  String parsePacket(){
        // The first "length:" header anywhere in the cache is used, and its digits must start at
        // 1-9, so a header can never read as a zero length.
        Pattern pt=Pattern.compile("[1-9][0-9]*:");
        Matcher mc=pt.matcher(packetCache);
        if(mc.find()==false){
            return  "";
        }
        String packetLengthWithColon=mc.group(0);
        int packetStart=mc.start(0);
        int packetLengthWithColonLength=mc.end(0)-mc.start(0);
        //packetLength tell us how much character we need to grab
        String number=StringUtils.substr(packetLengthWithColon,0,packetLengthWithColonLength-1);
        int packetLength=Integer.valueOf(number);
        String returnPacket =StringUtils.substr(packetCache,
                packetStart+packetLengthWithColonLength,packetLength);
        // For a cache of "5:hello3:abc", start is 0, the header is 2 chars and the length is 5, so
        // "hello" is returned, tail is 7 and "3:abc" stays cached.
        int tail=packetStart+packetLengthWithColonLength+packetLength;//the packet next to return packet
        int length=packetCache.length();
        // An incomplete packet returns "" and leaves the cache untouched so a later grabPacket can
        // complete it.
        if(tail>length){
            returnPacket="";
        }else {
            try {
                // Any text before the header is dropped along with the returned packet.
                packetCache = packetCache.substring(tail, length);
            }catch (Exception e){
                returnPacket="";
            }
        }
        return returnPacket;
    }

    /**
     * prefix the packet with its length so it can be sent over the socket
     * @param packet payload to wrap
     * @return "length:payload"
     */
    public static String tcpSenderPacketWrapper(String packet){
        // The length counts Java chars, the same unit parsePacket cuts by.
        String packetLength=String.valueOf(packet.length());
        return packetLength+":"+packet;
    }
}
