/*
 * Gives every screen the same onCreate sequence: a detail screen's style is layered onto the
 * theme, the subclass sets its layout, the toolbar becomes the action bar, and Up appears when a
 * parent is reachable. Subclasses answer the abstract questions. onOptionsItemSelected then uses
 * the first parent class name to go back.
 */
package com.mivorio.dev750372.app882357;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the content, sets up the toolbar, applies a detail screen's
 * style and goes Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent to go Up to: the first of its parent class names, when
     * that is another screen.
     */
    public static class NavigationHelper {

        public boolean isParentReachable(MivorioActivity activity, String style) {
            String[] parents = activity.getParentClassNamesArray();
            // Example: with no parent names, or with this screen's own class name first, there is
            // nothing to go Up to.
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides must go onto the theme before super.onCreate and setContentView, or the
        // window and the inflated views would read the attributes without them; force true lets
        // them replace values the theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        // getSupportActionBar is null when no toolbar was set and the theme supplies no action
        // bar; the check keeps the Up setup from failing then.
        if (isParentReachable() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Indexing [0] relies on isParentReachable having confirmed a parent name exists.
            Intent up = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP returns to an existing parent instance by dropping the screens above it;
            // finish then removes this one, so Up does not stack another parent on top.
            startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * The DetailOverrides style that the app's theme names for detail screens.
     */
    protected int getDetailOverridesResId() {
        TypedValue value = new TypedValue();
        // resolveRefs true follows the attribute to the style it points at, so resourceId holds
        // that style's id.
        getTheme().resolveAttribute(R.attr.detailOverrides, value, true);
        return value.resourceId;
    }

    /**
     * Called when the ad service is ready to fill the screen's ad slot.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * The screen's title and type as the analytics service reports them.
     */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
