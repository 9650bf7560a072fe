/*
 * Plain mutable holder that other code fills field by field. No method here validates, encrypts or
 * decrypts a value.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A partner (society) login: the credentials used, the session, identity provider and user id
 * returned for them, when the login was last updated and the analytics values of the response.
 * Read back from the users table, the user name and password are still encrypted.
 */
public class LoginModel {

    private String userName;
    private String password;
    private int partnerId;
    private String partnerName;
    private String session;
    private String idp;
    private String userId;
    /**
     * Zero until setLoginUpdatedTimestamp is called.
     */
    private long loginUpdatedTimestamp;
    /**
     * Starts as an empty map rather than null, so callers can iterate getAnalyticsMap on a fresh
     * model without a null check.
     */
    private Map<String, String> analyticsMap = new HashMap<>();

    /**
     * Returns the live map, so a put by a caller changes this model.
     */
    public Map<String, String> getAnalyticsMap() {
        return analyticsMap;
    }

    public String getIdp() {
        return idp;
    }

    public long getLoginUpdatedTimestamp() {
        return loginUpdatedTimestamp;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPassword() {
        return password;
    }

    public String getSession() {
        return session;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Stores the given map itself rather than a copy and accepts null, after which getAnalyticsMap
     * returns null.
     */
    public void setAnalyticsMap(Map<String, String> analyticsMap) {
        this.analyticsMap = analyticsMap;
    }

    public void setIdp(String idp) {
        this.idp = idp;
    }

    public void setLoginUpdatedTimestamp(long loginUpdatedTimestamp) {
        this.loginUpdatedTimestamp = loginUpdatedTimestamp;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
