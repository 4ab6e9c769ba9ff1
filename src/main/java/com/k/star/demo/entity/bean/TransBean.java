/*
 * A trade summary: totals and price as strings, plus its item list.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class TransBean {
    public String totalQuantity;
    public String txQuantity;
    public String price;
    public List<TransItem> list;
}
