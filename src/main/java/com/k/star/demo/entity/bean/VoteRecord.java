/*
 * One vote or redemption row; voteNumber is a BigDecimal, so the amount keeps its exact decimals.
 */
package com.k.star.demo.entity.bean;

import java.math.BigDecimal;

/**
 * type 0 is a vote, anything else a redemption (arriving at arriveTime).
 */
public class VoteRecord {
    public String nodeName;
    public String voteTime;
    public String arriveTime;
    public int type;
    public BigDecimal voteNumber;
}
