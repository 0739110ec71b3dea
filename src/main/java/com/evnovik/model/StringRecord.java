/*
 * Holds twelve strings, each also reachable under alias accessors that read and write the same
 * field. A value set under any name is returned by all of that field's getters. Every field has a
 * plain setter as well as its aliases.
 */
package com.evnovik.model;

public class StringRecord {
    private String id;
    private String name;
    private String code;
    private String title;
    private String note;
    private String label;
    private String category;
    private String description;
    private String status;
    private String tag;
    private String owner;
    private String region;

    /**
     * Argument order (id, code, name, title, note, status, category, description, label, tag,
     * owner, region) differs from field order, so check positions when calling.
     */
    public StringRecord(String id, String code, String name, String title, String note, String status, String category, String description, String label, String tag, String owner, String region) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.title = title;
        this.note = note;
        this.label = label;
        this.category = category;
        this.description = description;
        this.status = status;
        this.tag = tag;
        this.owner = owner;
        this.region = region;
    }

    public String getStatus() { return status; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getRegion() { return region; }
    public String getNote() { return note; }
    public String getCode() { return code; }
    public String getLabel() { return label; }
    public String getOwner() { return owner; }
    public String getTag() { return tag; }
    /**
     * Alias getters: managerIndex reads id, managerId reads code, managerName and managerInfo read
     * name, managerEmail reads title, mobileNumberAlt reads note, elapsedMinutes reads category,
     * tokenCount reads tag, sfdcManagerName reads owner, and languageSpoken reads region.
     */
    public String getManagerIndex() { return id; }
    public String getManagerId() { return code; }
    public String getManagerName() { return name; }
    public String getManagerInfo() { return name; }
    public String getManagerEmail() { return title; }
    public String getMobileNumberAlt() { return note; }
    public String getElapsedMinutes() { return category; }
    /**
     * getAllocatedMinutes and getAllocationCount both return description, just as getActivityFrom
     * and getFromActivity both return label.
     */
    public String getAllocatedMinutes() { return description; }
    public String getAllocationCount() { return description; }
    public String getActivityFrom() { return label; }
    public String getFromActivity() { return label; }
    public String getTokenCount() { return tag; }
    public String getSfdcManagerName() { return owner; }
    public String getLanguageSpoken() { return region; }

    public void setStatus(String status) { this.status = status; }
    public void setDescription(String description) { this.description = description; }
    public void setCategory(String category) { this.category = category; }
    /**
     * Also changes what getManagerIndex returns.
     */
    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setName(String name) { this.name = name; }
    public void setRegion(String region) { this.region = region; }
    public void setNote(String note) { this.note = note; }
    /**
     * Also changes what getManagerId returns, since both use code.
     */
    public void setCode(String code) { this.code = code; }
    public void setLabel(String label) { this.label = label; }
    public void setOwner(String owner) { this.owner = owner; }
    public void setTag(String tag) { this.tag = tag; }
    /**
     * Alias setters: snapshotKey writes id, managerInfo writes name, managerContact writes title,
     * managerRegion writes note, managerStatus writes status, elapsed writes category,
     * allocatedTime writes description, listType writes label, tokenKey writes tag, managerPhoto
     * writes owner, and managerNote writes region.
     */
    public void setSnapshotKey(String snapshotKey) { this.id = snapshotKey; }
    public void setManagerInfo(String managerInfo) { this.name = managerInfo; }
    /**
     * For example, setManagerContact("c") makes getTitle() and getManagerEmail() both return "c".
     */
    public void setManagerContact(String managerContact) { this.title = managerContact; }
    public void setManagerRegion(String managerRegion) { this.note = managerRegion; }
    /**
     * Writes status, which only getStatus reads back.
     */
    public void setManagerStatus(String managerStatus) { this.status = managerStatus; }
    public void setElapsed(String elapsed) { this.category = elapsed; }
    public void setAllocatedTime(String allocatedTime) { this.description = allocatedTime; }
    public void setListType(String listType) { this.label = listType; }
    public void setTokenKey(String tokenKey) { this.tag = tokenKey; }
    public void setManagerPhoto(String managerPhoto) { this.owner = managerPhoto; }
    public void setManagerNote(String managerNote) { this.region = managerNote; }
}
