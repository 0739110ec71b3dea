/*
 * Carries a finished customer's name, visit date, mobile, record id and token, plus a duration
 * string that setDiscussionDuration can replace after construction; every other value is fixed
 * once built.
 */
package com.evnovik.model;

/**
 * A completed customer of the sales manager; the time spent is the discussion duration in ms.
 */
public class CustomerItem {
    private String discussionDuration;
    private String name;
    private String date;
    private String mobile;
    private String id;
    private String token;

    public CustomerItem(String salesManagerName, String discussionDuration, String discussionEndTime, String name, String date, String mobile, String id, String token) {
        this.discussionDuration = discussionDuration;
        this.name = name;
        this.date = date;
        this.mobile = mobile;
        this.id = id;
        this.token = token;
    }

    public String getName() { return name; }
    public String getDate() { return date; }
    public String getMobile() { return mobile; }
    /**
     * Returns the duration string as it is currently stored, including any value set later through
     * setDiscussionDuration.
     */
    public String getTimeSpent() { return discussionDuration; }
    public String getTokenId() { return token; }
    /**
     * Returns the record id passed as the seventh constructor argument.
     */
    public String getGIndex() { return id; }

    public void setDiscussionDuration(String discussionDuration) { this.discussionDuration = discussionDuration; }
}
