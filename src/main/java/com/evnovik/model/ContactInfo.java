/*
 * Holds twelve contact strings and exposes several of them under second names. Alias getters and
 * setters read and write the same fields as the plain ones, so setting a value under one name
 * changes what its twin returns. name, phone, email, address and alternatePhone have no setter and
 * keep their constructor values.
 */
package com.evnovik.model;

public class ContactInfo {
    private String name;
    private String phone;
    private String email;
    private String address;
    private String city;
    private String postalCode;
    private String country;
    private String fax;
    private String website;
    private String mobile;
    private String alternatePhone;
    private String taskErrorMessage;

    /**
     * Argument order differs from field order: taskErrorMessage comes eighth, before fax, website,
     * mobile and alternatePhone.
     */
    public ContactInfo(String name, String phone, String email, String address, String city, String postalCode, String country, String taskErrorMessage, String fax, String website, String mobile, String alternatePhone) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.city = city;
        this.postalCode = postalCode;
        this.country = country;
        this.taskErrorMessage = taskErrorMessage;
        this.fax = fax;
        this.website = website;
        this.alternatePhone = alternatePhone;
        this.mobile = mobile;
    }

    public String getPhone() { return phone; }
    public String getMobile() { return mobile; }
    public String getCity() { return city; }
    public String getAlternatePhone() { return alternatePhone; }
    public String getWebsite() { return website; }
    public String getName() { return name; }
    public String getFax() { return fax; }
    public String getPostalCode() { return postalCode; }
    public String getCountry() { return country; }
    public String getAddress() { return address; }
    public String getEmail() { return email; }
    /**
     * Aliases: project reads name, date reads phone, id and gIndex read email, tokenId reads
     * address, opportunityId reads city, taskId reads postalCode, opportunityErrorReason reads
     * fax, sortOrder reads website, filterStatus reads mobile, and errorFlag reads alternatePhone.
     */
    public String getProject() { return name; }
    public String getDate() { return phone; }
    public String getId() { return email; }
    public String getGIndex() { return email; }
    public String getTokenId() { return address; }
    public String getOpportunityId() { return city; }
    public String getTaskId() { return postalCode; }
    /**
     * taskErrorMessage is the only field without a plain getter; it reads back only here.
     */
    public String getTaskErrorReason() { return taskErrorMessage; }
    public String getOpportunityErrorReason() { return fax; }
    public String getSortOrder() { return website; }
    public String getFilterStatus() { return mobile; }
    public String getErrorFlag() { return alternatePhone; }

    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setCity(String city) { this.city = city; }
    public void setWebsite(String website) { this.website = website; }
    public void setFax(String fax) { this.fax = fax; }
    public void setUnused(String unused) { }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public void setCountry(String country) { this.country = country; }
    /**
     * Alias setters: setOpportunityId writes city, setTaskId writes postalCode, setTaskMessage
     * writes country, setStatusMessage writes fax, setSortOrder writes website and setStatusFilter
     * writes mobile. For example, setStatusMessage("x") makes getFax() and
     * getOpportunityErrorReason() both return "x".
     */
    public void setOpportunityId(String opportunityId) { this.city = opportunityId; }
    public void setTaskId(String taskId) { this.postalCode = taskId; }
    /**
     * This value reads back through getCountry, since no alias getter exists for it.
     */
    public void setTaskMessage(String taskMessage) { this.country = taskMessage; }
    public void setTaskErrorMessage(String taskErrorMessage) { this.taskErrorMessage = taskErrorMessage; }
    public void setStatusMessage(String statusMessage) { this.fax = statusMessage; }
    public void setSortOrder(String sortOrder) { this.website = sortOrder; }
    public void setStatusFilter(String statusFilter) { this.mobile = statusFilter; }
}
