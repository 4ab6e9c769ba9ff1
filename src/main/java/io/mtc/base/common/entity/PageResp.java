/*
 * Has no logic: parsing fills the public fields directly.
 */
package io.mtc.base.common.entity;

import java.util.List;

/**
 * One page of a list: its items and the paging fields the server sends with them.
 */
public class PageResp<T> {
    public List<T> list;
    public int total, pageNum, pageSize;
}
