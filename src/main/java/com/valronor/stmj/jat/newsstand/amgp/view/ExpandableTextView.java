/*
 * Shows a text either cut to MAX_COLLAPSED_LINES with an ellipsis or in full, and decides in
 * onMeasure whether the expand button is needed. setText and onClick change mCollapsed, set
 * mRelayout and request a layout. The next onMeasure then measures the full text once to count its
 * lines, shows or hides the button and, if collapsed, measures again at the short height.
 * findViews looks up the child views lazily, both after inflation and on the first setText.
 */
package com.valronor.stmj.jat.newsstand.amgp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * A LinearLayout that shows a long text, such as the author list of an article card, cut down to
 * a few lines. The layout supplies the two children: the TextView with id expandable_text and the
 * ImageButton with id expand_collapse. The button is shown only when the text needs more lines
 * than the collapsed height, and each tap on it toggles between the short and the full text.
 * <p>
 * The expanded state is set from outside with every {@link #setText(CharSequence, boolean)}, so a
 * recycled row shows the state of the item it is bound to.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Lines shown while collapsed.
     */
    private static final int MAX_COLLAPSED_LINES = 2;

    private TextView mTextView;
    private ImageButton mButton;

    /**
     * True for the short form. The public methods speak of the opposite state, expanded.
     */
    private boolean mCollapsed = true;
    /**
     * Set whenever the text or the state changes, so the next measure pass works out again whether
     * the button is needed.
     */
    private boolean mRelayout;
    /**
     * The tint of the button icon; 0 keeps the icon's own colour.
     */
    private int mButtonColor;

    private ExpandCollapseListener mListener;

    /**
     * Told when the user toggles the text with the button.
     */
    public interface ExpandCollapseListener {

        /**
         * @param view         this ExpandableTextView
         * @param isExpanded   true when the text was just expanded, false when it was collapsed
         * @param isFullyShown true when every line of the text is now on screen
         */
        void onStatusChanged(View view, boolean isExpanded, boolean isFullyShown);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    public void onClick(View view) {
        // A tap while the button is hidden is ignored, so the state never flips for a text that
        // has nothing to expand.
        if (mButton == null || mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        updateButtonIcon();
        mRelayout = true;
        requestLayout();
        if (mListener != null) {
            // The button is only visible when the text is longer than the collapsed height, so
            // after a tap the whole text is on screen exactly when it is expanded.
            mListener.onStatusChanged(this, !mCollapsed, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the measure pass after a change counts lines. Other passes keep the current line
        // limit and button visibility. While the view is GONE, mRelayout stays set, and the work
        // waits until the view is measured while visible.
        if (!mRelayout || mTextView == null || mButton == null || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measure the full text first to learn how many lines it needs.
        mButton.setVisibility(View.GONE);
        // The line limit and ellipsis are cleared so that getLineCount reports every line of the
        // text at this width, not the last collapsed count.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.setEllipsize(null);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a 5-line text goes on, with the button shown. A 2-line text stops here, with
        // the button gone and both lines visible.
        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            // Short text: nothing to expand.
            return;
        }

        // When expanded, the limits cleared above stay as they are, so all lines show together
        // with the button.
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        mButton.setVisibility(View.VISIBLE);
        // A second pass is needed because the button's visibility and the line limit change the
        // height the first pass measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        mListener = listener;
    }

    /**
     * Shows the text collapsed.
     */
    public void setText(CharSequence text) {
        setText(text, false);
    }

    /**
     * Shows the text, expanded or collapsed.
     */
    public void setText(CharSequence text, boolean isExpanded) {
        // Calling findViews here makes setText work even before onFinishInflate, as long as the
        // children have already been added.
        findViews();
        // The state is replaced on every call, so a recycled row takes the bound item's state
        // instead of keeping the previous item's.
        mCollapsed = !isExpanded;
        updateButtonIcon();
        mRelayout = true;
        mTextView.setText(text);
        requestLayout();
    }

    /**
     * Shows the text, expanded or collapsed, with the button icon tinted in the given colour (the
     * journal's accent colour on the article cards).
     */
    public void setText(CharSequence text, boolean isExpanded, int buttonColor) {
        // Stored before setText so that updateButtonIcon, called inside it, uses the new colour.
        mButtonColor = buttonColor;
        setText(text, isExpanded);
    }

    public CharSequence getText() {
        return mTextView == null ? "" : mTextView.getText();
    }

    public boolean isExpanded() {
        return !mCollapsed;
    }

    private void findViews() {
        // Views are looked up only once, and the click listener is attached only on that first
        // lookup.
        if (mTextView != null) {
            return;
        }
        mTextView = findViewById(R.id.expandable_text);
        mButton = findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
    }

    /**
     * While collapsed the button offers to expand, and while expanded it offers to collapse.
     */
    private void updateButtonIcon() {
        if (mButton == null) {
            return;
        }
        int iconId = mCollapsed ? R.drawable.ic_toc_expanded_24dp : R.drawable.ic_toc_collapsed_24dp;
        android.graphics.drawable.Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
        if (icon != null && mButtonColor != 0) {
            // mutate gives this button its own copy of the drawable's state, so tinting it does
            // not recolour other uses of the same icon resource.
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, mButtonColor);
        }
        mButton.setImageDrawable(icon);
    }
}
