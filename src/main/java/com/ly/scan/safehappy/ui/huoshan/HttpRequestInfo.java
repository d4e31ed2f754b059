/*
 * Plain holder for the request method, canonical path, canonical query string and signed header
 * map. HSUtils fills it in initCredentialsData, and getCanonicalRequest reads it back through the
 * getters.
 */
package com.ly.scan.safehappy.ui.huoshan;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestInfo {

    public String strHTTPRequestMethod;

    public String strCanonicalURI;

    public String strCanonicalQueryString;

    public Map<String, String> headers;


    /**
     * The map starts empty, so getHeaders never returns null before setHeaders is called.
     */
    public HttpRequestInfo() {
        this.headers = new HashMap<>();
    }

    public String getStrHTTPRequestMethod() {
        return strHTTPRequestMethod;
    }

    public String getStrCanonicalURI() {
        return strCanonicalURI;
    }

    public String getStrCanonicalQueryString() {
        return strCanonicalQueryString;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }


    public void setStrHTTPRequestMethod(String strHTTPRequestMethod) {
        this.strHTTPRequestMethod = strHTTPRequestMethod;
    }

    public void setStrCanonicalURI(String strCanonicalURI) {
        this.strCanonicalURI = strCanonicalURI;
    }

    public void setStrCanonicalQueryString(String strCanonicalQueryString) {
        this.strCanonicalQueryString = strCanonicalQueryString;
    }

    /**
     * The map is stored by reference and not copied, so later changes by the caller are seen here.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
