/*
 * Plain data holder for an invite code and three link strings; each setter stores its value as
 * given and each getter returns it, with no null or format checks.
 */
package com.k.star.demo.entity.bean;

public class InviteBean {

    private String code;
    private String downloadAndroid;
    private String downloadIos;
    private String shareUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDownloadAndroid() {
        return downloadAndroid;
    }

    public void setDownloadAndroid(String downloadAndroid) {
        this.downloadAndroid = downloadAndroid;
    }

    public String getDownloadIos() {
        return downloadIos;
    }

    public void setDownloadIos(String downloadIos) {
        this.downloadIos = downloadIos;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
