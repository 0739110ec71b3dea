package com.evnovik.model;

/**
 * One dashboard row: a title, its count and its percentage (also read as the value).
 */
public class DashboardItem {
    private String title;
    private String count;
    private String percentage;

    public DashboardItem(String title, String count, String percentage) {
        this.title = title;
        this.count = count;
        this.percentage = percentage;
    }

    public DashboardItem(String title, String count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() { return title; }
    public String getCount() { return count; }
    public String getPercentage() { return percentage; }
    public String getValue() { return percentage; }
}
