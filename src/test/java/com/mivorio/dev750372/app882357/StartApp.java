/*
 * Launches the app the way its launcher would and waits until every grid child shows its thumbnail
 * image. It then draws the whole window into a bitmap, saves it as a PNG and prints the screen
 * class, title, column count and thumbnail count. NATIVE graphics mode makes drawing produce real
 * pixels rather than an empty bitmap.
 */
package com.mivorio.dev750372.app882357;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not part of the test run: mvn -q test -Dtest=StartApp. Starts the
 * app from its launcher entry, prints what the first screen shows and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch().get();
        final RecyclerView grid = screen.findViewById(R.id.recycler);
        // Finishes only when the number of attached children with a drawable equals the adapter's
        // item count, so every item must be on screen with its image loaded.
        Host.idleUntil(() -> shownThumbnails(grid) == grid.getAdapter().getItemCount());

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so the saved picture covers the
        // whole window, title bar included.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title \"" + screen.getTitle() + "\"");
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        System.out.println("Thumbnails shown with their images: " + shownThumbnails(grid) + " of " + grid.getAdapter().getItemCount());
        System.out.println("Saved: " + file.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Counts only children that are currently attached to the grid, not all adapter items. A child
     * counts when its thumbnail ImageView holds a drawable.
     */
    private static int shownThumbnails(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
