/*
 * Holds a node in the node list. quota and profit are BigDecimal, so amounts keep their exact
 * decimals.
 */
package com.k.star.demo.entity.bean;

import java.math.BigDecimal;

public class NodeItem {
    public String nodeId;
    public String nodeName;
    public String nodeLogo;
    public String userNum;
    public String nodeNum;
    public int nodeRanking;
    public BigDecimal quota;
    public BigDecimal profit;
}
