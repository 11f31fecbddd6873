/*
 * Shows a swipeable full-screen gallery of bundled photo assets, one page per entry in a
 * string-array resource, with options to toggle captions, share a photo or set it as the
 * wallpaper. The pager adapter builds each page from three parallel arrays of file names, titles
 * and captions. It keeps weak references to live pages so a caption toggle can reach every page
 * still in memory. Setting a wallpaper first passes the storage-permission check; the asset is
 * then either streamed straight to the wallpaper manager, or copied into the public Pictures
 * folder, registered with the media store and handed to a "Set as" chooser. A receiver registered
 * in onCreate and removed in onDestroy shows a success toast only for a pending streamed change,
 * and caption visibility is saved in the instance state under "CaptionState".
 */
package com.mivorio.dev750372.app882357;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery182520_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared by all instances of this activity; here it is used only to decide whether the parent
     * screen is reachable.
     */
    private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra from the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Computed once per instance; false removes the wallpaper menu item and context entry and
     * makes setAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !FeatureSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Starts from captionsEnabled and is then set again in onCreate from saved state; this one
     * flag is applied to every page, including pages created later through getItem.
     */
    private boolean captionVisible = captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a stream-based wallpaper change and cleared by the receiver or on failure,
     * so the toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Filled in onCreate and passed to each page fragment.
     */
    private ImageCache imageCache = null;

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast can also follow changes made elsewhere, so the flag
            // limits the toast to a change this activity has pending.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at the given position into a uniquely named file in a Pictures subfolder
     * and returns its file URI, or null if the path is empty or the copy fails. With makeWallpaper
     * true the base name becomes "wallpaper" and the original extension is kept, e.g. "sunset.png"
     * exports as "wallpaper.png", or "wallpaper1.png" if that name is taken.
     */
    private Uri exportPhotoFile(int position, boolean makeWallpaper) {

        String photoFile = getPhotoPath(position);
        File tempFile = null;

        if ((photoFile != "")) {

            Uri sourceUri = Uri.parse(photoFile);
            if (sourceUri != null) {

                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                // When exporting for a wallpaper the file is named "wallpaper".
                if (makeWallpaper == false) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }

                // Pictures folder was only added at API 8.
                File applicationFolder = null;
                // Below API level 8 the folder path is built by hand under the external storage
                // root; otherwise the public Pictures directory is used, and both end in the same
                // subfolder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    applicationFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator +
                            "Pictures" +
                            File.separator +
                            "Macaron Wallpaper");
                } else {
                    applicationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator +
                            "Macaron Wallpaper");
                }

                // Create folder if needed
                if (!applicationFolder.exists()) {
                    // If the folder cannot be created, the copy below throws an IOException and
                    // null is returned.
                    applicationFolder.mkdirs();
                }

                String photoFileExportURL = applicationFolder.getAbsolutePath();
                if (photoFileExportURL != null) {
                    photoFileExportURL = uniqueFileUrl(photoFileExportURL, fileName, fileExt);
                }

                Uri exportUri = null;
                if (photoFileExportURL != null) {
                    exportUri = Uri.parse(photoFileExportURL);
                    if (exportUri != null) {
                        tempFile = new File(exportUri.getPath());
                    }
                }

                // Create temporary file
                if (tempFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoFile), tempFile);

                        // Make sure the photo appears in the gallery.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
                        // Asks the media scanner to index the new file so it shows in gallery apps
                        // and can be found by the media-store query in setAsWallpaper.
                        sendBroadcast(scanIntent);

                        return exportUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a failed copy leaves nothing behind.
                        tempFile.delete();
                    }
                }
                return null;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String folderURL, String fileName, String fileExt) {
        String filename = fileName + fileExt;
        File testIfExists = new File(folderURL, filename);

        int i = 0;
        while (testIfExists.exists()) {
            i++;
            filename = fileName + i + fileExt;
            testIfExists = new File(folderURL, filename);
        }

        return "file://" + folderURL + File.separator + filename;
    }

    /**
     * Request code for the storage permission; the direct request and onRequestPermissionsResult
     * use the literal 2, so the values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Entry point for setting a wallpaper. If write access to external storage is already granted,
     * the current page is set at once. Otherwise the permission is requested, with a rationale
     * dialog first when the platform says one should be shown, and the wallpaper is set later in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                // Display a dialog with rationale.
                DialogInterface.OnClickListener clickHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            // Only OK sends the request; Cancel closes the dialog without any
                            // wallpaper change.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request the permission
                                ActivityCompat.requestPermissions(Gallery182520_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                // Unknown case. Do nothing.
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickHandler)
                        .setNegativeButton(android.R.string.cancel, clickHandler)
                        .create()
                        .show();

            } else {
                // Permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Toggle caption on the fragment at the specified position.
     *
     * @param position
     */
    private void setFragmentCaptions(int position, boolean display, boolean animated) {
        // Out-of-range positions are ignored, which lets onPageScrolled pass position + 1 while on
        // the last page.
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            // The adapter's instantiateItem returns the fragment it already holds for this
            // position or creates a new one, so this call can bring a page into existence.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(display, animated);
            }
        }
    }


    /**
     * Copies an asset into a file, overwriting the old one
     *
     * @param assetData The asset file
     * @param out       The file to create
     * @throws java.io.IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor assetData, File out) throws IOException {

        OutputStream outputStream = null;
        InputStream inputStream = null;

        // Copies in 8 KB chunks until read returns -1; the FileOutputStream truncates any existing
        // file, and each IOException is logged and rethrown so the caller can delete the file.
        try {
            inputStream = new BufferedInputStream(assetData.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buffer = new byte[1024 * 8];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Streams are closed here whether or not the copy succeeded; an IOException while
            // closing is logged and rethrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /*
     * Used by the ViewPager.OnPageChangeListener interface
     */

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page being left and the one coming in are visible, so both get
        // the current caption state without animation.
        setFragmentCaptions(position, captionVisible, false);
        setFragmentCaptions(position + 1, captionVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's e field each time a new page becomes current.
        viewPager.e = null;

        // Instantiates the page if needed and updates its caption visibility.
        setFragmentCaptions(position, captionVisible, false);
    }

    /**
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser; the stream extra is a content
     * URI made of this package's provider authority followed by the asset path. Returns null when
     * sharing is off or the index has no file.
     */
    private Intent createShareIntent(int index) {

        if (shareEnabled) {

            Intent shareIntent = null;

            if (shareEnabled) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoFile = getPhotoPath(index);
                if ((photoFile != "")) {
                    Uri fileUri = Uri.parse("content://com.mivorio.dev750372.app882357.provider.FileAssetProvider" + "/" + photoFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a pager index to its asset path by prefixing the gallery folder to the entry in the
     * photo-files array; an index outside the array, e.g. -1 or the array length, yields "".
     */
    private String getPhotoPath(int index) {

        // Find the file path given the index
        String photoFile = "";
        String[] photoArr = getResources().getStringArray(R.array.Gallery182520_photo_files);
        if ((index >= 0) && (index < photoArr.length)) {
            photoFile = photoArr[index];
            if (photoFile != "") {
                photoFile = "Gallery182520/gallery_882357_750372_182520/" + photoFile;
            }
        }
        return photoFile;
    }

    /**
     * Sets the photo at index as the wallpaper by one of two routes. Below API level 9 without
     * attach-data support, the asset is streamed straight to WallpaperManager and the receiver
     * later shows the toast. Otherwise the asset is exported, found in or inserted into the media
     * store to get a content URI, and sent to a "Set as" chooser; if no app handles it, a helper
     * fallback or the same stream route is used.
     */
    private void setAsWallpaper(int index) {

        if (wallpaperEnabled) {

            final boolean useStreamApproach = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                    (!WallpaperHelper.supportsAttachData()));

            if (useStreamApproach) {

                String photoFile = getPhotoPath(index);

                if ((photoFile != "")) {
                    try {
                        // Set before the stream is written so the wallpaper-changed broadcast
                        // already finds it true.
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(photoFile);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(ims);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                        // The wallpaperReceiver shows a toast once the wallpaper has changed.
                    } catch (IOException e) {
                        // Clearing the flag keeps a later, unrelated wallpaper change from showing
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                Uri intentData = null;
                if (wallpaperEnabled) {

                    String photoFile = getPhotoPath(index);
                    if ((photoFile != "")) {

                        // wallpaperEnabled is true on this path, so the file is exported under the
                        // "wallpaper" base name.
                        Uri exportUri = exportPhotoFile(index, wallpaperEnabled);
                        if (exportUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File tempFile = new File(exportUri.getPath());
                        String photoFileExportURL = tempFile.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        // Looks for a media-store row whose DATA column equals the exported path;
                        // if the scanner has already indexed the file, its _ID gives the content
                        // URI.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{photoFileExportURL}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            intentData = Uri.withAppendedPath(baseUri, "" + id);
                        } else if (tempFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoFileExportURL);
                            intentData = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (intentData != null) {
                            // Invoke "Set as" if we can
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(intentData, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the media-store
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // With no app to handle ACTION_ATTACH_DATA, the helper's fallback
                                // is preferred when it has one.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.applyFallback(this);
                                } else {
                                    // No activity handled the intent,
                                    // so set the wallpaper from the stream.
                                    try {
                                        if (photoFile != "") {
                                            // Same stream route as the older-platform branch
                                            // above, including the pending flag for the receiver's
                                            // toast.
                                            wallpaperPending = true;
                                            InputStream ims = getResources().getAssets().open(photoFile);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(ims);
                                            } finally {
                                                ims.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            // The wallpaperReceiver shows a toast once the wallpaper has changed.
                                        }
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds each page from three parallel string arrays and records a weak reference per
     * position, so the activity can reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position; entries are cleared but not removed, so a lookup can return a
         * reference whose target is already gone.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {

            Resources assetRes = getResources();
            if (assetRes == null) {
                return null;
            }

            // The same position indexes all three arrays, so they must be the same length and in
            // the same order; a shorter titles or captions array throws
            // ArrayIndexOutOfBoundsException.
            String[] photoFiles = assetRes.getStringArray(R.array.Gallery182520_photo_files);
            String[] photoTitles = assetRes.getStringArray(R.array.Gallery182520_photo_titles);
            String[] photoCaptions = assetRes.getStringArray(R.array.Gallery182520_photo_captions);
            if ((photoFiles == null) || (photoTitles == null) || (photoCaptions == null)) {
                return null;
            }

            String photoFile = "Gallery182520/gallery_882357_750372_182520/" + photoFiles[position];
            String title = photoTitles[position];
            String caption = photoCaptions[position];
            // Each new page starts with the activity's current caption state and the shared image
            // cache.
            return PhotoViewerFragment.newInstance(photoFile, title, caption, captionVisible, imageCache);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo-files array, read from resources on each
            // call.
            return getResources().getStringArray(R.array.Gallery182520_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem.
            PhotoViewerFragment createdFragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (createdFragment != null) {
                WeakReference<Fragment> weakReference = fragmentRefs.get(position);
                if (weakReference != null) {
                    // Clearing the old reference before replacing it leaves one live entry per
                    // position.
                    weakReference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(createdFragment));
            }
            return createdFragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Once the superclass has removed the page, its reference is cleared so the caption
            // toggle skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // setAsWallpaper calls this after applying a wallpaper and does not use the returned
        // title.
        return getString(R.string.Gallery182520_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }


    // ==========================================================================
    //
    // MIVORIO ACTIVITY FUNCTION OVERRIDES
    //
    // ==========================================================================


    @Override
    protected int getDetailOverridesResId() {

        // Use ones supplied in the XML.
        int resId = super.getDetailOverridesResId();

        // Pages here always use the pinned variant of the style given in XML: both unpinned
        // styles, with and without a background image, are swapped, and any other style passes
        // through.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return activityHelper.isParentReachable(this, "material");
    }

    /**
     * Override to specify that this activity will make use
     * of the toolbar.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and the contentAdLayout views that onCreate looks up.
        super.setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    // ==========================================================================
    //
    // ANDROID LIFECYCLE FUNCTIONS
    //
    // ==========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery182520_activity_title);
        // A saved state takes precedence and defaults to true when the key is missing; a fresh
        // start uses captionsEnabled.
        captionVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Setup image content access
        imageCache = ImageCache.getInstance(this);

        // Setup broadcast receiver for wallpaper configuration.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Register a view-pager adapter for the content
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Initialize the viewpager reference and set the page margin
        viewPager = findViewById(R.id.pager);
        // 16 dp converted to pixels for the screen density, e.g. 32 px at a density of 2.0.
        final int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        // Hook up the pager-adapter to the viewpager-control.
        viewPager.setAdapter(pagerAdapter);
        // captionVisible is already set by this point, so pages the adapter creates pick up the
        // restored state.
        viewPager.setOnPageChangeListener(this);

        // Open to a specific photo
        if (restorePosition) {
            Intent startIntent = getIntent();
            Bundle intentExtras = startIntent.getExtras();
            // A missing extra or -1 leaves the pager on its first page.
            int photoIndex = intentExtras != null ? intentExtras.getInt("index_position", -1) : -1;
            if (photoIndex != -1) {
                // false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(photoIndex, false);
            }
        }

        // Setup banner ad
        LinearLayout linearLayout = findViewById(R.id.contentAdLayout);
        // Loads a banner into contentAdLayout for the content placement; onDelayedAdLoad does the
        // same again later.
        AdHelper.loadBannerAd(this, linearLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the caption display mode.
        if (savedInstanceState != null) {
            // Runs after onCreate, so the saved value replaces the one read there; pages created
            // afterwards pick it up through getItem.
            captionVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Save the caption display mode.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    // ==========================================================================
    //
    // OPTIONS MENU FUNCTIONS
    //
    // ==========================================================================


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Items for disabled features are removed from the inflated menu.
        if (menu != null) {
            // Remove the items of disabled features
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code rather than from XML, so it appears only when sharing is on,
            // always as a toolbar action with an icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when an options item is clicked.
     *
     * @return Return true to consume an item. If false then
     * the system will pass the event to the next listener in the chain.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection.
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper: {
                // Goes through the permission check; the wallpaper is set right away only if
                // permission is already granted.
                requestStoragePermission();
                return true;
            }
            case R.id.share: {
                // Shares the page currently shown.
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            }
            case R.id.captions: {

                // Toggle the caption visibility of the current fragment
                // and of every other fragment that is still alive.
                captionVisible = !captionVisible;
                // The shared flag is flipped first, so the current page animates to the new state
                // and pages created later start with it.
                int currentPosition = viewPager.getCurrentItem();

                setFragmentCaptions(currentPosition, captionVisible, true);

                int countItems = pagerAdapter.getCount();
                // Walks every position's weak reference; pages already collected or destroyed
                // yield null and are skipped, and the current page is skipped because it was
                // updated above with animation.
                for (int i = 0; i < countItems; i++) {
                    Fragment storedFragment = null;
                    WeakReference<Fragment> weakReference = pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        storedFragment = weakReference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) storedFragment;
                    if ((i != currentPosition) && (fragment != null)) {
                        fragment.setCaptionVisible(captionVisible, false);
                    }
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // ==========================================================================
    //
    // OPTIONS CONTEXT MENU
    //
    // ==========================================================================

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The group id tells onContextItemSelected which action was picked: 1 for wallpaper, 3
            // for share, with every item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    return true;
                }
                // Group 2 is consumed with no action; no entry added in onCreateContextMenu uses
                // it.
                case 2: {
                    return true;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our WRITE_EXTERNAL_STORAGE request
        if (requestCode == 2) {
            // Only the first result is checked, since the request asks for a single permission; a
            // denial or an empty result does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    // ==========================================================================
    //
    // MIVORIO ACTIVITY FUNCTION OVERRIDES
    //
    // ==========================================================================


    @Override
    public void onDelayedAdLoad() {
        // After the superclass handles the delayed load, the banner is loaded again into the same
        // layout.
        super.onDelayedAdLoad();
        LinearLayout linearLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, linearLayout, AdConfig.Placement.CONTENT);
    }

}
