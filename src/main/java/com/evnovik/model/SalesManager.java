/*
 * Holds one sales manager's details; status and project are the only values that can change after
 * construction. Several getters are second names for the same field: the login id is the email,
 * the alternate mobile is the phone, the spoken language is the language, and the allocation
 * status is the status.
 */
package com.evnovik.model;

/**
 * A sales manager of the master list; status "1" means assigned to today's event, in the project
 * (city) set with setProject.
 */
public class SalesManager {
    private String managerId;
    private String managerName;
    private String email;
    private String phone;
    private String language;
    private String status;
    private String projectName;
    private String sfdcManagerName;

    public SalesManager(String managerId, String managerName, String email, String phone, String language, String status, String projectName, String sfdcManagerName) {
        this.managerId = managerId;
        this.managerName = managerName;
        this.email = email;
        this.phone = phone;
        this.language = language;
        this.status = status;
        this.projectName = projectName;
        this.sfdcManagerName = sfdcManagerName;
    }

    public String getManagerId() { return managerId; }
    public String getManagerName() { return managerName; }
    public String getEmail() { return email; }
    public String getLoginId() { return email; }
    public String getPhone() { return phone; }
    public String getMobileNumberAlt() { return phone; }
    public String getLanguage() { return language; }
    public String getLanguageSpoken() { return language; }
    public String getStatus() { return status; }
    public String getAllocationStatus() { return status; }
    public String getProjectName() { return projectName; }
    public String getSfdcManagerName() { return sfdcManagerName; }

    /**
     * Changes what both getStatus and getAllocationStatus return.
     */
    public void setStatus(String status) { this.status = status; }
    /**
     * Replaces the project given to the constructor; getProjectName returns the new value.
     */
    public void setProject(String projectName) { this.projectName = projectName; }
}
