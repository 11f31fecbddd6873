/*
 * Serves the app's packaged assets through a content provider, where the URI path without its
 * leading slash names the asset. query returns one row with the name, the size when it is known,
 * and a fixed JPEG MIME type. The open methods return the asset's file descriptor and report
 * failures as FileNotFoundException, with a message from a string resource. Insert, update and
 * delete change nothing, and assetManager, set in onCreate, is used for every read.
 */
package com.mivorio.dev750372.app882357;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long fileSize = 0;
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                // openFd throws IOException for a missing asset or one stored compressed, and
                // fileSize then stays 0.
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // A size of 0 is treated as unknown, so the _size column is left out instead of reporting
        // zero.
        String[] columns = fileSize == 0
                ? new String[] { "_display_name", "mime_type", "_data" }
                : new String[] { "_display_name", "_size", "mime_type", "_data" };

        MatrixCursor cursor = new MatrixCursor(columns);

        // The display name and _data both hold the last path segment, for example a.jpg.
        Object[] values = fileSize == 0
                ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() };
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(getOpenErrorMessage(uri));

        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(getOpenErrorMessage(uri));

        try {
            // Same lookup as openAssetFile; mimeTypeFilter and opts are not read.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }
}
