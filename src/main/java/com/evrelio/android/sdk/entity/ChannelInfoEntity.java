/*
 * Holds one channel's ID, name and type together with its provider ID and code, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order: int, String, int, int, String. CREATOR rebuilds instances
 * through that constructor.
 */
package com.evrelio.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelInfoEntity implements Parcelable {
    private int ChannelID;
    private String ChannelName;
    private int ChannelType;
    private int ProviderID;
    private String ProviderCode;

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public int getProviderID() {
        return ProviderID;
    }

    public void setProviderID(int providerID) {
        ProviderID = providerID;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }


    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor; any mismatch shifts every later read.
        dest.writeInt(this.ChannelID);
        dest.writeString(this.ChannelName);
        dest.writeInt(this.ChannelType);
        dest.writeInt(this.ProviderID);
        dest.writeString(this.ProviderCode);
    }

    /**
     * Public no-argument constructor: the ints stay 0 and the strings null until set.
     */
    public ChannelInfoEntity() {
    }

    protected ChannelInfoEntity(Parcel in) {
        this.ChannelID = in.readInt();
        this.ChannelName = in.readString();
        this.ChannelType = in.readInt();
        this.ProviderID = in.readInt();
        this.ProviderCode = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<ChannelInfoEntity> CREATOR = new Parcelable.Creator<ChannelInfoEntity>() {
        @Override
        public ChannelInfoEntity createFromParcel(Parcel source) {
            return new ChannelInfoEntity(source);
        }

        @Override
        public ChannelInfoEntity[] newArray(int size) {
            return new ChannelInfoEntity[size];
        }
    };
}
