/*
 * Robolectric tests for the exit screen, which back on the start screen opens for a result. Its
 * slots are filled some time after opening, either from a JSON list in .Glauncherads/exitAds.txt
 * on external storage or from built-in entries. Tests therefore wait for slot text before they
 * check names, icons and the ACTION_VIEW link that an icon click starts.
 */
package com.sytenia.PhotoLabPictureEditor.exit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.PhotoLabPictureEditor.R;
import com.sytenia.PhotoLabPictureEditor.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import static com.sytenia.PhotoLabPictureEditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest
{
    private ExitActivity1 openExit()
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        return nextForResult(start, ExitActivity1.class);
    }

    private static String name(ExitActivity1 exit, int id)
    {
        return ((TextView) exit.findViewById(id)).getText().toString();
    }

    private static String linkOf(ExitActivity1 exit, int iconId)
    {
        exit.findViewById(iconId).performClick();
        // Reads the next started intent, so each icon click is checked before the next click.
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static void writeAdsFile(String text) throws Exception
    {
        // Each call replaces the whole file.
        File file = new File(Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file))
        {
            writer.write(text);
        }
    }

    @Test
    public void withoutAdsFileTheBuiltInEntriesShow() throws Exception
    {
        final ExitActivity1 exit = openExit();
        // Waits for slot 6, the last slot checked, before reading any slot.
        waitUntil(() -> !name(exit, R.id.name6o).isEmpty());
        assertEquals("Name On Anniversary Cake", name(exit, R.id.name1o));
        assertEquals(R.drawable.app12, shadowOf(((ImageView) exit.findViewById(R.id.img6o)).getDrawable()).getCreatedFromResId());
        assertEquals("market://details?id=com.example.exitapp1", linkOf(exit, R.id.img1o));
    }

    @Test
    public void adsFileEntriesShowAndUnreadableImagesFallBack() throws Exception
    {
        File icon = writePicture("icon.png", halves(40, 40));
        writeAdsFile("{\"exit_ads\":["
                + "{\"name\":\"Own App\",\"description\":\"d\",\"primary_image_path\":\"" + icon.getAbsolutePath() + "\",\"url\":\"market://details?id=own.app\",\"priority\":1},"
                + "{\"name\":\"Broken\",\"description\":\"d\",\"primary_image_path\":\"/no/such.png\",\"url\":\"market://details?id=broken\",\"priority\":2}]}");
        final ExitActivity1 exit = openExit();
        waitUntil(() -> !name(exit, R.id.name1o).isEmpty() && !name(exit, R.id.name2o).isEmpty());
        assertEquals("Own App", name(exit, R.id.name1o));
        assertEquals("market://details?id=own.app", linkOf(exit, R.id.img1o));
        // The entry whose image cannot be read gives up its slot to built-in entry 2, for both
        // name and link.
        assertEquals("Name Editor In Style-Name Art", name(exit, R.id.name2o));
        assertEquals("market://details?id=com.example.exitapp2", linkOf(exit, R.id.img2o));
        // Slot 3 stays empty: a file fills only as many slots as it lists entries.
        assertEquals("", name(exit, R.id.name3o));
    }

    @Test
    public void aFileThatIsNotJsonFillsNoSlot() throws Exception
    {
        writeAdsFile("not json at all");
        ExitActivity1 exit = openExit();
        // The expected result is that nothing appears, so no condition can end the wait; a fixed
        // 300 ms wait between animation runs is used instead.
        runAnimations();
        Thread.sleep(300);
        runAnimations();
        // Bad JSON fills no slot and brings no built-in fallback either.
        assertEquals("", name(exit, R.id.name1o));
    }
}
