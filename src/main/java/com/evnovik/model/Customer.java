package com.evnovik.model;

/**
 * A customer row of the model-flat lists; the id is the record's key.
 */
public class Customer {
    private String name;
    private String tokenNo;
    private String id;

    public Customer(String name, String tokenNo, String mobile, String id) {
        this.name = name;
        this.tokenNo = tokenNo;
        this.id = id;
    }

    public String getName() { return name; }
    public String getTokenNo() { return tokenNo; }
    public String getTokenNumber() { return tokenNo; }
    public String getId() { return id; }
}
