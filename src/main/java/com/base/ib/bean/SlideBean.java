/*
 * Plain public fields with no logic; each field stays null until something assigns it.
 */
package com.base.ib.bean;

/**
 * One banner slide: picture, link, id and title, with the tracking fields the banner reports.
 */
public class SlideBean {
    public String id;
    public String title;
    public String pic;
    public String jump_url;
    public String activityname;
    public String server_jsonstr;
}
