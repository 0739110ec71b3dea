package com.evnovik.model;

/**
 * A channel partner offered for the customer with the given mobile number.
 */
public class ChannelPartner {
    private String mobileNumber;
    private String name;
    private String id;
    private String cpType;

    public ChannelPartner(String mobileNumber, String name, String id, String cpType) {
        this.mobileNumber = mobileNumber;
        this.name = name;
        this.id = id;
        this.cpType = cpType;
    }

    public String getMobileNumber() { return mobileNumber; }
    public String getName() { return name; }
    public String getId() { return id; }
    public String getCpType() { return cpType; }
}
