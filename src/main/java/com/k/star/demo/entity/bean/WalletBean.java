/*
 * Plain data holder for a wallet summary: vote and money totals as strings plus a list of CoinInfo
 * holdings; unlike CoinInfo, this class is not Parcelable.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class WalletBean {
    private String voteNum;
    private String money;
    private List<CoinInfo> list;

    public String getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<CoinInfo> getList() {
        return list;
    }

    public void setList(List<CoinInfo> list) {
        this.list = list;
    }

}
