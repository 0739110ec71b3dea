/*
 * Holds the string keys and a few fixed values that the other classes share: field names for
 * stored records, database node names, the database URL, font file paths and two labels. Every
 * field is public static but not final, so any code can reassign one and every later reader sees
 * the new value. Because none is a compile-time constant, none can serve as a switch case label.
 * Several fields hold the same string as another, so they address one and the same entry.
 */
package com.evnovik.base;

public class AppConstants {
    static public String cpOrgKey = "cporg";
    static public String cpIdKey = "cpid";
    static public String cpCodeKey = "cpcode";
    static public String cpMobileKey = "cpmobile";
    static public String cpEmailKey = "cpemail";
    /**
     * phone1Key to phone4Key pair by digit with countryCode1Key to countryCode4Key further down;
     * the shared digit is the only link between the two sets here.
     */
    static public String phone1Key = "ph1";
    static public String phone2Key = "ph2";
    static public String phone3Key = "ph3";
    static public String phone4Key = "ph4";
    /**
     * The id and index keys are distinct strings ("login_id", "login_index"), and the same split
     * appears for the manager and site manager keys below.
     */
    static public String loginIdKey = "login_id";
    static public String loginIndexKey = "login_index";
    static public String managerIdKey = "manager_id";
    static public String siteManagerIndexKey = "sitemanager_index";
    static public String isLoggedInKey = "is_logged_in";
    static public String visitingSiteWithKey = "visiting_site_with";
    static public String managerNameKey = "manager_name";
    static public String managerEmailKey = "manager_email";
    static public String managerIndexKey = "manager_index";
    static public String managerAgeKey = "manager_age";
    static public String workLocationKey = "work_location";
    static public String workCityKey = "work_city";
    static public String designationKey = "designation";
    static public String totalWorkExperienceKey = "total_work_experience";
    static public String totalSplExperienceKey = "total_spl_experience";
    static public String totalSalesExperienceKey = "total_sales_experience";
    static public String languageSpokenKey = "language_spoken";
    static public String allocationManagerKey = "allocation_manager";
    static public String modelFlatNameKey = "modelflat_name";
    static public String modelFlatStartTimeKey = "modelflat_starttime";
    static public String modelFlatEndTimeKey = "modelflat_endtime";
    static public String statusKey = "status";
    static public String countryCodeKey = "country_code";
    static public String dateKey = "date";
    static public String nameKey = "name";
    static public String customerNameKey = "customer_name";
    static public String modelFlatEntryKey = "model_flat_entry";
    static public String modelFlatExitKey = "model_flat_exit";
    static public String emailKey = "email";
    static public String discussionStartTimeKey = "discussion_starttime";
    static public String discussionEndTimeKey = "discussion_endtime";
    static public String discussionDurationKey = "discussion_duration";
    static public String mobileNumberKey = "mobile_number";
    /**
     * Holds the same "mobile_number" string as mobileNumberKey above and managerMobileKey below,
     * so any of the three names reads and writes one entry.
     */
    static public String mobileNumberAltKey = "mobile_number";
    static public String mobileKey = "mobile";
    static public String enquiryKey = "enquiry";
    static public String sourceOfFundingKey = "source_of_funding";
    static public String salesManagerKey = "sales_manager";
    static public String messageKey = "message";
    static public String firstHomeBuyerKey = "first_home_buyer";
    static public String purposeKey = "purpose";
    static public String sourceOfEnquiryKey = "source_of_enquiry";
    static public String annualHouseholdIncomeKey = "annual_household_income";
    static public String familySizeKey = "family_size";
    static public String languageComfortableKey = "language_comfortable";
    static public String residenceCityKey = "residence_city";
    static public String residenceLocationKey = "residence_location";
    static public String residenceStateKey = "residence_state";
    static public String possessionDateKey = "possession_date";
    static public String plotTypeKey = "plot_type";
    /**
     * BaseActivity.onCreate uses this as the name of its private SharedPreferences file, so
     * changing it points every screen at a different preferences file.
     */
    static public String userInfoNode = "userinfo";
    static public String allProjectsNode = "all_projects";
    static public String firebaseDatabaseUrl = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/";
    static public String projectNameKey = "project_name";
    static public String regularFontPath = "fonts/Brown-Regular.otf";
    static public String boldFontPath = "fonts/Brown-Bold.otf";
    static public String cityOfficeKey = "city_office";
    static public String stateOfficeKey = "state_office";
    static public String countryOfficeKey = "country_office";
    static public String pincodeOfficeKey = "pincode_office";
    /**
     * "tokenId" and "token_id" are different strings and so name two different entries;
     * KEY_SECONDARY_INFO below equals tokenIdKey.
     */
    static public String tokenIdCamelKey = "tokenId";
    static public String tokenIdKey = "token_id";
    static public String budgetKey = "budget";
    /**
     * gIndexKey, tokenIndexKey and KEY_EXTRA_INFO all hold "gIndex".
     */
    static public String gIndexKey = "gIndex";
    static public String regTypeKey = "reg_type";
    static public String startTimeKey = "start_time";
    static public String endTimeKey = "end_time";
    static public String cityResidencyKey = "city_residency";
    static public String stateResidencyKey = "state_residency";
    static public String countryResidencyKey = "country_residency";
    static public String pincodeResidencyKey = "pincode_residency";
    static public String customerFeedbackKey = "customer_feedback";
    static public String customerDecisionKey = "customer_decision";
    static public String configKey = "config";
    static public String lastUpdatedKey = "last_updated";
    static public String feedbackKey = "feedback";
    static public String projectCityKey = "project_city";
    static public String residentAddressKey = "resident_address";
    /**
     * usersPathKey holds the same string as dateKey.
     */
    static public String usersPathKey = "date";
    /**
     * From here to KEY_EXTRA_INFO the strings repeat earlier ones: managerMobileKey matches
     * mobileNumberKey, tokenEndTimeKey matches discussionEndTimeKey, tokenElapsedTimeKey matches
     * discussionDurationKey, and tokenStatusKey and KEY_STATUS match discussionOverKey.
     */
    static public String managerMobileKey = "mobile_number";
    static public String tokenIndexKey = "gIndex";
    static public String tokenEndTimeKey = "discussion_endtime";
    static public String tokenElapsedTimeKey = "discussion_duration";
    static public String tokenStatusKey = "discussion_over";
    /**
     * Static fields initialise in textual order, so this copies the value firebaseDatabaseUrl
     * already holds; reassigning firebaseDatabaseUrl afterwards leaves firebaseUrl unchanged.
     */
    static public String firebaseUrl = firebaseDatabaseUrl;
    /**
     * PREF_USER_KEY equals projectNameKey, KEY_TOKEN_KEY equals idKey, KEY_PRIMARY_INFO equals
     * customerNameKey, KEY_START_TIME and KEY_END_TIME equal startTimeKey and endTimeKey, and
     * KEY_WAIT_TIME equals elapsedTimeKey.
     */
    static public String PREF_USER_KEY = "project_name";
    static public String KEY_STATUS = "discussion_over";
    static public String KEY_TOKEN_KEY = "id";
    static public String KEY_PRIMARY_INFO = "customer_name";
    static public String KEY_SECONDARY_INFO = "token_id";
    static public String KEY_START_TIME = "start_time";
    static public String KEY_END_TIME = "end_time";
    static public String KEY_WAIT_TIME = "elapsed_time";
    static public String KEY_EXTRA_INFO = "gIndex";
    public static String currentDateKey = "current_date";
    public static String elapsedTimeKey = "elapsed_time";
    public static String typeKey = "type";
    public static String bookingForKey = "bookingfor";
    public static String countryCode1Key = "country_code1";
    public static String countryCode2Key = "country_code2";
    public static String countryCode3Key = "country_code3";
    public static String countryCode4Key = "country_code4";
    public static String fromActivityKey = "from_activity";
    /**
     * Unlike its neighbours this value is camelCase ("isTimerRunning"), so the stored entry is
     * found only under that exact spelling.
     */
    public static String isTimerRunningKey = "isTimerRunning";
    public static String idKey = "id";
    public static String timestampKey = "timestamp";
    public static String readStatusKey = "read_status";
    public static String hideUnhideKey = "hide_unhide";
    public static String assignedByKey = "assigned_by";
    public static String customerFeedbackSubmittedKey = "customer_feedback_submitted";
    public static String customerFeedbackNotSubmittedKey = "customer_feedback_notsubmitted";
    public static String allocatedTimeKey = "allocated_time";
    public static String opportunityIdKey = "opportunity_id";
    public static String salesManagerIdKey = "sales_manager_id";
    public static String projectNameListKey = "project_name_list";
    public static String salesManagerNameKey = "sales_manager_name";
    public static String salesManagerEmailKey = "sales_manager_email";
    public static String nextFollowupDateKey = "next_followup_date";
    public static String nextRevisitDateKey = "next_revisit_date";
    public static String isRegisteredKey = "is_registered";
    public static String discussionOverKey = "discussion_over";
    public static String serviceKey = "service";
    public static String pincodeKey = "pincode";
    /**
     * "version_name" is also the child name BaseActivity reads from the "version" node, though
     * BaseActivity writes the string out rather than using this field.
     */
    public static String versionNameKey = "version_name";
    public static String sfdcManagerNameKey = "sfdc_manager_name";
    public static String dummyLabel = "Dummy";
    public static String right4uLabel = "Right4U";
    public static String companyKey = "company";
}
