/*
 * Plain holder for a share task's detail. imgUrl holds one screenshot address per list entry.
 * applyStatus is this user's state for the task.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

/**
 * A share task with this user's applyStatus and the screenshots (imgUrl) uploaded for it.
 */
public class TaskDetail {
    public String id;
    public String title;
    public String content;
    public String price;
    public String taskDictName;
    public String checkClaim;
    public int taskNum;
    public int applyStatus;
    public List<String> imgUrl;
}
