/*
 * Describes one token holding as text fields plus available and frozen amounts held as BigDecimal,
 * and makes it Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must visit fields in the same order, because a Parcel is read back by
 * position. CREATOR hands each incoming Parcel to that constructor.
 */
package com.k.star.demo.entity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CoinInfo implements Parcelable {
    private String address;
    private String tokenId;
    private String tokenMoney;
    private String tokenName;
    private String tokenNumber;
    private String tokenLogo;
    /**
     * These two amounts are BigDecimal rather than strings, so they cross the Parcel as serialized
     * objects instead of text.
     */
    private BigDecimal availableNumber;
    private BigDecimal freezeNumber;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenMoney() {
        return tokenMoney;
    }

    public void setTokenMoney(String tokenMoney) {
        this.tokenMoney = tokenMoney;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public BigDecimal getAvailableNumber() {
        return availableNumber;
    }

    public void setAvailableNumber(BigDecimal availableNumber) {
        this.availableNumber = availableNumber;
    }

    public BigDecimal getFreezeNumber() {
        return freezeNumber;
    }

    public void setFreezeNumber(BigDecimal freezeNumber) {
        this.freezeNumber = freezeNumber;
    }

    public String getTokenLogo() {
        return tokenLogo;
    }

    public void setTokenLogo(String tokenLogo) {
        this.tokenLogo = tokenLogo;
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes address, then the two amounts, then the remaining strings, in the order the Parcel
     * constructor reads them; reordering or adding a field here without the same change there
     * shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeSerializable(this.availableNumber);
        dest.writeSerializable(this.freezeNumber);
        dest.writeString(this.tokenId);
        dest.writeString(this.tokenLogo);
        dest.writeString(this.tokenMoney);
        dest.writeString(this.tokenName);
        dest.writeString(this.tokenNumber);
    }

    public CoinInfo() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; the casts assume both
     * serialized values are BigDecimal.
     */
    protected CoinInfo(Parcel in) {
        this.address = in.readString();
        this.availableNumber = (BigDecimal) in.readSerializable();
        this.freezeNumber = (BigDecimal) in.readSerializable();
        this.tokenId = in.readString();
        this.tokenLogo = in.readString();
        this.tokenMoney = in.readString();
        this.tokenName = in.readString();
        this.tokenNumber = in.readString();
    }

    /**
     * Parcelable requires this factory so the framework can rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<CoinInfo> CREATOR = new Creator<CoinInfo>() {
        @Override
        public CoinInfo createFromParcel(Parcel source) {
            return new CoinInfo(source);
        }

        @Override
        public CoinInfo[] newArray(int size) {
            return new CoinInfo[size];
        }
    };
}
