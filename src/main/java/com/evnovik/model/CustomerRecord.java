/*
 * Holds one token's visit data for display, and several getters are second names for the same
 * field: getToken and getTokenId both return the token, and getDate and getDateOfVisit both return
 * the date.
 */
package com.evnovik.model;

/**
 * A token row of the site manager's token table.
 */
public class CustomerRecord {
    private String token;
    private String date;
    private String customerName;
    private String modelFlatEntry;
    private String modelFlatExit;
    private String discussionOver;
    private String projectName;
    private String feedback;

    public CustomerRecord(String token, String date, String timestamp, String customerName, String salesManagerName, String modelFlatEntry,
                          String modelFlatExit, String discussionOver, String duration, String projectName, String feedback) {
        this.token = token;
        this.date = date;
        this.customerName = customerName;
        this.modelFlatEntry = modelFlatEntry;
        this.modelFlatExit = modelFlatExit;
        this.discussionOver = discussionOver;
        this.projectName = projectName;
        this.feedback = feedback;
    }

    public String getToken() { return token; }
    public String getTokenId() { return token; }
    public String getDate() { return date; }
    public String getDateOfVisit() { return date; }
    public String getCustomerName() { return customerName; }
    /**
     * Returns the model-flat entry value; getModelFlatOver returns the exit value.
     */
    public String getModelFlatStatus() { return modelFlatEntry; }
    public String getModelFlatOver() { return modelFlatExit; }
    public String getDiscussionOver() { return discussionOver; }
    /**
     * Returns the project name passed to the constructor, not other customer details.
     */
    public String getCustomerInfo() { return projectName; }
    /**
     * Returns the feedback string passed to the constructor.
     */
    public String getDropOutReason() { return feedback; }
}
