/*
 * Robolectric tests for several app parts. They check the content provider that serves bundled
 * assets through a content URI, the measuring of AspectRatioImageView, the column count chosen by
 * ColumnGridLayoutManager, the recycler view dropping its adapter when detached, and the AudioItem
 * parcel round trip. FOLDER, array and bytes are shared with IndexScreenTest, so the asset paths
 * and the expected bytes come from the same place. The imageView and measure helpers build and
 * measure a view with given attributes, and the aspect-ratio test uses them.
 */
package com.mivorio.dev750372.app882357;

import static com.mivorio.dev750372.app882357.IndexScreenTest.FOLDER;
import static com.mivorio.dev750372.app882357.IndexScreenTest.array;
import static com.mivorio.dev750372.app882357.IndexScreenTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ProviderAndWidgetsTest {

    /**
     * Holds the scheme and a trailing slash, so appending FOLDER plus a file name gives a URI
     * whose path is the asset's path.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev750372.app882357.provider.FileAssetProvider/";

    @Test
    public void providerDescribesAndOpensSharedPhotos() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Uses the first and fourth photo files, so the photo list needs at least four entries or
        // the loop throws.
        for (String photo : new String[] {array(R.array.Gallery182520_photo_files)[0], array(R.array.Gallery182520_photo_files)[3]}) {
            Uri uri = Uri.parse(AUTHORITY + FOLDER + photo);
            // The expected bytes come straight from the AssetManager, so every provider answer
            // below is checked against the real asset.
            byte[] asset = bytes(app.getAssets().open(FOLDER + photo));
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(photo, cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
                assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
                assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                // The _data column is expected to hold only the file name, the same value as
                // _display_name, not the folder path.
                assertEquals(photo, cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }
            assertEquals("image/jpeg", resolver.getType(uri));
            assertArrayEquals(asset, bytes(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
            assertArrayEquals(asset, bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        }

        Uri missing = Uri.parse(AUTHORITY + FOLDER + "missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A query for a missing asset still returns a cursor, and the test would end with a
            // NullPointerException otherwise. That cursor has no _size column, so getColumnIndex
            // gives -1.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The expected message is the unable_to_open_file string, formatted with the missing
            // URI as its argument.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    /**
     * Mode is the aspectRatioMode flag string, such as width or width|height. A non-null
     * widthRatio also ties the ratio to the ancestor with id pager. The drawable's intrinsic size
     * supplies the aspect ratio.
     */
    private static AspectRatioImageView imageView(Context context, String mode, String widthRatio, int drawableWidth, int drawableHeight) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, mode);
        if (widthRatio != null) {
            attrs.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.ratioConstraintView, "@id/pager");
        }
        AspectRatioImageView view = new AspectRatioImageView(context, attrs.build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Width is always exact. A height of 0 becomes UNSPECIFIED, so the view chooses its own
     * height.
     */
    private static void measure(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                height == 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Test
    public void aspectRatioImageViewSizesFromItsDrawableAndAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // With a 100x50 drawable (ratio 2:1) and a width of 300, the content height is 300 * 50 /
        // 100 = 150, and the 5 + 5 vertical padding brings it to 160.
        AspectRatioImageView widthDrives = imageView(context, "width", null, 100, 50);
        widthDrives.setPadding(0, 5, 0, 5);
        measure(widthDrives, 300, 0);
        assertEquals(300, widthDrives.getMeasuredWidth());
        assertEquals(160, widthDrives.getMeasuredHeight());

        // With a 100x200 drawable, fitting the width of 300 would need a height of 600, which
        // exceeds 400. The height limit wins: 400 high and 400 * 100 / 200 = 200 wide.
        AspectRatioImageView fit = imageView(context, "width|height", null, 100, 200);
        measure(fit, 300, 400);
        assertEquals(200, fit.getMeasuredWidth());
        assertEquals(400, fit.getMeasuredHeight());

        // The ancestor with the constraint id caps the width at 600 * 0.5.
        FrameLayout ancestor = new FrameLayout(context);
        // The ancestor is never measured or laid out, so only its LayoutParams carry the 600.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(600, 2000));
        AspectRatioImageView capped = imageView(context, "width|height", "0.5", 100, 200);
        ancestor.addView(capped);
        measure(capped, 1000, 1000);
        assertEquals(300, capped.getMeasuredWidth());
        assertEquals(600, capped.getMeasuredHeight());
    }

    @Test
    public void columnGridPicksTheCountNearestTheReferenceWidthOnceLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // Starts at one column, so a change can only come from the manager's own layout logic.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 1);
        recycler.setLayoutManager(manager);
        activity.setContentView(recycler, new ViewGroup.LayoutParams(600, 400));
        // Attached but not laid out: the count stays.
        assertEquals(1, manager.getSpanCount());
        // Runs the pending layout pass, and only after it has run does the manager recompute the
        // span count.
        ShadowLooper.idleMainLooper();
        // 600 / 5 = 120 px, the reference width (120 dp at density 1).
        assertEquals(5, manager.getSpanCount());
        // Attached again, as when coming back to the screen: the count stays.
        activity.setContentView(new FrameLayout(activity));
        // The same recycler and manager are reused, with the content view swapped out first so
        // that the recycler is detached and then attached again.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(600, 400));
        ShadowLooper.idleMainLooper();
        assertEquals(5, manager.getSpanCount());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() throws Exception {
        // Launches the Gallery182520 screen through Host and waits for it to be ready.
        Gallery182520 index = Host.<Gallery182520>launch().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemComesBackFromAParcelAsANewItem() {
        Parcel parcel = Parcel.obtain();
        // The item is built from a freshly obtained parcel with nothing written to it.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        // readParcelable finds CREATOR through the class loader, so the item that comes back is
        // built anew, and assertNotSame checks that it is a different object.
        Object back = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertTrue(back instanceof AudioItem);
        assertNotSame(item, back);
    }
}
