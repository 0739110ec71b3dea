package com.evnovik.model;

/**
 * Every setting is stored as a String, including numeric-sounding ones such as cacheSize, timeout
 * and retryCount. Readers must parse them and handle null themselves.
 */
public class Settings {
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
     * Only accentColor, buttonStyle, colorScheme and defaultView are public fields. Assigning one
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
     * Getters return the raw stored String, or null for any setting never assigned.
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
}
