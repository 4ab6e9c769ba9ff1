/*
 * Plain data holder pairing a profit total string with a list of NodeIncome entries, shaped like
 * MiningBean but with a different element type.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class NodeIncomeBean {

    private String profitNumber;
    private List<NodeIncome> profitLis;

    public List<NodeIncome> getProfitLis() {
        return profitLis;
    }

    public void setProfitLis(List<NodeIncome> profitLis) {
        this.profitLis = profitLis;
    }

    public String getProfitNumber() {
        return profitNumber;
    }

    public void setProfitNumber(String profitNumber) {
        this.profitNumber = profitNumber;
    }

}
