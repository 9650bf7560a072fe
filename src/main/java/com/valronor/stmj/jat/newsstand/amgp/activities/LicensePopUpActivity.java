/*
 * Reads the licence name from the launching intent and closes at once when it is blank. Otherwise
 * it colours the toolbar and status bar and hosts a WebViewFragment that gets the name and the
 * license popup type as arguments. setContentView must run before setupToolbar and the fragment
 * transaction, since both look up views in that layout. The up arrow only finishes the screen, and
 * nothing is returned to the caller.
 */
package com.valronor.stmj.jat.newsstand.amgp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.fragment.WebViewFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the text of an open access licence, opened from a licence link in an article. The text is
 * the license table's HTML, which WebViewFragment (type 13, license popup) loads by the licence
 * name; it closes this screen when the licence is not stored.
 */
public class LicensePopUpActivity extends AppCompatActivity {

    /**
     * WebViewFragment's type for the license popup.
     */
    private static final int WEB_FRAGMENT_TYPE_LICENSE_POPUP = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_pop_up);

        // The extra key is a string resource, so the caller must put the name under the same
        // resource text. A missing extra and an all-whitespace name both end the screen here,
        // before any toolbar or fragment setup.
        String licenseName = getIntent().getStringExtra(getString(R.string.EXTRA_LICENSE_POPUP_NAME));
        if (StringUtils.isBlank(licenseName)) {
            finish();
            return;
        }

        // setupToolbar runs after the blank check, so a screen that is closing never parses theme
        // colours.
        setupToolbar();

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            // The fragment reads both values from its arguments under the same resource keys the
            // intent extras use.
            args.putInt(getString(R.string.EXTRA_WEB_FRAGMENT_TYPE), WEB_FRAGMENT_TYPE_LICENSE_POPUP);
            args.putString(getString(R.string.EXTRA_LICENSE_POPUP_NAME), licenseName);
            webViewFragment.setArguments(args);
            // add is enough because the container is empty on a first creation, which the
            // savedInstanceState check ensures.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flLicensePopUpContainer, webViewFragment)
                    .commit();
        }
    }

    /**
     * The toolbar takes the colours of the article's journal: the theme the article passed, or the
     * theme of the journal ISSN it passed, or the app's theme.
     */
    private void setupToolbar() {
        // getSerializableExtra gives null when the extra is absent. A serializable of another type
        // under this key would make the cast throw ClassCastException.
        ThemeModel themeModel = (ThemeModel) getIntent().getSerializableExtra(getString(R.string.EXTRA_THEME_MODEL));
        if (themeModel == null) {
            String journalIssn = getIntent().getStringExtra(getString(R.string.EXTRA_JOURNAL_ISSN));
            // This covers callers that pass only the journal. A blank ISSN falls back to the
            // app-wide theme.
            themeModel = StringUtils.isBlank(journalIssn) ? ThemeHelper.getInstance().getAppThemeModel()
                    : ThemeHelper.getInstance().getThemeModel(journalIssn);
        }
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar is null only if none was installed. The status bar colour below is set
        // either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_license);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // blank string, so the theme's colours must be in a form like #RRGGBB.
            UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(themeModel.getColorToolBar()));
        }
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the item id of the up arrow enabled in setupToolbar.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
