/*
 * Groups the home screen's tasks, banners and notices in one object.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

public class HomeBean {
    public List<TaskItem> taskInfos;
    public List<BannerInfo> bannerInfos;
    public List<HomeNotice> noticeList;
}
