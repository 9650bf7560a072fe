/*
 * Jackson binds this bean through its fields only and ignores unknown properties, so the JSON
 * names must equal statusCode and app; the accessors serve only Java callers.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.AppBean;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Response of the app metadata service: the status and the app object with its journals.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDataResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int statusCode;
    /**
     * Null when the response has no app object, just as statusCode is 0 when the status is
     * missing.
     */
    private AppBean app;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }
}
