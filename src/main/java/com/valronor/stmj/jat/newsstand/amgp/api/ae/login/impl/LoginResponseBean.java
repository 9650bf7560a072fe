/*
 * Holds the AE login response as Jackson reads it: fields are bound directly, getters and setters
 * are ignored for JSON, and unknown keys are skipped. The analytics map can be written back to
 * JSON text for storage, with null standing both for an absent map and for a failed write.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.login.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Map;

/**
 * Response of the AE login: the session and identity provider sent with later AE calls, the user
 * id and the analytics values of the user, stored in the users table.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponseBean implements Serializable {

    /**
     * Fixed serial version for Java serialization; if the field set changes without this number
     * changing, reading earlier serialized forms can fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Bound from the JSON key of the same name as the field, because the class-level visibility
     * makes Jackson use fields and ignore accessors; renaming a field changes the key it expects.
     */
    private String session;
    private String userId;
    private String idp;
    /**
     * Analytics values of the user as sent by the server; stored as JSON text.
     */
    private Map<String, Object> analytics;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdp() {
        return idp;
    }

    public void setIdp(String idp) {
        this.idp = idp;
    }

    public Map<String, Object> getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Map<String, Object> analytics) {
        this.analytics = analytics;
    }

    /**
     * Returns the analytics values as a JSON object text for the users table, or null when the
     * response carried none or they cannot be written as JSON.
     */
    public String getAnalyticsAsJsonString() {
        // A missing analytics key leaves the map null, and returning null here keeps the literal
        // text null out of the users table.
        if (analytics == null) {
            return null;
        }
        try {
            // A new mapper on every call; a map such as key a with value 1 comes out as {"a":1},
            // and nested maps and lists are written as nested JSON.
            return new ObjectMapper().writeValueAsString(analytics);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
