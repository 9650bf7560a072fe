package com.valronor.stmj.jat.newsstand.amgp.loader;

import android.database.Cursor;

import androidx.loader.app.LoaderManager;

/**
 * Loader callbacks of the screens that read their content from the JBSMContentProvider through a
 * CursorLoader: the screen creates the loader for an id, and receives the cursor when it has been
 * loaded (or reset).
 */
public interface JBSMLoaderCallback extends LoaderManager.LoaderCallbacks<Cursor> {
}
