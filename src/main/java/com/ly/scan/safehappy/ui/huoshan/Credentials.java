/*
 * Plain mutable bean with a getter and setter per field and no validation, so every value is null
 * until set.
 */
package com.ly.scan.safehappy.ui.huoshan;

/**
 * The signer's key pair, region, service and request time (yyyyMMdd'T'HHmmss'Z').
 */
public class Credentials {

    private String accessKeyID;
    private String secretAccessKey;
    private String region;
    private String service;
    /**
     * Full timestamp in the form Utils.getCurrentFormatDate produces; Utils.toDate takes its first
     * eight characters for the yyyyMMdd day.
     */
    private String date;

    public String getAccessKeyID() {
        return accessKeyID;
    }

    public void setAccessKeyID(String accessKeyID) {
        this.accessKeyID = accessKeyID;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
