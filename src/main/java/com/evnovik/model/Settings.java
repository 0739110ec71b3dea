/*
 * Plain data class with many String properties and no declared constructor, so Java supplies the
 * public no-argument constructor that Firebase's getValue needs. Its private settings fields have
 * only getters, and nothing in the class assigns them. The public fields can be set directly or by
 * the Firebase mapper. In each of the ref, exist, emp and refemp groups, every getter except the
 * first carries @Exclude, so the mapper skips those getters.
 */
package com.evnovik.model;

import com.google.firebase.database.Exclude;

public class Settings {
    /**
     * Private settings, read only through the getters below; no setter exists for any of them.
     */
    private String archiveMode;
    private String bannerText;
    private String cacheSize;
    private String dataPath;
    private String emailAddress;
    private String fontSize;
    private String gridMode;
    private String helpUrl;
    private String iconSet;
    private String joinMode;
    private String keyBinding;
    private String locale;
    private String menuStyle;
    private String notifyLevel;
    private String offlineMode;
    private String pageSize;
    private String queueLimit;
    private String region;
    private String skinName;
    private String tabWidth;
    private String unitSystem;
    private String videoQuality;
    private String watermark;
    private String exportFormat;
    private String yearStart;
    private String zoomLevel;
    /**
     * Of the settings, only accentColor, buttonStyle, colorScheme and defaultView are public. Assigning one
     * directly changes what its getter returns. The remaining settings are exposed only through
     * getters.
     */
    public String accentColor;
    private String archiveDays;
    public String buttonStyle;
    private String backupPath;
    public String colorScheme;
    private String cursorStyle;
    public String defaultView;
    private String debugLevel;
    private String editorMode;
    private String exitPrompt;
    private String footerText;
    private String fallbackLocale;
    private String greeting;
    private String headerText;
    private String imageCache;
    private String jumpDelay;
    private String keepAlive;
    private String logLevel;
    private String mailServer;
    /**
     * Every setting is stored as a String, including flag-like ones such as alertsEnabled and
     * count-like ones such as retryCount, so callers must parse numbers and booleans themselves.
     */
    private String alertsEnabled;
    private String openMode;
    private String proxyHost;
    private String quotaLimit;
    private String retryCount;
    private String sortOrder;
    private String timeout;
    private String uiScale;
    private String volume;
    private String windowMode;
    private String exitDelay;
    private String yellowAlert;
    private String zipCode;

    /**
     * A customer record (users/<date>/<project>/<id>, users_details/<project>/<mobile>) read with
     * DataSnapshot.getValue(Settings.class): each of these fields takes the stored key of its name.
     */
    public String name, email, mobile, token, feedback, purpose, possession_date, state, address;
    /**
     * country_code and the numbered country_code1 to country_code4 sit beside ph1 to ph4. Their
     * getters use different names, shown further down.
     */
    public String country_code, country_code1, country_code2, country_code3, country_code4, ph1, ph2, ph3, ph4;
    /**
     * Customer profile values. All are Strings, even where the name suggests a number, as with
     * family_size and annual_household_income.
     */
    public String config, budget, bookingfor, enquiry, visittype, visiting_site_with, family_size, language_comfortable;
    public String company, designation, work_city, work_location, annual_household_income, source_of_funding;
    public String residence_city, residence_state, residence_location;
    public String refvalue, refname, refproject, refunit, refmobile, refemail;
    public String existvalue, existname, existproject, existunit, existmobile, existemail;
    public String empvalue, empname, empgroup, emplocation, empmobile, empemail;
    public String refempvalue, refempname, refempgroup, refemplocation, refempmobile, refempemail;

