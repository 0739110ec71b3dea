/*
 * Holds one notification's seven values, set once in the constructor and read back through
 * getters, with no setters.
 */
package com.evnovik.model;

/**
 * A notification (notifications/<id>); the timestamp is in milliseconds.
 */
public class NotificationItem {
    private String id;
    private String customerName;
    private String tokenNo;
    /**
     * Kept as a long, unlike the other values, so callers can compare or subtract timestamps
     * without parsing a string.
     */
    private long timestamp;
    private String managerName;
    private String service;
    private String message;

    public NotificationItem(String id, String customerName, String tokenNo, long timestamp, String managerName, String service, String message) {
        this.id = id;
        this.customerName = customerName;
        this.tokenNo = tokenNo;
        this.timestamp = timestamp;
        this.managerName = managerName;
        this.service = service;
        this.message = message;
    }

    public String getId() { return id; }
    public String getCustomerName() { return customerName; }
    public String getTokenNo() { return tokenNo; }
    public long getTimestamp() { return timestamp; }
    public String getManagerName() { return managerName; }
    public String getService() { return service; }
    public String getMessage() { return message; }
}
