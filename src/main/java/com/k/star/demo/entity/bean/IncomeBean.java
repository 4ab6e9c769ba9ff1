/*
 * Plain data holder for two income totals, kept as strings, alongside a list of Income entries;
 * accessors store and return references unchanged.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class IncomeBean {

    private String profitTokenNumber;
    private String profitIntegralNumber;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show up through
     * getProfitLis.
     */
    private List<Income> profitLis;

    public String getProfitIntegralNumber() {
        return profitIntegralNumber;
    }

    public void setProfitIntegralNumber(String profitIntegralNumber) {
        this.profitIntegralNumber = profitIntegralNumber;
    }

    public String getProfitTokenNumber() {
        return profitTokenNumber;
    }

    public void setProfitTokenNumber(String profitTokenNumber) {
        this.profitTokenNumber = profitTokenNumber;
    }

    public List<Income> getProfitLis() {
        return profitLis;
    }

    public void setProfitLis(List<Income> profitLis) {
        this.profitLis = profitLis;
    }
}
