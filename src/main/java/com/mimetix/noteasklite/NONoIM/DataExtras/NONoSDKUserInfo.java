/*
 * Carries a user id plus a server IP and port between Android components as a Parcelable.
 */
package com.mimetix.noteasklite.NONoIM.DataExtras;

import android.os.Parcel;
import android.os.Parcelable;

public class NONoSDKUserInfo implements Parcelable {
    public int NONoId;
    public String NONo_SERVER_IP;
    public int NONo_SERVER_PORT;

    @Override
    public int describeContents() {
        return 0;
    }

    public NONoSDKUserInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, IP, port, and the Parcel constructor must read them back in
        // exactly this order, since a Parcel stores no field names.
        dest.writeInt(this.NONoId);
        dest.writeString(this.NONo_SERVER_IP);
        dest.writeInt(this.NONo_SERVER_PORT);
    }

    protected NONoSDKUserInfo(Parcel in) {
        this.NONoId = in.readInt();
        this.NONo_SERVER_IP = in.readString();
        this.NONo_SERVER_PORT = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NONoSDKUserInfo> CREATOR = new Parcelable.Creator<NONoSDKUserInfo>() {
        @Override
        public NONoSDKUserInfo createFromParcel(Parcel source) {
            return new NONoSDKUserInfo(source);
        }

        @Override
        public NONoSDKUserInfo[] newArray(int size) {
            return new NONoSDKUserInfo[size];
        }
    };
}
