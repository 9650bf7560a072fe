/*
 * A text view whose line breaking keeps words whole. On Android 6 and later it turns off
 * hyphenation and uses simple breaking; earlier versions keep their default behaviour.
 */
package com.valronor.stmj.jat.newsstand.amgp.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for word-marks, such as a journal's open access label, whose words must stay whole:
 * lines are broken only between words and a word is never hyphenated.
 */
public class WordMarkTextView extends AppCompatTextView {

    public WordMarkTextView(Context context) {
        super(context);
        init();
    }

    public WordMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordMarkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hyphenation and balanced breaking only exist from API 23; before that, lines are
        // already broken between words only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Simple breaking fills each line as far as it goes, without moving words to even out
            // the line lengths.
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }
}
