/*
 * Shows HTML text from a content provider in a WebView, choosing the query from an integer type
 * passed in the fragment arguments. onActivityCreated reads that type, binds the views and, for
 * type 13, reads the license name. onResume then restarts loader 112, 111 or 149 for types 11, 12
 * or 13, and onCreateLoader builds the matching cursor query. onLoadFinished loads the first row's
 * HTML into the WebView. MyWebViewClient hides the progress bar when the page finishes and sends
 * clicked links out to the browser, an email app or the dialer.
 */
package com.valronor.stmj.jat.newsstand.amgp.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.loader.JBSMLoaderCallback;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

public class WebViewFragment extends Fragment implements JBSMLoaderCallback {

    private WebView mWebView;

    /**
     * Type code from the arguments: 11, 12 and 13 map to loaders 112, 111 and 149. Type 13 also
     * changes how empty results and link clicks are handled.
     */
    private int mType;

    private ProgressBar mProgressBar;

    /**
     * Set only for type 13 and used as the selection argument of loader 149, which onResume starts
     * after onActivityCreated has run.
     */
    private String licenseName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes arguments were supplied; a missing bundle throws here, and a missing key gives
        // 0, which matches no case in onResume.
        mType = bundle.getInt(getResources().getString(R.string.EXTRA_WEB_FRAGMENT_TYPE));

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mWebView = (WebView) getView().findViewById(R.id.f_webview);
        mWebView.setWebViewClient(new MyWebViewClient());
        mProgressBar = (ProgressBar) getView().findViewById(R.id.f_web_view_progressBar);

        // type 13 shows the license popup
        if (mType == 13) {
            licenseName = bundle.getString(getResources().getString(R.string.EXTRA_LICENSE_POPUP_NAME));
        } else {
            // Only the non-license types add options menu items.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 112://editorial board
            {
                Bundle bundle = getArguments();
                String journalID = bundle.getString(getResources().getString(R.string.EXTRA_JOURNAL_ID));
                // The selection string is built by joining the journal id directly onto
                // "journal_id = ", with no selection arguments.
                return new CursorLoader(getActivity(), JBSMContract.EditorsTable.CONTENT_URI, null, "journal_id = " + journalID, null, null);
            }

            case 111: // aim and scope
            {
                Bundle bundle = getArguments();
                String journalID = bundle.getString(getResources().getString(R.string.EXTRA_JOURNAL_ID));
                return new CursorLoader(getActivity(), JBSMContract.AimAndScopeTable.CONTENT_URI, null, "journal_id = " + journalID, null, null);
            }
            
            case 149: { // license popup
                // Only the html_content column is projected, and the license name is bound through
                // the "?" placeholder.
                return new CursorLoader(getActivity(), JBSMContract.LicenseTable.CONTENT_URI, new String[]{"html_content"},
                        "license_name=?", new String[]{licenseName}, null);
            }
            default:
                // Any other loader id produces no loader.
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_webview, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // For types 11 and 12, a null or empty result only hides the progress bar and leaves the
        // WebView blank. Type 13 skips this check so case 149 can handle the empty case itself.
        if (mType != 13 && (cursor == null || cursor.getCount() == 0)) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        switch (loader.getId()) {
            case 112://editorial board
            {
                // Only the first row is shown, read from the html_txt column.
                cursor.moveToFirst();
                String content = cursor.getString(cursor.getColumnIndex("html_txt"));
                // The empty base URL loads the string as inline HTML; when rendering finishes,
                // onPageFinished hides the progress bar.
                mWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            }
            break;

            case 111: //aim and scope
            {
                cursor.moveToFirst();
                String content = cursor.getString(cursor.getColumnIndex("html_txt"));
                mWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            }
            break;

            case 149: { // license popup
                try {
                    // A missing license row shows a toast and closes the hosting activity rather
                    // than showing a blank popup.
                    if (cursor == null || cursor.getCount() < 1) {
                        Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    cursor.moveToFirst();
                    String html = cursor.getString(cursor.getColumnIndex("html_content"));
                    mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                } catch (Exception e) {
                    Log.e("jbsmlog", Log.getStackTraceString(e));
                }
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (mType) {
            case 11: // editorial board
                // Restarting on every resume reloads the content each time the fragment returns to
                // the foreground. Other type values start no loader, so the progress bar stays
                // visible.
                getLoaderManager().restartLoader(112, null, this);
                break;

            case 12: // aim and scope
                getLoaderManager().restartLoader(111, null, this);
                break;

            case 13: // license popup
                getLoaderManager().restartLoader(149, null, this);
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // isShown() guards against hiding a bar that is already gone.
            if (mProgressBar != null && mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In the license popup every navigation is cancelled; links containing "http" open in
            // the browser, and all other links do nothing.
            if (mType == 13) {
                if (url != null && url.contains("http"))  {
                    AppUtils.openBrowser(getActivity(), url);
                }
                return true;
            }
            // contains("http") also matches https links and any URL with that substring anywhere
            // in it.
            if (url != null && url.contains("http")) {
                AppUtils.openBrowser(getActivity(), url);
                return true;
            } else if (url != null && url.contains("@") && url.startsWith("mailto:")) {
                String remail = url.replace("mailto:", "").trim();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{remail});
                emailIntent.setType("message/rfc822");
                startActivity(emailIntent);
                return true;
            } else if (url != null && url.startsWith("tel:")) {
                // The full tel: URI goes to the dialer, which pre-fills the number without placing
                // the call.
                Intent intnt = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intnt);
                return true;
            }
            // Returning false lets the WebView load any other URL itself.
            return false;
        }
    }
}
