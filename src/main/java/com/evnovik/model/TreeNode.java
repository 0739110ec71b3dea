/*
 * Tree node holding string fields plus a list of child nodes, with alias accessors that read and
 * write the same fields. The longer constructor fills every field; the shorter one sets only id,
 * title, parentId and name, leaving the rest null. The children list is stored as given, so later
 * changes to that list show through.
 */
package com.evnovik.model;

import java.util.List;

public class TreeNode {
    private String id;
    private String title;
    private String parentId;
    private String name;
    private String note;
    private String value;
    private String extra;
    private List<TreeNode> children;
    private String label;

    /**
     * value and extra have no setter, so they keep the values given here.
     */
    public TreeNode(String unused, String id, String title, String category, String parentId, String name, String note, String value, String extra, List<TreeNode> children, String label) {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.name = name;
        this.note = note;
        this.value = value;
        this.extra = extra;
        this.children = children;
        this.label = label;
    }

    public TreeNode(String unused, String id, String title, String category, String parentId, String name) {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.name = name;
    }

    public String getParentId() { return parentId; }
    public String getName() { return name; }
    public String getLabel() { return label; }
    public String getValue() { return value; }
    public String getExtra() { return extra; }
    public String getTitle() { return title; }
    public String getId() { return id; }
    public String getNote() { return note; }
    /**
     * Aliases: tokenId reads id, startTime and entryValue read title, allocatedTime reads
     * parentId, elapsedTime reads name, gIndex reads note, managerIndex reads value, managerName
     * reads extra, and fromActivity reads label.
     */
    public String getTokenId() { return id; }
    public String getStartTime() { return title; }
    public String getEntryValue() { return title; }
    public String getAllocatedTime() { return parentId; }
    public String getElapsedTime() { return name; }
    public String getGIndex() { return note; }
    public String getManagerIndex() { return value; }
    public String getManagerName() { return extra; }
    public String getFromActivity() { return label; }

    public void setParentId(String parentId) { this.parentId = parentId; }
    public void setChildren(List<TreeNode> children) { this.children = children; }
    public void setName(String name) { this.name = name; }
    public void clearTag(String tag) { }
    public void setLabel(String label) { this.label = label; }
    public void setTitle(String title) { this.title = title; }
    public void setId(String id) { this.id = id; }
    public void setNote(String note) { this.note = note; }
    /**
     * Alias setters write the same fields: setStartTime("9") makes getTitle(), getStartTime() and
     * getEntryValue() all return "9".
     */
    public void setStartTime(String startTime) { this.title = startTime; }
    /**
     * setAllocatedTime writes parentId and setElapsedTime writes name, so they change what
     * getParentId and getName return.
     */
    public void setAllocatedTime(String allocatedTime) { this.parentId = allocatedTime; }
    public void setElapsedTime(String elapsedTime) { this.name = elapsedTime; }
    public void setGIndex(String gIndex) { this.note = gIndex; }
    public void setFromActivity(String fromActivity) { this.label = fromActivity; }
}
