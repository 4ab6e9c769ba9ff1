/*
 * Holds one row of the user's taken tasks; taskDictId gives its kind, rewardNum its reward.
 */
package com.k.star.demo.entity.bean;

/**
 * A task the user took; status 2 done, 4 timed out, anything else in progress.
 */
public class MyTask {
    public String taskId;
    public String taskName;
    public String rewardNum;
    public String taskDictId;
    public int status;
}
