/*
 * A task row with its counts. taskDictId is a string, so it must match "10006" or "10007" exactly
 * to pick a kind.
 */
package com.k.star.demo.entity.bean;

/**
 * A task in a list; taskDictId tells its kind ("10006" share, "10007" comprehensive).
 */
public class TaskItem {
    public String id;
    public String title;
    public String content;
    public String price;
    public String taskDictId;
    public int taskNum;
    public int applayCount;
    public int fulfilNum;
}
