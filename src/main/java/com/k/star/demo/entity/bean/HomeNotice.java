/*
 * Holds a home notice headline; type picks where a tap leads.
 */
package com.k.star.demo.entity.bean;

/**
 * type 0 opens the notice list, 1 goes to the task tab.
 */
public class HomeNotice {
    public String id;
    public String title;
    public int type;
}
