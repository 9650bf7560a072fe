/*
 * Declares the single entry point that runs an open-access list sync with a Context.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess;

import android.content.Context;

public interface OAListService {
    void process(Context context);
}
