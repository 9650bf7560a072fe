/*
 * Carries a media list together with its section title. RssFeedPresenter.emitMediaFeedModel builds
 * it on an io thread and hands it to the observer on the main thread.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.model;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;

import java.util.ArrayList;

/**
 * The audio or video items of one media section, loaded when its header is tapped, with the
 * section title and the tapped view that the media list screen opens from.
 */
public class MedicalAlertMediaFeedModel {

    /**
     * Both constructors replace this empty default, so a null list passed in stays null.
     */
    private ArrayList<MedicalAlertMediaModel> medicalAlertMediaModelList = new ArrayList<>();
    private String sectionTitle;
    /**
     * Null for the app-level sections, whose presenter methods pass no view; set for the
     * journal-level ones.
     */
    private View view;

    public MedicalAlertMediaFeedModel(ArrayList<MedicalAlertMediaModel> medicalAlertMediaModelList, String sectionTitle) {
        this.medicalAlertMediaModelList = medicalAlertMediaModelList;
        this.sectionTitle = sectionTitle;
    }

    public MedicalAlertMediaFeedModel(ArrayList<MedicalAlertMediaModel> medicalAlertMediaModelList, String sectionTitle,
                                      View view) {
        this.medicalAlertMediaModelList = medicalAlertMediaModelList;
        this.sectionTitle = sectionTitle;
        this.view = view;
    }

    public ArrayList<MedicalAlertMediaModel> getMedicalAlertMediaModelList() {
        // Returns the held list itself, not a copy.
        return medicalAlertMediaModelList;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public View getView() {
        return view;
    }

    public void setMedicalAlertMediaModelList(ArrayList<MedicalAlertMediaModel> medicalAlertMediaModelList) {
        this.medicalAlertMediaModelList = medicalAlertMediaModelList;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setView(View view) {
        this.view = view;
    }
}
