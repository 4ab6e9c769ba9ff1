/*
 * Holds a full notice: its title, content and last update time.
 */
package com.k.star.demo.entity.bean;

public class Notice {
    public String id;
    public String title;
    public String content;
    public String updateTime;
}
