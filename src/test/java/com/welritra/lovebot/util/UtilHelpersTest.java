/*
 * Robolectric tests of the app's util helpers, each standing alone. They cover sharing files
 * through the FileProvider, the five-a-day use counter kept in SPStaticUtils, two Canvas drawing
 * routines checked pixel by pixel, and RxLoadFrameTask's video frame extraction. The drawing tests
 * need native graphics to get real pixels. The frame test swaps RxJava's io scheduler for a while
 * and restores it in a finally block.
 */
package com.welritra.lovebot.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;

import com.blankj.utilcode.util.SPStaticUtils;
import com.welritra.lovebot.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilHelpersTest extends AppTestBase {

    @Test
    public void shareSendsExistingFilesThroughTheProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File a = new File(activity.getFilesDir(), "a.png");
        File b = new File(activity.getCacheDir(), "b.png");
        a.createNewFile();
        b.createNewFile();
        // Never created, so only a and b are expected in the share, in their original order.
        String missing = new File(activity.getCacheDir(), "gone.png").getPath();

        FileShareUtils.sharePicToWechatNoSDK(activity, Arrays.asList(a.getPath(), missing, b.getPath()));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The provider maps the files directory to /files and the cache directory to /cache under
        // the com.welritra.lovebot.provider authority.
        assertEquals(Arrays.asList(Uri.parse("content://com.welritra.lovebot.provider/files/a.png"),
                Uri.parse("content://com.welritra.lovebot.provider/cache/b.png")), uris);
    }

    @Test
    public void fiveUsesADayThenRefilledOnANewDate() {
        // The counter starts at five for today's date: five uses pass, the sixth is refused and
        // zero remain.
        for (int i = 0; i < 5; i++) {
            assertTrue(NumberOfTimes.isGo());
        }
        assertFalse(NumberOfTimes.isGo());
        assertEquals(0, NumberOfTimes.getTextToNumber());

        // A past date makes the next isGo see a new day: the count is refilled to five and one use
        // is taken, leaving 4.
        SPStaticUtils.put("TEXT_TIME", "2000-01-01");
        assertTrue(NumberOfTimes.isGo());
        assertEquals(4, NumberOfTimes.getTextToNumber());
    }

    /**
     * NATIVE graphics mode makes drawing write real pixels that getPixel can read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundBitmapIsStretchedIntoTheRect() {
        Bitmap quadrants = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        fill(quadrants, 0, 0, Color.RED);
        fill(quadrants, 10, 0, Color.GREEN);
        fill(quadrants, 0, 10, Color.BLUE);
        fill(quadrants, 10, 10, Color.YELLOW);
        Bitmap out = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);

        // The 20×20 source is stretched into the 100×50 rect from (40,40) to (140,90), 5× across
        // and 2.5× down, so each 10×10 quadrant covers 50×25. Red spans x 40–90 and y 40–65,
        // making (65,52) its middle, and green, blue and yellow follow at x 115 and y 77.
        CanvasUtils.drawRoundBitmap(new Canvas(out), quadrants, new Rect(40, 40, 140, 90), 20);

        assertEquals(Color.RED, out.getPixel(65, 52));
        assertEquals(Color.GREEN, out.getPixel(115, 52));
        assertEquals(Color.BLUE, out.getPixel(65, 77));
        assertEquals(Color.YELLOW, out.getPixel(115, 77));
        // (41,41) lies inside the rect but outside the corner arc of radius 20, so it stays
        // transparent.
        assertEquals(0, out.getPixel(41, 41)); // rounded corner
        assertEquals(0, out.getPixel(20, 20)); // outside the rect
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arLabelIsDrawnAtTheMargin() {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // With margin 16 and size 48×48 the checks expect the icon within 16–64 on both axes:
        // (40,40) is inside, x 8 is left of it, and x 70 and y 70 lie past it.
        CanvasUtils.drawARLabel(new Canvas(out), RuntimeEnvironment.getApplication(), 16, new Size(48, 48));

        assertEquals(0xFFFF6D00, out.getPixel(40, 40)); // the icon's middle
        assertEquals(0, out.getPixel(8, 40));
        assertEquals(0, out.getPixel(70, 40));
        assertEquals(0, out.getPixel(40, 70));
    }

    @Test
    public void framesAreScaledAndDeliveredWhileTheActivityLives() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        File video = new File(controller.get().getCacheDir(), "v.mp4");
        // The shadow retriever keys frames by path, so the asset is copied to a real file whose
        // path both addFrame and the task use.
        Files.copy(controller.get().getAssets().open("SubjBuy.mp4"), video.toPath());
        for (int i = 0; i < 4; i++) {
            // Frames at 0, 2.5, 5 and 7.5 s in microseconds, each 216 wide and 100, 200, 300 and
            // 400 tall.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), i * 2_500_000L,
                    Bitmap.createBitmap(216, 100 * (i + 1), Bitmap.Config.ARGB_8888));
        }
        List<Bitmap> frames = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        RxLoadFrameTask.OnRxLoadFrameTaskListener listener = bitmap -> {
            frames.add(bitmap);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        };

        // The duration and count passed are 10 s and 4, the same span and number as the frames
        // added above.
        new RxLoadFrameTask(video.getPath(), controller.get(), 10_000_000L, 4, 0, 0, listener).disposeBitmap();
        // Decoding runs on the io scheduler and delivery is posted to the main looper, so the test
        // waits rather than asserting at once.
        waitFor(() -> frames.size() == 4);

        for (int i = 0; i < 4; i++) {
            // Each frame is expected at half size: 216×100(i+1) becomes 108×50(i+1).
            assertEquals(108, frames.get(i).getWidth());
            assertEquals(50 * (i + 1), frames.get(i).getHeight());
        }
        assertEquals(Arrays.asList(true, true, true, true), onMain);

        // After the activity is gone nothing is delivered (decoding runs in place here).
        frames.clear();
        // With the activity destroyed first and io running in place, any delivery would be posted
        // before the idle below runs it; the empty list shows that the destroyed activity stops
        // delivery.
        controller.destroy();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            new RxLoadFrameTask(video.getPath(), controller.get(), 10_000_000L, 4, 0, 0, listener).disposeBitmap();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so the in-place io scheduler does not leak into later tests.
            RxJavaPlugins.reset();
        }
        assertTrue(frames.isEmpty());
    }

    /**
     * Paints the 10×10 square whose top-left corner is (left, top).
     */
    private static void fill(Bitmap bitmap, int left, int top, int color) {
        for (int x = left; x < left + 10; x++) {
            for (int y = top; y < top + 10; y++) {
                bitmap.setPixel(x, y, color);
            }
        }
    }
}
