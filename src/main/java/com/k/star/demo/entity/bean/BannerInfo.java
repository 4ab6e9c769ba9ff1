package com.k.star.demo.entity.bean;

/**
 * One home banner item (formerly the empty HomeBanner); logoUrl is the picture it shows.
 */
public class BannerInfo {
    public String logoUrl;
}
