/*
 * Opens from an intent built by createArticleZoomImageIntent, whose extra carries the figure
 * model. onCreate themes the bars from the journal's ISSN, or the app theme when none is given,
 * and shows or hides the HTML caption. loadImage then resolves the figure to a local file where
 * possible and displays it through the application's image loader under a PinchZoomTouchListener.
 * The local file found there decides whether the share action is visible, and shareFigure sends
 * that file through a FileProvider URI.
 */
package com.valronor.stmj.jat.newsstand.amgp.imageprocess.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ArticleZoomImageModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a figure tapped in an article full screen, to pinch and zoom, with its caption. The
 * caption is read out to screen reader users when the screen opens. When the publisher allows it,
 * the figure can be shared with the article's citation as text.
 */
public class ArticleZoomImageActivity extends AppCompatActivity {

    /**
     * The key is private, so only intents from createArticleZoomImageIntent carry the model this
     * screen needs.
     */
    private static final String EXTRA_ARTICLE_ZOOM_IMAGE_MODEL = "extra_article_zoom_image_model";

    private ArticleZoomImageModel mZoomImageModel;

    private ThemeModel mThemeModel;

    /**
     * The figure file on the device, or null when it is not a local file.
     */
    private File mImageFile;

    /**
     * @param context any context
     * @param model   the figure's path, caption, the article's citation for sharing and whether
     *                sharing is allowed
     * @return the intent that opens this screen
     */
    public static Intent createArticleZoomImageIntent(Context context, ArticleZoomImageModel model) {
        Intent intent = new Intent(context, ArticleZoomImageActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ZOOM_IMAGE_MODEL, model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_zoom_image);

        mZoomImageModel = getIntent().getParcelableExtra(EXTRA_ARTICLE_ZOOM_IMAGE_MODEL);
        // Without a model there is nothing to show, so the screen closes. The return stops
        // onCreate from reaching code that uses the model.
        if (mZoomImageModel == null) {
            finish();
            return;
        }
        // A blank ISSN means the figure belongs to no journal, so the app-wide theme is used.
        mThemeModel = StringUtils.isBlank(mZoomImageModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(mZoomImageModel.getJournalIssn());

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(mThemeModel.getColorToolBar()));
        }
        UIUtils.setStatusBarColor(this, Color.parseColor(mThemeModel.getColorPrimaryDark()));

        TextView tvCaption = findViewById(R.id.tvArticleZoomImageCaption);
        // The caption text is HTML. When it is blank, the whole scroll container around it is
        // hidden, not just the text view.
        if (StringUtils.isNotBlank(mZoomImageModel.getAnnouncementText())) {
            CharSequence caption = AppUtils.fromHtml(mZoomImageModel.getAnnouncementText());
            tvCaption.setText(caption);
            AppUtils.announceForAccessibility(tvCaption, caption.toString());
        } else {
            findViewById(R.id.svArticleZoomImageCaption).setVisibility(View.GONE);
        }

        loadImage(findViewById(R.id.ivArticleZoomImage));
    }

    private void loadImage(ImageView imageView) {
        // The listener is attached before any early return, so the view always uses the matrix
        // scale type, even when no image loads.
        PinchZoomTouchListener pinchZoomTouchListener = PinchZoomTouchListener.attach(imageView);
        String imagePath = mZoomImageModel.getImageFilePath();
        if (StringUtils.isBlank(imagePath)) {
            return;
        }
        Uri imageUri = Uri.parse(imagePath);
        String imageUrl = imagePath;
        if (imageUri.getScheme() == null || "file".equals(imageUri.getScheme())) {
            // The large version of the figure is shown when it was downloaded.
            mImageFile = AppUtils.getLargeFilePath(new File(imageUri.getScheme() == null ? imagePath : imageUri.getPath()));
            imageUrl = AppUtils.getUrlForView(mImageFile);
        }
        JBSMApplication application = (JBSMApplication) getApplicationContext();
        // Without the shared image loader the view stays empty, and no error is shown.
        if (application.imageLoader == null) {
            return;
        }
        application.imageLoader.displayImage(imageUrl, imageView, application.getImageOptionsWithHeader(R.drawable.icon),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A new drawable has a different size, so the fitted base matrix must be
                        // rebuilt. The same applies after a failure, because the placeholder or
                        // failure image may replace the drawable.
                        pinchZoomTouchListener.reset();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pinchZoomTouchListener.reset();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_only, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // onCreateOptionsMenu runs after onCreate, so mImageFile is already resolved here. Sharing
        // needs the publisher's permission and a local file that still exists.
        shareItem.setVisible(mZoomImageModel != null && mZoomImageModel.isShareable()
                && mImageFile != null && mImageFile.exists());
        // mutate gives this menu its own drawable state, so the tint does not change the same icon
        // where other screens use it.
        DrawableCompat.setTint(shareItem.getIcon().mutate(), Color.parseColor(mThemeModel.getColorToolBarMenuItem()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            shareFigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareFigure() {
        // The authority must match a provider declared in the manifest, and the file must lie in
        // one of its configured paths. Otherwise getUriForFile throws IllegalArgumentException.
        Uri figureUri = FileProvider.getUriForFile(this, "com.valronor.stmj.jat.newsstand.amgp.provider", mImageFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(StringUtils.defaultIfBlank(AppUtils.getMimeType(mImageFile.getPath()), "image/*"));
        intent.putExtra(Intent.EXTRA_STREAM, figureUri);
        // Grants the receiving app read access to the content URI. Without it, the receiver could
        // not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (StringUtils.isNotBlank(mZoomImageModel.getJournalName())) {
            // The subject is added only when the journal name is known; the body text is added
            // only when a citation is present.
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_intent_subject,
                    getString(R.string.share_intent_data_type_figure), mZoomImageModel.getJournalName()));
        }
        if (StringUtils.isNotBlank(mZoomImageModel.getEmailBody())) {
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(mZoomImageModel.getEmailBody()));
        }
        // A chooser is shown every time, so the user picks the target app even if one is set as
        // the default.
        startActivity(Intent.createChooser(intent, getString(R.string.share_intent__title,
                getString(R.string.share_intent_share), getString(R.string.share_intent_data_type_figure))));
    }
}
