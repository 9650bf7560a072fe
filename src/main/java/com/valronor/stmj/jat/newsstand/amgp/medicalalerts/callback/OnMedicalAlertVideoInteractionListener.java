package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.callback;

import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;

/**
 * Receives the taps on the rows of a medical alert media list.
 */
public interface OnMedicalAlertVideoInteractionListener {

    /**
     * An audio or video of the list was chosen to be played.
     *
     * @param position   Position of the row in the list
     * @param mediaModel The media of that row
     */
    void onPlayVideo(int position, MedicalAlertMediaModel mediaModel);
}
