/*
 * Robolectric tests walk the first screens: the start button opens MainActivity, back on the start
 * screen goes through ExitActivity1 for a result, and home's tiles open the editors, the gallery
 * and two store links. Checks read the started intents in order, so each tap is checked before the
 * next tap. Editor tiles open their screens only after grantPermissions.
 */
package com.sytenia.PhotoLabPictureEditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sytenia.PhotoLabPictureEditor.PhotoBokeh.Activity2;
import com.sytenia.PhotoLabPictureEditor.PhotoEffects.Activity3;
import com.sytenia.PhotoLabPictureEditor.PhotoLab.Activity1;
import com.sytenia.PhotoLabPictureEditor.appgallery.AppGallery;
import com.sytenia.PhotoLabPictureEditor.exit.ExitActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest
{
    @Test
    public void startOpensHomeAndBackAsksTheExitScreen() throws Exception
    {
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks reach their listeners.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_button).performClick();
        started(start, MainActivity.class);

        // Back on the start screen opens ExitActivity1 for a result instead of closing; the
        // back_exit answer leaves the start screen running and the close_exit answer finishes it.
        start.onBackPressed();
        ExitActivity1 exit = nextForResult(start, ExitActivity1.class);
        exit.findViewById(R.id.back_exit).performClick();
        returnResult(start, exit);
        assertFalse(start.isFinishing());

        start.onBackPressed();
        exit = nextForResult(start, ExitActivity1.class);
        exit.findViewById(R.id.close_exit).performClick();
        returnResult(start, exit);
        assertTrue(start.isFinishing());
    }

    @Test
    public void editorTilesAskForPermissionsFirst() throws Exception
    {
        MainActivity home = home();
        tap(home, R.id.photo_lab_image);
        tap(home, R.id.photo_bokeh_image);
        // Only the permission requests start, no screen.
        Intent started;
        // Drains every started intent; each must carry the permission-request action.
        while ((started = shadowOf(home).getNextStartedActivity()) != null)
        {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception
    {
        grantPermissions();
        MainActivity home = home();
        // Parallel arrays: tile i must open screens[i], so both arrays keep the same order and
        // length.
        int[] tiles = {R.id.photo_lab_image, R.id.photo_bokeh_image, R.id.photoEffects_image, R.id.creations_button};
        Class<?>[] screens = {Activity1.class, Activity2.class, Activity3.class, AppGallery.class};
        for (int i = 0; i < tiles.length; i++)
        {
            tap(home, tiles[i]);
            started(home, screens[i]);
        }
        tap(home, R.id.more_image);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());
        tap(home, R.id.rate_image);
        assertEquals("market://details?id=com.sytenia.PhotoLabPictureEditor", shadowOf(home).getNextStartedActivity().getDataString());

        // Unlike the start screen, back on home finishes it directly.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesWorkWithoutAnInterstitialOrAStoreApp() throws Exception
    {
        grantPermissions();
        MainActivity home = home();
        // Clearing the shared interstitial shows that a tile still opens its screen when no ad
        // object exists.
        StartActivity.interstitialAd = null;
        tap(home, R.id.photo_lab_image);
        started(home, Activity1.class);

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, as on a device without a store app; these taps must neither throw
        // nor close home.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(home, R.id.more_image);
        tap(home, R.id.rate_image);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
