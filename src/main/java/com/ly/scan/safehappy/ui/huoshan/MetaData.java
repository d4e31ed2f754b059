/*
 * Holds the signing algorithm name, credential scope, short date and signed-header list. HSUtils
 * sets all four in initCredentialsData before building the Authorization header.
 */
package com.ly.scan.safehappy.ui.huoshan;

public class MetaData {

    /**
     * This becomes the first word of Authorization and the first line of the string to sign.
     */
    public String algorithm;
    /**
     * 凭证范围：日期/区域/服务/request
     */
    public String credentialScope;
    /**
     * 日期
     */
    public String date;
    /**
     * Headers 列表
     */
    public String signedHeaders;


    public MetaData() {

    }


    public String getAlgorithm() {
        return algorithm;
    }

    public String getCredentialScope() {
        return credentialScope;
    }

    public String getDate() {
        return date;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }


    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCredentialScope(String credentialScope) {
        this.credentialScope = credentialScope;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }
}
