/*
 * Holds one node income entry: its time and amount, both strings.
 */
package com.k.star.demo.entity.bean;

public class NodeIncome {
    public String profitTime;
    public String profit;
}
