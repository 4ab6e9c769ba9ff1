/*
 * Each field maps to one USER_INFO column listed in UserInfoDao.Properties. Adding a field means
 * adding a property, a column in createTable, and the matching bind and read steps there.
 */
package com.k.star.demo.entity.dao;

/**
 * The logged-in user, stored by UserInfoDao (table USER_INFO) and filled by Gson from the
 * server's user JSON.
 */
public class UserInfo {

    /**
     * A boxed Long, so null can mean no row yet; UserInfoDao then lets SQLite pick the row id and
     * writes it back here.
     */
    private Long id;
    private String mobile;
    private String rewardNumber;
    private String inviteMobile;
    /** 0 while no pay password is set, 1 once it is. */
    private int payPasswordStatus;
    /** The user's own invite code. */
    private String code;

    public UserInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRewardNumber() {
        return rewardNumber;
    }

    public void setRewardNumber(String rewardNumber) {
        this.rewardNumber = rewardNumber;
    }

    public String getInviteMobile() {
        return inviteMobile;
    }

    public void setInviteMobile(String inviteMobile) {
        this.inviteMobile = inviteMobile;
    }

    public int getPayPasswordStatus() {
        return payPasswordStatus;
    }

    public void setPayPasswordStatus(int payPasswordStatus) {
        this.payPasswordStatus = payPasswordStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
