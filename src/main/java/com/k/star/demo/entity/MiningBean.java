/*
 * Plain data holder pairing a profit total, kept as a string, with a list of MiningRecord entries;
 * getters and setters pass values through unchanged, with no copying or validation.
 */
package com.k.star.demo.entity;

import com.k.star.demo.entity.bean.MiningRecord;

import java.util.List;

public class MiningBean {

    private String profitNumber;
    private List<MiningRecord> profitLis;

    public List<MiningRecord> getProfitLis() {
        return profitLis;
    }

    public void setProfitLis(List<MiningRecord> profitLis) {
        this.profitLis = profitLis;
    }

    public String getProfitNumber() {
        return profitNumber;
    }

    public void setProfitNumber(String profitNumber) {
        this.profitNumber = profitNumber;
    }
}
