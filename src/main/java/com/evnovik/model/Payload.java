/*
 * Holds thirteen strings, each reachable under a plain name and one or more second names. Alias
 * accessors read and write the same fields, so a value set under one name is returned by its
 * twins. title and region have no setter and keep their constructor values. Constructor arguments
 * follow the field order.
 */
package com.evnovik.model;

public class Payload {
    private String id;
    private String title;
    private String code;
    private String description;
    private String status;
    private String owner;
    private String region;
    private String category;
    private String tag;
    private String note;
    private String kind;
    private String label;
    private String extra;

    public Payload(String id, String title, String code, String description, String status, String owner, String region, String category, String tag, String note, String kind, String label, String extra) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.description = description;
        this.status = status;
        this.owner = owner;
        this.region = region;
        this.category = category;
        this.tag = tag;
        this.note = note;
        this.kind = kind;
        this.label = label;
        this.extra = extra;
    }

    public String getCode() { return code; }
    public String getKind() { return kind; }
    public String getLabel() { return label; }
    public String getCategory() { return category; }
    public String getExtra() { return extra; }
    public String getId() { return id; }
    public String getDescription() { return description; }
    public String getTag() { return tag; }
    public String getNote() { return note; }
    public String getOwner() { return owner; }
    public String getRegion() { return region; }
    public String getStatus() { return status; }
    public String getTitle() { return title; }
    /**
     * Alias getters: managerId reads id, tokenId reads title, customerName reads code, managerName
     * reads description, duration reads status, date reads owner, project reads region, timestamp
     * reads category, ongoingFlag reads tag, completedFlag reads note, discussionCode reads kind,
     * and feedback reads label.
     */
    public String getManagerId() { return id; }
    public String getTokenId() { return title; }
    public String getCustomerName() { return code; }
    public String getManagerName() { return description; }
    public String getDuration() { return status; }
    public String getDate() { return owner; }
    public String getProject() { return region; }
    public String getTimestamp() { return category; }
    public String getOngoingFlag() { return tag; }
    public String getCompletedFlag() { return note; }
    public String getDiscussionCode() { return kind; }
    /**
     * getCustomerId and getGroupIndex both return extra, so setting either the customer id or
     * extra changes both.
     */
    public String getCustomerId() { return extra; }
    public String getFeedback() { return label; }
    public String getGroupIndex() { return extra; }

    public void setCode(String code) { this.code = code; }
    public void setKind(String kind) { this.kind = kind; }
    public void setLabel(String label) { this.label = label; }
    public void setCategory(String category) { this.category = category; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setId(String id) { this.id = id; }
    public void setDescription(String description) { this.description = description; }
    public void setTag(String tag) { this.tag = tag; }
    public void setNote(String note) { this.note = note; }
    public void setOwner(String owner) { this.owner = owner; }
    public void setStatus(String status) { this.status = status; }
    /**
     * Alias setters mirror the getters. setAllotment writes tag and setEntryTime writes note, so
     * setEntryTime("t") makes getNote() and getCompletedFlag() return "t".
     */
    public void setManagerId(String managerId) { this.id = managerId; }
    public void setCustomerName(String customerName) { this.code = customerName; }
    public void setManagerName(String managerName) { this.description = managerName; }
    public void setDuration(String duration) { this.status = duration; }
    /**
     * Writes owner, the same field that setOwner and getOwner use; getDate returns it.
     */
    public void setDate(String date) { this.owner = date; }
    /**
     * Writes category, which getCategory and getTimestamp both return.
     */
    public void setTimestamp(String timestamp) { this.category = timestamp; }
    public void setAllotment(String allotment) { this.tag = allotment; }
    public void setEntryTime(String entryTime) { this.note = entryTime; }
    /**
     * Writes kind, which getKind and getDiscussionCode both return.
     */
    public void setModelFlat(String modelFlat) { this.kind = modelFlat; }
    public void setFeedback(String feedback) { this.label = feedback; }
    public void setCustomerId(String customerId) { this.extra = customerId; }
}
