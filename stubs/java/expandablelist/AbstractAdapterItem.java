/*
 * Stand-in for the row-view type of a third-party expandable RecyclerView adapter library that no
 * registry serves: one kind of row, which inflates its layout, binds its views once and is then
 * updated with each model it shows.
 */
package expandablelist;

import android.view.View;

public abstract class AbstractAdapterItem {

    /** The layout this row inflates. */
    public abstract int getLayoutResId();

    /** Called once, on the inflated view. */
    public abstract void onBindViews(View view);

    /** Called once, after onBindViews. */
    public abstract void onSetViews();

    /** Called each time the row shows a model. */
    public abstract void onUpdateViews(Object model, int position);
}
