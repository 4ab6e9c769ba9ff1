/*
 * Holds one row of the user's published tasks: price, kind name, the counts fulfilNum and taskNum,
 * and status.
 */
package com.k.star.demo.entity.bean;

/**
 * A task the user published; status 0..4 from unpublished to refused.
 */
public class MyPublish {
    public String id;
    public String title;
    public String starPrice;
    public String taskDictName;
    public int fulfilNum;
    public int taskNum;
    public int status;
}
