/*
 * Drives the photo screen as the index opens it: which page and image show, caption toggling
 * across pages and recreation, sharing from the action bar and from the long-press menu, the
 * wallpaper flow with a rationale dialog, and Up with the pinned detail style. Pages are read
 * through the pager adapter's fragments, so only pages the pager currently holds can be inspected.
 */
package com.mivorio.dev750372.app882357;

import static com.mivorio.dev750372.app882357.IndexScreenTest.FOLDER;
import static com.mivorio.dev750372.app882357.IndexScreenTest.array;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /** Starts the app, taps the thumbnail at the position and starts the screen that the tap asks for. */
    private static ActivityController<Gallery182520_Content> open(int position) throws Exception {
        Gallery182520 index = Host.<Gallery182520>launch().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // Starting the intent the index recorded gives the screen exactly the extras a real tap
        // sends.
        return Host.start(shadowOf(index).getNextStartedActivity());
    }

    private static View page(Gallery182520_Content screen, int position) {
        // Reads a page's root view through the adapter's fragmentRefs; the page must exist at that
        // moment.
        return screen.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static View caption(Gallery182520_Content screen, int position) {
        return page(screen, position).findViewById(R.id.caption);
    }

    @Test
    public void tappedPhotoOpensWithItsImageTitleAndCaption() throws Exception {
        for (int position : new int[] {1, 3}) {
            Gallery182520_Content screen = open(position).get();
            // The tapped position becomes the current page.
            assertEquals(position, screen.viewPager.getCurrentItem());
            assertEquals(16, screen.viewPager.getPageMargin());
            assertEquals(4, screen.pagerAdapter.getCount());
            View page = page(screen, position);
            assertEquals(array(R.array.Gallery182520_photo_titles)[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(array(R.array.Gallery182520_photo_captions)[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
            AspectRatioImageView photo = page.findViewById(R.id.photo);
            // The photo may still be loading; idling until it shows makes the cache lookup below a
            // hit.
            Host.idleUntil(() -> photo.getDrawable() != null);
            String path = FOLDER + array(R.array.Gallery182520_photo_files)[position];
            assertSame(ImageCache.getInstance(screen).loadDrawable(path, null), photo.getDrawable());
        }
        // Started without the index's extra, the screen opens at page 0.
        Gallery182520_Content plain = Robolectric.buildActivity(Gallery182520_Content.class).setup().get();
        assertEquals(0, plain.viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery182520_Content> controller = open(1);
        Gallery182520_Content screen = controller.get();
        // Captions start visible on a fresh screen.
        assertEquals(View.VISIBLE, caption(screen, 1).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.captions);
        // Pages 0 and 2 are not current and turn GONE at once, with no fade.
        assertEquals(View.GONE, caption(screen, 0).getVisibility());
        assertEquals(View.GONE, caption(screen, 2).getVisibility());
        // The current page fades, so it becomes GONE only when the fade's end action runs within
        // the idled second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, caption(screen, 1).getVisibility());

        // Page 3 is built after the toggle and reads the hidden state from its arguments.
        screen.viewPager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, caption(screen, 3).getVisibility());

        // recreate rebuilds the activity; restored fragments read their saved arguments, so
        // captions stay hidden.
        screen = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, caption(screen, 3).getVisibility());
        assertEquals(View.GONE, caption(screen, 2).getVisibility());

        // Toggling again shows captions, and after idling the faded page is back at full alpha.
        shadowOf(screen).clickMenuItem(R.id.captions);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, caption(screen, 3).getVisibility());
        assertEquals(1f, caption(screen, 3).getAlpha(), 0f);
        assertEquals(View.VISIBLE, caption(screen, 2).getVisibility());
    }

    @Test
    public void shareFromTheActionAndTheLongPressMenuSendsTheCurrentPhoto() throws Exception {
        Gallery182520_Content screen = open(2).get();
        // The expected URI is the provider authority followed by the asset path of page 2.
        Uri expected = Uri.parse("content://com.mivorio.dev750372.app882357.provider.FileAssetProvider/" + FOLDER + array(R.array.Gallery182520_photo_files)[2]);

        // The action bar's share item sends the current photo.
        shadowOf(screen).clickMenuItem(R.id.share);
        assertEquals(expected, IndexScreenTest.sharedStream(shadowOf(screen).getNextStartedActivity(), screen));

        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // A long press on page 2's photo builds the same menu as on the index, with wallpaper in
        // group 1 first and share second.
        page(screen, 2).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(screen.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertTrue(screen.onContextItemSelected(menu.getItem(1)));
        assertEquals(expected, IndexScreenTest.sharedStream(shadowOf(screen).getNextStartedActivity(), screen));
    }

    @Test
    public void wallpaperShowsTheRationaleAndOnGrantOffersACopyToSetAs() throws Exception {
        Gallery182520_Content screen = open(1).get();
        // With a rationale due, the wallpaper action first shows an explanation dialog instead of
        // requesting.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button ends the flow with no permission request.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // Asking again and pressing the positive button goes on to the request, with the same code
        // 2 the index uses.
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog

        // A copy that can't be written shows the failure and offers nothing.
        File folder = IndexScreenTest.fileWhereTheCopiesGo();
        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Removing the blocker lets the next grant copy the photo and offer the Set as chooser.
        folder.delete();

        screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        IndexScreenTest.assertSetAsChooserForMediaStoreCopy(shadowOf(screen).getNextStartedActivity(), screen);
    }

    @Test
    public void upReturnsToTheIndexAndTheDetailStyleIsPinned() throws Exception {
        Gallery182520_Content screen = open(0).get();
        // A detail screen with a parent shows Up.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TypedValue background = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // windowBackground resolves to the pinned colour, which shows the detail overrides reached
        // the theme before the window was set up.
        assertEquals(screen.getColor(R.color.detail_pinned_no_image), background.data);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Up starts the index by class name and finishes this screen.
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery182520.class.getName(), up.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Gallery182520 index = Host.<Gallery182520>start(up).get();
        // The index started from that intent has no parent, so it shows no Up.
        assertFalse((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
