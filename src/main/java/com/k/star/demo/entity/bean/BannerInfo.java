/*
 * Holds one banner entry of the home data.
 */
package com.k.star.demo.entity.bean;

/**
 * One home banner item; logoUrl is the picture it shows.
 */
public class BannerInfo {
    public String logoUrl;
}
