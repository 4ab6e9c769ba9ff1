package com.k.star.demo.entity.bean;

/**
 * Declares no fields, so instances carry no banner data.
 */
public class HomeBanner {
}
