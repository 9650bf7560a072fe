/*
 * Declares the single entry point that runs an open-access license sync with a Context.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess;

import android.content.Context;

public interface OALicenseService {
    void process(Context context);
}
