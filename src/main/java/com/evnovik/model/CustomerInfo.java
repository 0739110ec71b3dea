/*
 * Holds four of the constructor's values, the token id, name, date and project, and returns them
 * through read-only getters.
 */
package com.evnovik.model;

/**
 * A customer profile row of a date range; only the token, name, date and project are read back.
 */
public class CustomerInfo {
    private String tokenId;
    private String name;
    private String date;
    private String project;

    /**
     * The arguments are positional: date and project are the last two, after the 22 profile
     * arguments that follow name.
     */
    public CustomerInfo(String tokenId, String name, String email, String mobile, String company, String designation, String workLocation,
                        String config, String budget, String purpose, String bookingFor, String enquiry, String cpOrg, String cpCode,
                        String cpMobile, String sourceType, String locationName, String ownerName, String unitNumber, String salesPerson,
                        String channelName, String income, String language, String familySize, String date, String project) {
        this.tokenId = tokenId;
        this.name = name;
        this.date = date;
        this.project = project;
    }

    public String getTokenId() { return tokenId; }
    public String getName() { return name; }
    public String getDate() { return date; }
    public String getProject() { return project; }
}
