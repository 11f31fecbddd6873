/*
 * Shows a grid of photos bundled as assets, opens a detail screen when one is tapped, and offers a
 * long-press menu to set a photo as wallpaper or share it. onCreate sizes square thumbnails from
 * the display and hands them to PhotoAdapter, which loads each thumbnail through ImageCache by
 * asset path. Each menu item carries the adapter position as its item id and the action as its
 * group id, and onContextItemSelected dispatches on both. Setting a wallpaper needs write-storage
 * permission, so the position is kept in selectedPosition and onRequestPermissionsResult resumes
 * setAsWallpaper after a grant. setAsWallpaper copies the asset into public Pictures storage,
 * finds or adds its MediaStore row and offers it through an ACTION_ATTACH_DATA chooser; other
 * branches stream the asset straight into WallpaperManager, and a wallpaper-changed receiver then
 * shows a success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery182520 extends MivorioActivity implements OnItemClickListener {
    /**
     * A value of -1 means no style is chosen yet; onCreate replaces it with AppConfig.getStyleId
     * only while it is still -1.
     */
    int styleId = -1;

    private int lastPosition = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    private static boolean canShare = true;
    /**
     * Static flags that ThumbnailHolder reads, since that nested class is static and has no
     * activity reference. canSetWallpaper is computed once, when the class loads.
     */
    private static boolean canSetWallpaper = !FeatureSupport.isWallpaperDisabled();

    /**
     * Set to true only by setAsWallpaper_old just before it calls setStream. It is cleared when
     * that path fails or when WallpaperReceiver has shown its toast, so the toast appears only for
     * the direct path.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * A value of 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;

    private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ACTION_WALLPAPER_CHANGED before any UI setup, so the receiver is live for
        // the activity's whole lifetime.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

        if (styleId == -1) {
            styleId = AppConfig.getStyleId(this);
        }

        setToolbarTitle(R.string.Gallery182520_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Fit as many square thumbnails of about a third of the shorter side as the width allows
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example for a 1000x1800 display: columnWidth = min(333, 600) = 333, and the
            // integer spanCount = 1000 / 333 = 3.
            this.spanCount = display.getWidth() / columnWidth;

            // Rounds the span count up when the division has a remainder, so no column is wider
            // than the first estimate. In the example, 1000 / 333.0 = 3.003 > 3, so spanCount
            // becomes 4. For 1080x1920 the division is exact: 3 spans of 360.
            if (spanCount < (double) display.getWidth() / columnWidth)
                ++spanCount;

            // Recomputes the width from the final span count so the columns fill the screen width:
            // 1000 / 4 = 250 in the example.
            columnWidth = display.getWidth() / spanCount;

            // The item count comes from a fixed string array, so the list size never changes while
            // the activity runs.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recyclerView.setLayoutManager(layoutManager);
            // Each thumbnail is a square as wide as one column, and the activity itself receives
            // tap callbacks through OnItemClickListener.
            this.photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                this.recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(photoAdapter);
        }

        // onDelayedAdLoad repeats this same banner load into contentAdLayout.
        AdHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery182520_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is decided by the shared static helper, using
        // the "material" key.
        return activityHelper.isParentReachable(this, "material");
    }

    /**
     * The class names of possible parent activities come from a string-array resource.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, layout, AdConfig.Placement.CONTENT);
    }

    /**
     * Lists the photo file names read once from a string-array resource. The item count is the
     * array length, and each cell binds the asset folder prefix joined to one name.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        /**
         * getPhotoPath reads the same position from Gallery182520_photo_files, so this array and
         * that one must list the photos in the same order and have the same length.
         */
        int photoArrayId = R.array.Gallery182520_photo_index_files;
        Resources resources;
        private ImageCache imageCache = null;

        private final LayoutInflater inflater;

        private int thumbnailSize;
        private OnItemClickListener listener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private OnItemClickListener clickListener;

            public ThumbnailHolder(View view, int thumbSize, OnItemClickListener clickListener) {
                super(view);

                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // The long-press menu is attached only if at least one action is enabled. When
                // neither is, a long press shows nothing.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id of each menu entry, and
                // onContextItemSelected reads it back with getItemId.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group ids 1 (wallpaper) and 3 (share) must match the cases in
                    // onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbSize, OnItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            // All adapters share the single ImageCache instance, so thumbnails already decoded for
            // the same path are reused.
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbSize;

            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {

                // This prefix matches the one getPhotoPath uses, so grid cells and menu actions
                // point at the same asset folder.
                String path = "Gallery182520/gallery_882357_750372_182520/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);

                // Tagging the view with the path it now expects lets a load that finishes late be
                // matched against a view that may since have been recycled for another position.
                holder.thumbnail.setTag(path);

                // Returns the drawable at once when it is cached. Otherwise it returns null, and
                // the callback delivers the image later.
                BitmapDrawable bitmapDrawable = this.imageCache.loadDrawable(path, callback);

                // Already cached: show it now, no need for the callback to match the tag
                if (bitmapDrawable != null) {
                    holder.thumbnail.setImageDrawable(bitmapDrawable);
                    holder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching to the parent, as RecyclerView requires; the holder then
            // applies the square size.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, this.thumbnailSize, this.listener);
        }
    }

    /**
     * The request code used for the rationale-dialog permission request. It is set to 2, the value
     * onRequestPermissionsResult handles.
     */
    int pendingRequest;

    /**
     * Keeps the chosen position while the permission prompt is shown, so the wallpaper action can
     * resume afterwards.
     */
    private int selectedPosition;

    public boolean onContextItemSelected(final MenuItem item) {

        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu.
        final int position = item.getItemId();
        boolean result = true;

        // An id of RecyclerView.NO_POSITION means the holder was no longer bound when the
        // menu opened, so the item goes to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:

                    if (canSetWallpaper) {

                        this.pendingRequest = 2;
                        this.selectedPosition = position;

                        // If permission is missing, the method returns here and the wallpaper
                        // action continues later in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // The rationale dialog requests the permission only from the OK
                            // button. Cancel falls through the switch, so the action stops
                            // quietly.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery182520.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequest);

                                        }
                                    }
                                };

                                new AlertDialog.Builder(Gallery182520.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

                                return true;

                            } else {

                                // Uses the same code, 2, as the rationale path, so both routes end
                                // in the same branch of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                                return true;
                            }
                        } else {
                            // Permission is already held, so the wallpaper is applied at once.
                            this.setAsWallpaper(this.selectedPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:

                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            // Shares the photo as a JPEG stream through a system chooser.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);

                            sendIntent.setType("image/jpeg");

                            String photoPath = this.getPhotoPath(position);
                            if (photoPath != "") {
                                // The stream URI is this content-provider base followed by the
                                // asset-relative path from getPhotoPath, so the provider has to
                                // resolve asset paths of that form.
                                String baseURI = "content://com.mivorio.dev750372.app882357.provider.FileAssetProvider/";
                                Uri contentUrl = Uri.parse(baseURI + photoPath);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, contentUrl);

                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                            return true;
                        }
                    }
                    // If no share intent was built, the method still reports the item as handled,
                    // because result stays true.
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Tries the system "set as" flow first and falls back to writing the wallpaper directly.
     * Failures end in a toast or in no visible action.
     */
    private void setAsWallpaper(int position) {
        String photoPath;

        if (canSetWallpaper) {
            // Devices from API 9 on, or those where WallpaperHelper reports ACTION_ATTACH_DATA
            // support, take the chooser path; others go straight to setAsWallpaper_old.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
                if (canSetWallpaper) {
                    photoPath = getPhotoPath(position);
                    if (photoPath != "") {

                        // Copies the asset to a new file in public storage. A null result means
                        // the copy failed, and the partial file has already been deleted.
                        Uri imageUri = this.prepareImageUri(position, canSetWallpaper);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        // Find the copied file in the media store, or register it there
                        Uri contentUri = null;
                        ContentResolver contentResolver = getContentResolver();
                        // Looks for an existing media row whose DATA column equals the copied
                        // file's absolute path.
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closes the cursor whichever branch produced the URI, including the
                        // insert branch.
                        if (cursor != null) cursor.close();

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the app chosen in the chooser open the content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // ActivityNotFoundException means no app handles ACTION_ATTACH_DATA.
                            // The code then tries WallpaperHelper's fallback or sets the wallpaper
                            // directly.
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.applyFallback(this);
                                } else {
                                    try {
                                        this.setAsWallpaper_old(position);
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices that support neither condition set the stream directly, with no copy to
                // storage.
                this.setAsWallpaper_old(position);
            }
        }
    }

    /**
     * Streams the asset straight into WallpaperManager. The flag is raised first so that the
     * wallpaper-changed broadcast caused by setStream finds it set and shows the success toast.
     */
    private void setAsWallpaper_old(int position) {
        String photoPath = this.getPhotoPath(position);

        if (photoPath != "") {
            try {

                this.wallpaperPending = true;

                InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                try {
                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                } finally {
                    // Closing in finally releases the asset stream even when setStream throws.
                    wallpaperStream.close();
                }

                getActivityTitleForAnalytics();

            } catch (IOException e) {
                // An IOException from opening the asset or from setStream clears the flag, so no
                // success toast follows.
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the photo name for this position from resources on each call and prefixes the asset
     * folder. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery182520_photo_files);

        String path = "";
        if (photoFiles[position] != path) {
            path = "Gallery182520/gallery_882357_750372_182520/" + photoFiles[position];
        }
        return path;
    }

    private Uri prepareImageUri(int position, boolean makeWallpaper) {

        Uri imageFileUri = null;
        File photoFile = null;

        String photoPath = this.getPhotoPath(position);

        if (photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                // For the asset path ".../photo.jpg", the last segment is "photo.jpg" and the
                // extension taken from the last dot is ".jpg".
                String imageFileName = fileUri.getLastPathSegment();
                String fileExtension = imageFileName.substring(imageFileName.lastIndexOf("."));

                // In wallpaper mode the name becomes "wallpaper" and keeps the asset's extension,
                // so "photo.jpg" is saved as "wallpaper.jpg", or as a numbered variant of it.
                if (makeWallpaper) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = imageFileName.substring(imageFileName.lastIndexOf("."));
                        imageFileName = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File galleryFile;
                // From API 8 on, the folder sits under the standard public Pictures directory.
                // Older devices build the same Pictures path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Macaron Wallpaper");
                } else {
                    galleryFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Macaron Wallpaper");
                }

                // Creates the folder the first time a photo is saved.
                if (!galleryFile.exists()) {
                    galleryFile.mkdirs();
                }

                String filePath = galleryFile.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, imageFileName, fileExtension);
                }

                if (filePath != null) {
                    imageFileUri = Uri.parse(filePath);
                    if (imageFileUri != null) {
                        // Converts the URI back into a File to serve as the copy target.
                        photoFile = new File(imageFileUri.getPath());
                    }
                }

                if (photoFile != null) {
                    try {
                        // After the copy, the media scanner is told about the file so it shows up
                        // in galleries. If the copy fails, the partial file is removed and no URI
                        // is returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), photoFile);

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        return null;
                    }
                }

            }
        }

        return imageFileUri;
    }

    private static String uniqueFileUri(String imageDir, String baseName, String fileExt) {
        String imageName = baseName + fileExt;

        File file = new File(imageDir, imageName);
        int index = 0;
        while (file.exists()) {
            ++index;
            imageName = baseName + index + fileExt;

            file = new File(imageDir, imageName);
        }

        return "file://" + imageDir + File.separator + imageName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown to the caller,
     * and both streams are closed in finally.
     */
    private static void copyAssetToFile(final AssetFileDescriptor asset, final File targetFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                // Closing the buffered output flushes its last bytes, so the file is complete only
                // after this close.
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Opens the detail activity by class name and passes the tapped position as "index_position".
     * If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            String sourceClass = "com.mivorio.dev750372.app882357.Gallery182520_Content";
            Class<?> cls = Class.forName(sourceClass);
            Intent intent = new Intent(this, cls);

            // If the detail activity is already on the back stack, CLEAR_TOP brings it forward and
            // closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            IntentHelper.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // The chooser route never sets the flag, so a wallpaper change made there produces no
            // toast here.
            if (Gallery182520.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery182520.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Resumes the wallpaper action after the user answers the permission prompt for request code
     * 2. A denial ends silently, and any other request code goes to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2: {

                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    this.setAsWallpaper(this.selectedPosition);
                }

                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
