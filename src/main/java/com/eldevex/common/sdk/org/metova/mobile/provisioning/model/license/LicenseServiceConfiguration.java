package com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;

/**
 * Defines the system configuration settings for the license service.
 * 
 */
public class LicenseServiceConfiguration implements Persistable {
    /*
     * private class variables
     */
    // yess/No labels
    private String yesLabel = "Yes";
    /**
     * Defaults used until a setter replaces them.
     */
    private String noLabel = "No";
    // purchase access point
    private String purchaseUrl;
    // license checkin frequency
    private long checkinFrequencyMilliseconds = 30l * 24l * 60l * 60l * 1000l; // days * hrs * mins
                                                                               // * secs * ms
    // notification frequency
    private long notifyFrequency = 2l * 60l * 60l * 1000l; // 2 hrs * 60 mins * 60 secs * 1000 ms
    // notification window for launcher daemon notification
    private int notifyWindowMinHourInDay = 8;
    /**
     * The notification window is given in hours of the day, 8 to 20 by default. The setters do not
     * check that the minimum is below the maximum or that either lies within 0 to 23.
     */
    private int notifyWindowMaxHourInDay = 20;
    // is the license perpetual
    private boolean perpetual;
    // grace period days
    private int gracePeriodDays;
    // is the license service enabled
    private boolean enabled;
    // trial period length in days
    private int trialPeriodDays;
    // license type that is to be used for the trial.
    private String licenseType;
    // license server url
    private String url;

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public int getTrialPeriodDays() {
        // Defaults to 0 days when never set. It is paired with licenseType, which names the type
        // used for the trial.
        return trialPeriodDays;
    }

    public void setTrialPeriodDays(int trialPeriodDays) {
        this.trialPeriodDays = trialPeriodDays;
    }

    /**
     * @return the yesLabel
     */
    public String getYesLabel() {
        return yesLabel;
    }

    /**
     * @param yesLabel the yesLabel to set
     */
    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }

    /**
     * @return the noLabel
     */
    public String getNoLabel() {
        return noLabel;
    }

    /**
     * @param noLabel the noLabel to set
     */
    public void setNoLabel(String noLabel) {
        this.noLabel = noLabel;
    }

    /**
     * @param purchaseUrl the purchaseUrl to set
     */
    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    /**
     * @return the purchaseUrl
     */
    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    /**
     * @param checkinFrequencyMilliseconds the checkinFrequency to set
     */
    public void setCheckinFrequencyMilliseconds(long checkinFrequencyMilliseconds) {
        this.checkinFrequencyMilliseconds = checkinFrequencyMilliseconds;
    }

    /**
     * @return the checkinFrequency
     */
    public long getCheckinFrequency() {
        // The value is in milliseconds. The default is 30 days, which is 2,592,000,000 ms. The
        // factors are long literals because the same product in int arithmetic would exceed
        // 2,147,483,647 and overflow.
        return checkinFrequencyMilliseconds;
    }

    /**
     * @param notifyFrequency the notifyFrequency to set
     */
    public void setNotifyFrequency(long notifyFrequency) {
        this.notifyFrequency = notifyFrequency;
    }

    /**
     * @return the notifyFrequency
     */
    public long getNotifyFrequency() {
        // The value is in milliseconds. The default is 2 hours, which is 7,200,000 ms.
        return notifyFrequency;
    }

    /**
     * @param notifyWindowMinHourInDay the notifyWindowMinHourInDay to set
     */
    public void setNotifyWindowMinHourInDay(int notifyWindowMinHourInDay) {
        this.notifyWindowMinHourInDay = notifyWindowMinHourInDay;
    }

    /**
     * @return the notifyWindowMinHourInDay
     */
    public int getNotifyWindowMinHourInDay() {
        return notifyWindowMinHourInDay;
    }

    /**
     * @param notifyWindowMaxHourInDay the notifyWindowMaxHourInDay to set
     */
    public void setNotifyWindowMaxHourInDay(int notifyWindowMaxHourInDay) {
        this.notifyWindowMaxHourInDay = notifyWindowMaxHourInDay;
    }

    /**
     * @return the notifyWindowMaxHourInDay
     */
    public int getNotifyWindowMaxHourInDay() {
        return notifyWindowMaxHourInDay;
    }

    /**
     * @param perpetual the perpetual to set
     */
    public void setPerpetual(boolean perpetual) {
        this.perpetual = perpetual;
    }

    /**
     * @return the perpetual
     */
    public boolean isPerpetual() {
        return perpetual;
    }

    /**
     * @param gracePeriodDays the gracePeriodDays to set
     */
    public void setGracePeriodDays(int gracePeriodDays) {
        this.gracePeriodDays = gracePeriodDays;
    }

    /**
     * @return the gracePeriodDays
     */
    public int getGracePeriodDays() {
        // Defaults to 0 days when never set.
        return gracePeriodDays;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the license server URL
     *
     * @return URL of the server
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the license server URL
     *
     * @param url URL of the server
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
