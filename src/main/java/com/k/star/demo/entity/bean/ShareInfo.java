/*
 * Plain holder for a share card; all fields are strings, with no checks or formatting.
 */
package com.k.star.demo.entity.bean;

/**
 * The texts and download link of a share task's share card.
 */
public class ShareInfo {
    public String id;
    public String title;
    public String puTitle;
    public String content;
    public String advert;
    public String wechat;
    public String downloadURL;
}
