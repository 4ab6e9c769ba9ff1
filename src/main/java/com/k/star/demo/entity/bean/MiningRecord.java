/*
 * Holds one mining profit entry: its time and amount, both strings.
 */
package com.k.star.demo.entity.bean;

public class MiningRecord {
    public String profitTime;
    public String profit;
}
