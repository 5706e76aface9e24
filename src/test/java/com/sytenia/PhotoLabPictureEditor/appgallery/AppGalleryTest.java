/*
 * Robolectric tests for the creations gallery opened from home's creations tile. Pictures are
 * saved as PNGs in the app's folder on external storage; offline the grid uses GalleryAdapter,
 * online it uses AdGalleryAdapter with full-row ad cells. A tap must open GalleryShare2 on the
 * picture its cell shows, checked by matching the shared file's centre pixel with the cell's drawn
 * centre, so the order pictures are listed in never matters. Back shows a rate panel whose choices
 * decide when the gallery closes.
 */
package com.sytenia.PhotoLabPictureEditor.appgallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.PhotoLabPictureEditor.MainActivity;
import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.share_classes.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppGalleryTest
{
    /** Saves `count` pictures, each of its own colour, where the app saves its creations. */
    private static void savePictures(int count) throws Exception
    {
        // The gallery lists this folder, so each picture saved here becomes one picture cell.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoLabPictureEditor");
        folder.mkdirs();
        for (int i = 0; i < count; i++)
        {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // Red is i*18 and blue is 255 - i*18, with green 0: picture 0 is 0xFF0000FF, and
            // picture 13 has red 234 and blue 21. Colours stay distinct and inside their bytes
            // only while count is 15 or less; at i = 15 red passes 255 and blue goes negative,
            // which the OR spreads over every channel.
            bitmap.eraseColor(0xFF000000 | (i * 18) << 16 | (255 - i * 18));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "picture" + i + ".png")))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void offline()
    {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the gallery takes the offline path and uses GalleryAdapter,
        // as the first test expects.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static AppGallery openGallery() throws Exception
    {
        MainActivity home = home();
        tap(home, R.id.creations_button);
        return next(home, AppGallery.class);
    }

    private static int centreColour(View view)
    {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Waits until the cell shows the colour, give or take the loader's 16-bit colours. */
    private static void showsColour(final View cell, final int colour) throws InterruptedException
    {
        waitUntil(() -> {
            runAnimations();
            int shown = centreColour(cell);
            // Alpha must be full, so an empty or half-faded cell never matches. The other channels
            // may differ by up to 7, since 16-bit colour keeps 5 bits for red and blue and so
            // drops up to 7 from each.
            return Color.alpha(shown) == 255 && Math.abs(Color.red(shown) - Color.red(colour)) < 8
                    && Math.abs(Color.green(shown) - Color.green(colour)) < 8 && Math.abs(Color.blue(shown) - Color.blue(colour)) < 8;
        });
    }

    /** Taps grid position `position` and returns the share screen's intent, or null. */
    private static Intent tapCell(AppGallery gallery, RecyclerView grid, int position) throws Exception
    {
        // Scrolling and running animations lay the cell out; findViewByPosition gives null for a
        // position that has no view.
        grid.scrollToPosition(position);
        runAnimations();
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, which makes a tap rather than a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** The picture that a share intent's URI names. */
    private static Bitmap sharedPicture(Intent share)
    {
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        Uri uri = Uri.parse(share.getStringExtra("share_path"));
        assertEquals("com.sytenia.PhotoLabPictureEditor.fileprovider", uri.getAuthority());
        // The URI path is "/root" followed by the file's absolute path, so dropping that prefix
        // gives the path to decode.
        return BitmapFactory.decodeFile(uri.getPath().substring("/root".length()));
    }

    @Test
    public void offlineGridShowsEachPictureAndOpensItsShareScreen() throws Exception
    {
        offline();
        savePictures(3);
        final AppGallery gallery = openGallery();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() instanceof GalleryAdapter && grid.getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int position = 0; position < 3; position++)
        {
            // Pixel (20, 20) is the centre of the 40-by-40 picture; it is compared with the centre
            // of the cell at the same position.
            int shared = sharedPicture(tapCell(gallery, grid, position)).getPixel(20, 20);
            showsColour(grid.getLayoutManager().findViewByPosition(position), shared);
        }
    }

    @Test
    public void onlineGridKeepsWideAdCellsAndMapsTapsPastThem() throws Exception
    {
        savePictures(14);
        final AppGallery gallery = openGallery();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() instanceof AdGalleryAdapter);
        RecyclerView.Adapter adapter = grid.getAdapter();
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // 14 pictures plus two ad cells: positions 0 to 5 are pictures, 6 is an ad, 7 to 12 are
        // pictures, 13 is an ad, and 14 and 15 are the last two pictures.
        assertEquals(16, adapter.getItemCount());
        for (int position : new int[]{6, 13})
        {
            assertEquals(1, adapter.getItemViewType(position));
            // An ad cell takes both spans, a full row, while a picture cell takes one.
            assertEquals(2, spans.getSpanSize(position));
        }
        assertEquals(1, spans.getSpanSize(14));

        // Grid position 14 is picture 12: the tap shares the picture that cell shows.
        int shared = sharedPicture(tapCell(gallery, grid, 14)).getPixel(20, 20);
        showsColour(grid.getLayoutManager().findViewByPosition(14), shared);
        // A tap on an ad cell starts no share screen.
        assertNull(tapCell(gallery, grid, 13));
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception
    {
        AppGallery gallery = openGallery();
        settle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheRatePanelOnce() throws Exception
    {
        AppGallery gallery = openGallery();
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.linear).getVisibility());
        gallery.findViewById(R.id.rate_rateus).performClick();
        assertEquals("market://details?id=com.sytenia.PhotoLabPictureEditor", shadowOf(gallery).getNextStartedActivity().getDataString());
        assertTrue(gallery.isFinishing());

        // With no store app, rating still closes the gallery.
        gallery = openGallery();
        gallery.onBackPressed();
        // Now no activity resolves the store intent, yet rating must still finish the gallery; the
        // checks go off again before the next open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gallery.findViewById(R.id.rate_rateus).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(gallery.isFinishing());

        gallery = openGallery();
        gallery.onBackPressed();
        gallery.findViewById(R.id.rate_remaindeme).performClick();
        assertFalse(gallery.isFinishing());
        // Remind me does not finish the gallery at once; it closes only after runAnimations.
        runAnimations();
        assertTrue(gallery.isFinishing());

        gallery = openGallery();
        gallery.onBackPressed();
        gallery.findViewById(R.id.rate_nothanks).performClick();
        runAnimations();
        // After No thanks the panel stays hidden in later galleries, and back finishes at once.
        gallery = openGallery();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(View.GONE, gallery.findViewById(R.id.linear).getVisibility());
    }
}
