/*
 * Plain data holder describing one node: id, logo, name, type, ranking, vote figures and two
 * contact fields. Every field, including the counts and the ranking, is a String, so nothing here
 * orders or compares them numerically, and a caller sorting by ranking or voteNumber must parse
 * them first. Setters accept null and empty values without checks.
 */
package com.k.star.demo.entity.bean;

public class NodeDetail {

    private String communitiesNumber;
    private String id;
    private String nodeLogo;
    private String nodeName;
    private String nodeType;
    private String ranking;
    private String userWechat;
    private String voteNumber;
    private String voter;
    private String wechat;

    public String getCommunitiesNumber() {
        return communitiesNumber;
    }

    public void setCommunitiesNumber(String communitiesNumber) {
        this.communitiesNumber = communitiesNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeLogo() {
        return nodeLogo;
    }

    public void setNodeLogo(String nodeLogo) {
        this.nodeLogo = nodeLogo;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    /**
     * userWechat and wechat are separate fields with their own accessors; setting one never
     * changes the other.
     */
    public String getUserWechat() {
        return userWechat;
    }

    public void setUserWechat(String userWechat) {
        this.userWechat = userWechat;
    }

    public String getVoteNumber() {
        return voteNumber;
    }

    public void setVoteNumber(String voteNumber) {
        this.voteNumber = voteNumber;
    }

    public String getVoter() {
        return voter;
    }

    public void setVoter(String voter) {
        this.voter = voter;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
