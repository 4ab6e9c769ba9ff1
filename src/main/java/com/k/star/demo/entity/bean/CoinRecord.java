/*
 * Plain record of one coin movement; quantity, fee and time are kept as strings, with no parsing
 * here.
 */
package com.k.star.demo.entity.bean;

/**
 * A recharge (type 0) or withdrawal record; status 0..5 from under review to failed.
 */
public class CoinRecord {
    public int type;
    public int status;
    public String createTime;
    public String txId;
    public String minersFee;
    public String quantity;
    public String tokenName;
    public String address;
}
