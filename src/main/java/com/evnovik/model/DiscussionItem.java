package com.evnovik.model;

/**
 * A token allocated to the logged-in sales manager (sitemanager/<date>/<index>/tokenId/<gIndex>).
 * The timestamp is the allocation time and the child count the manager's number of tokens.
 */
public class DiscussionItem {
    private String tokenId;
    private String customerName;
    private String timestamp;
    private String startTime;
    private String endTime;
    private String regType;
    private String gIndex;
    private String mobile;
    private String elapsedTime;
    private String childCount;

    public DiscussionItem(String tokenId, String customerName, String timestamp, String startTime, String endTime, String regType,
                          String gIndex, String mobile, String elapsedTime, String childCount) {
        this.tokenId = tokenId;
        this.customerName = customerName;
        this.timestamp = timestamp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.regType = regType;
        this.gIndex = gIndex;
        this.mobile = mobile;
        this.elapsedTime = elapsedTime;
        this.childCount = childCount;
    }

    public String getTokenId() { return tokenId; }
    public String getCustomerName() { return customerName; }
    public String getTimestamp() { return timestamp; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getRegType() { return regType; }
    public String getGIndex() { return gIndex; }
    public String getMobile() { return mobile; }
    /** Nothing keeps elapsed_time current, so a started discussion's time runs from its start to its end, or to now while open. */
    public String getElapsedTime() { return startTime.isEmpty() ? elapsedTime : String.valueOf((endTime == null || endTime.isEmpty() ? System.currentTimeMillis() : Long.parseLong(endTime)) - Long.parseLong(startTime)); }
    public String getChildCount() { return childCount; }

    public void setStartTime(String startTime) { this.startTime = startTime; }
}
