/*
 * Turns the media path into a Uri, works out the start position, colours the status bar and sets
 * the title. It then hands the Uri to a VideoView whose prepared listener seeks and starts
 * playback. mStartPosition is the state shared by the listeners and the lifecycle methods.
 * onCreate seeds it from the saved state or the intent, onPause refreshes it from the player, and
 * completion resets it to 0. onSaveInstanceState and onBackPressed report it. The listeners are
 * set before setVideoURI, which starts preparing the media.
 */
package com.valronor.stmj.jat.newsstand.amgp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Plays one audio or video file full screen: a file on the device (a downloaded supplement) or a
 * stream from the server. Extras: key_media_path (file path or address), key_media_title,
 * key_media_seek_duration (where to start, in ms), EXTRA_JOURNAL_ISSN (colours) and
 * EXTRA_ARTICLE_INFO_ID (the article the media belongs to). On leaving, the position reached is
 * returned in key_media_seek_duration, so a caller playing the same media inline can go on from
 * there.
 */
public class MediaPlayerActivity extends AppCompatActivity {

    private static final String TAG = MediaPlayerActivity.class.getSimpleName();

    private static final String STATE_POSITION = "state_position";

    private VideoView mVideoView;

    private ProgressBar mProgressBar;

    /**
     * Position in ms where playback resumes; 0 means from the start.
     */
    private int mStartPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        Intent intent = getIntent();
        String mediaPath = intent.getStringExtra(getString(R.string.key_media_path));
        if (StringUtils.isBlank(mediaPath)) {
            finish();
            return;
        }
        // Saved state wins over the intent, so after a rotation playback resumes where it was
        // rather than at the caller's first position.
        mStartPosition = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION)
                : intent.getIntExtra(getString(R.string.key_media_seek_duration), 0);

        String journalIssn = intent.getStringExtra(getString(R.string.EXTRA_JOURNAL_ISSN));
        ThemeModel themeModel = StringUtils.isBlank(journalIssn) ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(journalIssn);
        UIUtils.setStatusBarColor(this, Color.parseColor(themeModel.getColorPrimaryDark()));

        mVideoView = findViewById(R.id.vvMediaPlayer);
        mProgressBar = findViewById(R.id.pbMediaPlayer);
        TextView tvTitle = findViewById(R.id.tvMediaPlayerTitle);

        Uri mediaUri = getMediaUri(mediaPath);
        String title = intent.getStringExtra(getString(R.string.key_media_title));
        if (StringUtils.isBlank(title)) {
            // For an address ending in /a/talk.mp3 the fallback title is talk.mp3. A Uri with no
            // path segments gives null, and the check below then hides the title view.
            title = mediaUri.getLastPathSegment();
        }
        if (StringUtils.isBlank(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mProgressBar.setVisibility(View.GONE);
            if (mStartPosition > 0) {
                // Seeking before start keeps playback from briefly running from 0.
                mVideoView.seekTo(mStartPosition);
            }
            mVideoView.start();
            // Audio has no picture, so the controls stay on screen.
            mediaController.show(0);
        });
        // After completion the next prepare plays from the start, and the position reported on
        // leaving falls back to 0.
        mVideoView.setOnCompletionListener(mediaPlayer -> mStartPosition = 0);
        mVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            Log.e(TAG, "Media of article " + intent.getStringExtra(getString(R.string.EXTRA_ARTICLE_INFO_ID))
                    + " not played (" + what + ", " + extra + "): " + mediaUri);
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.error_media_not_playable, Toast.LENGTH_LONG).show();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not call the completion listener.
            return true;
        });
        mVideoView.setVideoURI(mediaUri);
    }

    /**
     * @param mediaPath a file path on the device or an address
     */
    private static Uri getMediaUri(String mediaPath) {
        Uri uri = Uri.parse(mediaPath);
        // A string with no scheme, such as an absolute file path, is taken as a local file and
        // becomes a file: Uri. Strings with a scheme (http, https, content, file) are used as
        // parsed.
        return uri.getScheme() == null ? Uri.fromFile(new File(mediaPath)) : uri;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mVideoView is null when onCreate ended early on a blank path, so the lifecycle methods
        // check it.
        if (mVideoView != null) {
            mStartPosition = getPlaybackPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    /**
     * @return the position reached, also when paused; the start position when not prepared or completed
     */
    private int getPlaybackPosition() {
        int position = mVideoView.getCurrentPosition();
        if (mVideoView.isPlaying()) {
            return position;
        }
        // When not playing, getCurrentPosition is kept only if it lies strictly between 0 and the
        // duration. For a 60000 ms media paused at 15000 the result is 15000. A position of 0 (not
        // prepared) or 60000 (completed) falls back to mStartPosition.
        return position > 0 && position < mVideoView.getDuration() ? position : mStartPosition;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While not playing, mStartPosition is saved; onPause has normally refreshed it from the
        // player by then.
        outState.putInt(STATE_POSITION, mVideoView != null && mVideoView.isPlaying()
                ? mVideoView.getCurrentPosition() : mStartPosition);
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // setResult must come before super.onBackPressed finishes the activity, or the caller
        // would not receive the position.
        result.putExtra(getString(R.string.key_media_seek_duration),
                mVideoView != null ? getPlaybackPosition() : mStartPosition);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // stopPlayback stops the media and releases the VideoView's player.
            mVideoView.stopPlayback();
        }
    }
}
