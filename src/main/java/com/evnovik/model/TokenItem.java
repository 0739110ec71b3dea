/*
 * Holds one token record as plain fields set by the constructor: the three path keys and the id
 * stay fixed once built, while the token number, name and status can be replaced through the
 * setters.
 */
package com.evnovik.model;

/**
 * A token of users/<userKey>/<groupKey>/<entryKey> (date, project, record id) waiting for
 * allocation.
 */
public class TokenItem {
    private String token;
    private String name;
    private String status;
    private String userKey;
    private String groupKey;
    private String tokenKey;
    private String id;

    public TokenItem(String token, String name, String status, String userKey, String groupKey, String tokenKey, String id) {
        this.token = token;
        this.name = name;
        this.status = status;
        this.userKey = userKey;
        this.groupKey = groupKey;
        this.tokenKey = tokenKey;
        this.id = id;
    }

    public String getTokenNumber() { return token; }
    public String getCustomerName() { return name; }
    public String getStatus() { return status; }
    public String getUserKey() { return userKey; }
    public String getGroupKey() { return groupKey; }
    /**
     * getEntryKey and getId both return the id field, so the entry key is the record's id; the
     * tokenKey argument is read back only through getTokenKey.
     */
    public String getEntryKey() { return id; }
    public String getTokenKey() { return tokenKey; }
    public String getId() { return id; }

    public void setName(String name) { this.name = name; }
    public void setToken(String token) { this.token = token; }
    public void setStatus(String status) { this.status = status; }
}
