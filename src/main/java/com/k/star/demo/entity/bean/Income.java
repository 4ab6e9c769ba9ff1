/*
 * Holds one income entry: its kind, time and amount as a string.
 */
package com.k.star.demo.entity.bean;

/**
 * type 1 and 2 are a revenue share, anything else a reward.
 */
public class Income {
    public int type;
    public String createTime;
    public String incomeNum;
}
