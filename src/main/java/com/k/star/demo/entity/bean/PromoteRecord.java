/*
 * Public-field record of one invite: a time, an inviter id, a mobile and a user id.
 */
package com.k.star.demo.entity.bean;

public class PromoteRecord {
    public String inviteTime;
    public String inviteUserId;
    public String mobile;
    public String userId;
}
