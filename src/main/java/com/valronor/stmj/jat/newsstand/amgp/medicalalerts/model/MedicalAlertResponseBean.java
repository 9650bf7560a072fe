/*
 * Maps the feed central response through Jackson, using fields directly and skipping unknown keys.
 * The server run time comes back as text, stored and returned unchanged, and the alerts arrive as
 * a list of MedicalAlertModel.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the feed central service: the alerts changed since the last run and the server's run
 * time, sent back on the next call.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Opaque text: never parsed or checked here; null when the key is absent.
     */
    private String lastRunTime;
    /**
     * Null when the key is missing, an empty list for an empty JSON array, so callers must handle
     * both.
     */
    private List<MedicalAlertModel> alerts;

    public String getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(String lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public List<MedicalAlertModel> getAlerts() {
        return alerts;
    }

    /**
     * Keeps the list reference it is given; later changes to that list show through getAlerts.
     */
    public void setAlerts(List<MedicalAlertModel> alerts) {
        this.alerts = alerts;
    }
}
