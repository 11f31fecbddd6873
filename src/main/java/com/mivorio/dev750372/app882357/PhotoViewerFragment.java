/*
 * Builds one pager page from its arguments and keeps the caption's shown state in those same
 * arguments, so the state outlives the view and the fragment's recreation. The photo comes from
 * the shared ImageCache. A cached photo is set during onCreateView; otherwise an ImageLoadCallback
 * sets it later if the view's tag still names it. setCaptionVisible works before or after the view
 * exists.
 */
package com.mivorio.dev750372.app882357;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A page of the photo screen: the photo, its title and its caption. Long-pressing the photo opens
 * the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; restored fragments read back arguments written under these names before
     * recreation.
     */
    private static final String PHOTO_FILE = "photo_file";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "caption_visible";

    private ImageCache imageCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String photoFile, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(PHOTO_FILE, photoFile);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache goes into a field rather than the arguments, so a fragment the system
        // recreates comes back without it.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        // captionView is set first so the stored state reaches the view at once, without a fade.
        captionView = caption;
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);

        // A page that the pager restores after recreation was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(inflater.getContext());
        }
        String photoFile = args.getString(PHOTO_FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loading so the callback's equality check can match; on a hit the
        // drawable returns here and the callback never runs.
        photo.setTag(photoFile);
        BitmapDrawable drawable = imageCache.loadDrawable(photoFile, new ImageLoadCallback(photo, photoFile));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press on the photo then builds the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animated. The state is kept in the arguments, so
     * a page restored later shows it the same way.
     */
    public void setCaptionVisible(boolean display, boolean animated) {
        // Written first, even when no view exists yet, so the next onCreateView picks up the
        // state.
        getArguments().putBoolean(CAPTION_VISIBLE, display);
        final View caption = captionView;
        if (caption == null) {
            return;
        }
        // Cancelling drops a running fade together with its end action, so a hide in progress
        // cannot set GONE after a show.
        caption.animate().cancel();
        if (!animated) {
            // Alpha is reset because an earlier fade may have left it at 0.
            caption.setAlpha(1f);
            caption.setVisibility(display ? View.VISIBLE : View.GONE);
        } else if (display) {
            // Only a hidden caption restarts from 0; one caught mid fade-out at, say, alpha 0.4
            // rises from there.
            if (caption.getVisibility() != View.VISIBLE) {
                caption.setAlpha(0f);
                caption.setVisibility(View.VISIBLE);
            }
            caption.animate().alpha(1f);
        } else {
            caption.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                }
            });
        }
    }
}
