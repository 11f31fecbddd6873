/*
 * Drives the launcher screen under Robolectric: the thumbnail grid and its sizing, ImageCache hits
 * and late loads, taps that open the photo screen, and the long-press menu's share and wallpaper
 * actions, including the storage permission and copy steps. Every test starts from a fresh launch
 * in the @Before method. Several static helpers here are reused by PhotoScreenTest, so their
 * assertions cover both screens.
 */
package com.mivorio.dev750372.app882357;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    /**
     * Asset path prefix of the gallery; prefix plus a file name is the key ImageCache uses and the
     * path that share URIs carry.
     */
    static final String FOLDER = "Gallery182520/gallery_882357_750372_182520/";

    private Gallery182520 index;
    private RecyclerView grid;

    @Before
    public void launch() throws Exception {
        // Launches through Host, so Glide starts clean, then idles until the last grid child shows
        // a drawable.
        index = Host.<Gallery182520>launch().get();
        grid = index.findViewById(R.id.recycler);
        Host.idleUntil(() -> thumbnail(grid.getChildCount() - 1).getDrawable() != null);
    }

    /**
     * Takes a layout child, not an adapter position; the two match here because every entry fits
     * on screen, as the first test asserts.
     */
    private ImageView thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    static String[] array(int id) {
        // Resolves through the application, so it works in static helpers and from PhotoScreenTest
        // without an activity.
        return MivorioApplication.getInstance().getResources().getStringArray(id);
    }

    static byte[] bytes(InputStream in) throws Exception {
        // try-with-resources closes the passed stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void startShowsTitleAndOneLoadedSquareThumbnailPerEntry() {
        assertEquals("Gallery", index.getTitle().toString());
        // 320 px display: columns of min(106, 156) px, 320 / 106 rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] files = array(R.array.Gallery182520_photo_index_files);
        assertEquals(files.length, grid.getChildCount());
        ImageCache cache = ImageCache.getInstance(index);
        for (int i = 0; i < files.length; i++) {
            ImageView view = thumbnail(i);
            assertEquals(80, view.getWidth());
            assertEquals(80, view.getHeight());
            // assertSame shows the view holds the very object in the cache; the null callback is
            // never used because every entry is a hit by now.
            assertSame(cache.loadDrawable(FOLDER + files[i], null), view.getDrawable());
        }
        // 4 dp between neighbours.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        // GlideConfiguration decodes as ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail(0).getDrawable()).getBitmap().getConfig());
        // The index has no parent, so no Up is offered.
        assertFalse(index.isParentReachable());
    }

    @Test
    public void cachedImageShowsAtOnceAndAMovedOnViewKeepsItsImage() throws Exception {
        // A holder is created and bound by hand, outside layout, so a single bind can be watched.
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        ImageView view = holder.itemView.findViewById(R.id.thumbnail);
        // Position 2 is already cached, so binding sets the image synchronously and the tag stays
        // null.
        grid.getAdapter().onBindViewHolder(holder, 2);
        Drawable shown = view.getDrawable();
        assertSame(ImageCache.getInstance(index).loadDrawable(FOLDER + array(R.array.Gallery182520_photo_index_files)[2], null), shown);
        assertNull(view.getTag());

        // Not cached yet: the view whose tag moved on to another path keeps what it shows; both
        // loads of the path end in the same main-thread message.
        String photo = FOLDER + array(R.array.Gallery182520_photo_files)[0];
        ImageView waiting = new ImageView(index);
        waiting.setTag(photo);
        view.setTag(FOLDER + "another.jpg");
        // A miss, as the null result shows; this view's callback will skip the image because its
        // tag now names another path.
        assertNull(ImageCache.getInstance(index).loadDrawable(photo, new ImageLoadCallback(view, photo)));
        ImageCache.getInstance(index).loadDrawable(photo, new ImageLoadCallback(waiting, photo));
        // Waiting on the second view shows the shared result reached its callback.
        Host.idleUntil(() -> waiting.getDrawable() != null);
        // The later lookup is a hit, and it is the same object the waiting view shows.
        assertSame(ImageCache.getInstance(index).loadDrawable(photo, null), waiting.getDrawable());
        assertSame(shown, view.getDrawable());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPosition() {
        // Each tap must start the photo screen with the tapped position in index_position; the
        // default of -1 would mean the extra is absent.
        ShadowActivity shadow = shadowOf(index);
        for (int position : new int[] {0, 2}) {
            grid.getChildAt(position).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(Gallery182520_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));
        }
    }

    private ContextMenuBuilder longPress(int position) {
        // Builds the menu a long press on that child would show, without any touch events.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        grid.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    @Test
    public void longPressMenuHasWallpaperAndShareForThePosition() {
        ContextMenuBuilder menu = longPress(1);
        assertEquals(index.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        // The group id picks the action, 1 for wallpaper and 3 for share, while the item id
        // carries the position, 1 for both items here.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(index.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(index.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
        assertEquals(1, menu.getItem(0).getItemId());
        assertEquals(1, menu.getItem(1).getItemId());

        // An item of no position goes to the superclass, which starts nothing.
        assertFalse(index.onContextItemSelected(menu.add(3, -1, 0, "share")));
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void shareStartsAChooserWithTheProviderUriOfThePhoto() throws Exception {
        String[] photos = array(R.array.Gallery182520_photo_files);
        for (int position : new int[] {1, 3}) {
            // Item 1 is share; a true result means the activity handled it.
            assertTrue(index.onContextItemSelected(longPress(position).getItem(1)));
            Uri stream = sharedStream(shadowOf(index).getNextStartedActivity(), index);
            assertEquals(Uri.parse("content://com.mivorio.dev750372.app882357.provider.FileAssetProvider/" + FOLDER + photos[position]), stream);
            // Reading the URI back through the ContentResolver must give the asset's exact bytes,
            // so the provider serves the asset unchanged.
            assertArrayEquals(bytes(index.getAssets().open(FOLDER + photos[position])),
                    bytes(index.getContentResolver().openInputStream(stream)));
        }
    }

    static Uri sharedStream(Intent chooser, Context context) {
        // Checks the chooser wrapping that both screens use and returns the SEND intent's
        // EXTRA_STREAM for the caller to compare.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void assertSetAsChooserForMediaStoreCopy(Intent chooser, Context context) {
        assertEquals(context.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is compared: the data URI must point into MediaStore's external images,
        // where the copy was inserted.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /** Makes the copy fail: a file stands where the copies' folder goes. */
    static File fileWhereTheCopiesGo() throws Exception {
        // mkdirs makes sure Pictures exists, and the assert on createNewFile proves nothing stood
        // there before; callers must delete the returned file so later copies can create the
        // folder.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File folder = new File(pictures, "Macaron Wallpaper");
        assertTrue(folder.createNewFile());
        return folder;
    }

    @Test
    public void wallpaperAsksForStorageAndOnGrantOffersACopyToSetAs() throws Exception {
        MenuItem wallpaper = longPress(2).getItem(0);
        assertTrue(index.onContextItemSelected(wallpaper));
        // The request code 2 recorded here is what onRequestPermissionsResult is later called with
        // to resume the action.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(index).getNextStartedActivity(); // the system's permission dialog

        // Denied: nothing is copied or started.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowContentResolver resolver = shadowOf(index.getContentResolver());
        // Insert statements accumulate on the shadow resolver, so an empty list here and below
        // means no copy was recorded at all.
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(shadowOf(index).getNextStartedActivity());

        byte[] asset = bytes(index.getAssets().open(FOLDER + array(R.array.Gallery182520_photo_files)[2]));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The blocker goes in after the asset is read and before the grant, so the grant meets it.
        File folder = fileWhereTheCopiesGo();
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // A copy that can't be written shows the failure and offers nothing.
        assertEquals(index.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(shadowOf(index).getNextStartedActivity());
        // Removing the blocker lets the next grants create the folder and copy.
        folder.delete();

        // Two grants in a row: the second copy gets a new name instead of overwriting the first.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            // The last insert belongs to this grant.
            ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            File copy = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            assertEquals(name, copy.getName());
            // The grandparent is Pictures, so copies sit in a folder inside it.
            assertEquals(pictures, copy.getParentFile().getParentFile());
            assertArrayEquals(asset, bytes(new FileInputStream(copy)));

            assertSetAsChooserForMediaStoreCopy(shadowOf(index).getNextStartedActivity(), index);
        }
    }

    @Test
    public void withNoActivityForSetAsTheAssetBecomesTheWallpaperAndOneToastShows() throws Exception {
        // Granting up front skips the request; checkActivities(true) makes a start that no
        // activity resolves fail instead of being recorded.
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(index.getApplication()).checkActivities(true);
        assertTrue(index.onContextItemSelected(longPress(0).getItem(0)));
        // With nothing to take Set as, the asset itself becomes the system wallpaper, which the
        // shadow records.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The toast comes only after the change broadcast; the loop waits until exactly one has
        // shown.
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // A second broadcast, once idled, adds no toast: only the first change after setting is
        // announced.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
