/*
 * Plain data holder for five pool figures, all kept as strings rather than numbers, so any
 * arithmetic or formatting falls to the caller after parsing; accessors pass values through
 * unchanged.
 */
package com.k.star.demo.entity.bean;

public class MiningPool {

    /**
     * Values are stored exactly as received; nothing here checks that they parse as numbers.
     */
    private String earnings;
    private String power;
    private String profit;
    private String quota;
    private String userCount;

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

}
