/*
 * One trade entry: price, quantity and token name, all strings.
 */
package com.k.star.demo.entity.bean;

public class TransItem {
    public String price;
    public String quantity;
    public String tokenName;
}
