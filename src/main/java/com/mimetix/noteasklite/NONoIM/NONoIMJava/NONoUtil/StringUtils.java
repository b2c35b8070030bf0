package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil;

/**
 * this is utils of java String
 */
public class StringUtils {

    /**
     * cut a string
     * @param origin origin string you want to cut
     * @param begin when should you begin
     * @param length length of substring
     * @return substring, or "" if the range is invalid
     */
    public static String substr(String origin,int begin,int length){
        // A null origin or an out-of-range span gives "" instead of throwing, just like a real
        // empty cut.
        int end=begin+length;
        String ret="";
        try {
            ret = origin.substring(begin, end);
        }
        catch (Exception e){
            // out of range: fall back to an empty string
        }
        return ret;
    }

}