    /**
     * Plain getters, one per private setting, each returning its field unchanged.
     */
    public String getArchiveMode() { return archiveMode; }
    public String getBannerText() { return bannerText; }
    public String getCacheSize() { return cacheSize; }
    public String getDataPath() { return dataPath; }
    public String getEmailAddress() { return emailAddress; }
    public String getFontSize() { return fontSize; }
    public String getGridMode() { return gridMode; }
    public String getHelpUrl() { return helpUrl; }
    public String getIconSet() { return iconSet; }
    public String getJoinMode() { return joinMode; }
    public String getKeyBinding() { return keyBinding; }
    public String getLocale() { return locale; }
    public String getMenuStyle() { return menuStyle; }
    public String getNotifyLevel() { return notifyLevel; }
    public String getOfflineMode() { return offlineMode; }
    public String getPageSize() { return pageSize; }
    public String getQueueLimit() { return queueLimit; }
    public String getRegion() { return region; }
    public String getSkinName() { return skinName; }
    public String getTabWidth() { return tabWidth; }
    public String getUnitSystem() { return unitSystem; }
    public String getVideoQuality() { return videoQuality; }
    public String getWatermark() { return watermark; }
    public String getExportFormat() { return exportFormat; }
    public String getYearStart() { return yearStart; }
    public String getZoomLevel() { return zoomLevel; }
    public String getAccentColor() { return accentColor; }
    public String getArchiveDays() { return archiveDays; }
    public String getButtonStyle() { return buttonStyle; }
    public String getBackupPath() { return backupPath; }
    public String getColorScheme() { return colorScheme; }
    public String getCursorStyle() { return cursorStyle; }
    public String getDefaultView() { return defaultView; }
    public String getDebugLevel() { return debugLevel; }
    public String getEditorMode() { return editorMode; }
    public String getExitPrompt() { return exitPrompt; }
    public String getFooterText() { return footerText; }
    public String getFallbackLocale() { return fallbackLocale; }
    public String getGreeting() { return greeting; }
    public String getHeaderText() { return headerText; }
    public String getImageCache() { return imageCache; }
    public String getJumpDelay() { return jumpDelay; }
    public String getKeepAlive() { return keepAlive; }
    public String getLogLevel() { return logLevel; }
    public String getMailServer() { return mailServer; }
    public String getAlertsEnabled() { return alertsEnabled; }
    public String getOpenMode() { return openMode; }
    public String getProxyHost() { return proxyHost; }
    public String getQuotaLimit() { return quotaLimit; }
    public String getRetryCount() { return retryCount; }
    public String getSortOrder() { return sortOrder; }
    public String getTimeout() { return timeout; }
    public String getUiScale() { return uiScale; }
    public String getVolume() { return volume; }
    public String getWindowMode() { return windowMode; }
    public String getExitDelay() { return exitDelay; }
    public String getYellowAlert() { return yellowAlert; }
    public String getZipCode() { return zipCode; }
    /**
     * Getters for the public customer fields. They return the same values that direct field reads
     * give.
     */
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public String getToken() { return token; }
    public String getFeedback() { return feedback; }
    public String getPurpose() { return purpose; }
    public String getPossessionDate() { return possession_date; }
    public String getState() { return state; }
    public String getAddress() { return address; }
    /**
     * getCountryCode returns country_code, and getCountryCode1 to getCountryCode4 return
     * country_code1 to country_code4.
     */
    public String getCountryCode() { return country_code; }
    public String getCountryCode1() { return country_code1; }
    public String getCountryCode2() { return country_code2; }
    public String getCountryCode3() { return country_code3; }
    public String getCountryCode4() { return country_code4; }
    /**
     * getAddressLine1 returns ph1, and so on up to getAddressLine4, which returns ph4.
     */
    public String getAddressLine1() { return ph1; }
    public String getAddressLine2() { return ph2; }
    public String getAddressLine3() { return ph3; }
    public String getAddressLine4() { return ph4; }
    public String getConfig() { return config; }
    public String getBudget() { return budget; }
    /**
     * getBookingfor and getVisittype keep the fields' single-word spelling, while getFamilySize
     * and the others camel-case the underscores.
     */
    public String getBookingfor() { return bookingfor; }
    public String getEnquiry() { return enquiry; }
    public String getVisittype() { return visittype; }
    public String getVisitingSiteWith() { return visiting_site_with; }
    public String getFamilySize() { return family_size; }
    public String getLanguageComfortable() { return language_comfortable; }
    public String getCompany() { return company; }
    public String getDesignation() { return designation; }
    public String getWorkCity() { return work_city; }
    public String getWorkLocation() { return work_location; }
    public String getAnnualHouseholdIncome() { return annual_household_income; }
    public String getSourceOfFunding() { return source_of_funding; }
    public String getResidenceCity() { return residence_city; }
    public String getResidenceState() { return residence_state; }
    public String getResidenceLocation() { return residence_location; }
    public String getRefvalue() { return refvalue; }
    @Exclude public String getRefName() { return refname; }
    @Exclude public String getRefProject() { return refproject; }
    @Exclude public String getRefUnit() { return refunit; }
    @Exclude public String getRefMobile() { return refmobile; }
    @Exclude public String getRefEmail() { return refemail; }
    public String getExistvalue() { return existvalue; }
    @Exclude public String getExistName() { return existname; }
    @Exclude public String getExistProject() { return existproject; }
    @Exclude public String getExistUnit() { return existunit; }
    @Exclude public String getExistMobile() { return existmobile; }
    @Exclude public String getExistEmail() { return existemail; }
    public String getEmpvalue() { return empvalue; }
    @Exclude public String getEmpName() { return empname; }
    @Exclude public String getEmpGroup() { return empgroup; }
    @Exclude public String getEmpLocation() { return emplocation; }
    @Exclude public String getEmpMobile() { return empmobile; }
    @Exclude public String getEmpEmail() { return empemail; }
    public String getRefempvalue() { return refempvalue; }
    @Exclude public String getRefEmpName() { return refempname; }
    @Exclude public String getRefEmpGroup() { return refempgroup; }
    @Exclude public String getRefEmpLocation() { return refemplocation; }
    @Exclude public String getRefEmpMobile() { return refempmobile; }
    @Exclude public String getRefEmpEmail() { return refempemail; }
}
