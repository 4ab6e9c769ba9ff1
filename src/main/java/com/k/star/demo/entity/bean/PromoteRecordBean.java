/*
 * Public-field summary of invite figures plus its list of PromoteRecord entries.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class PromoteRecordBean {
    public String inviteNum;
    public String quota;
    public String splitInto;
    public List<PromoteRecord> list;
}
