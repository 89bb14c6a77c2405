/*
 * Robolectric tests of the small book tab's image upload. openTab builds MainActivity, waits for
 * the guest login token and taps the third bottom-bar button. tapUpload then shows the permission
 * pop or, with the permission held, starts PictureSelector. pick feeds a chosen file to the
 * listener the tab registered, which starts RecoverActivity with path extras. The helpers share
 * the activity field, so openTab must run before tapUpload, allow or next, and next consumes
 * started intents in the order they were queued.
 */
package com.welritra.lovebot.smallbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.melveria.instantreply.R;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.MainActivity;
import com.welritra.lovebot.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmallbookTest extends AppTestBase {

    /**
     * The only permission the flow asks for; allow checks that it is the first one in the request
     * and grants exactly it.
     */
    private static final String PERM = "android.permission.READ_MEDIA_IMAGES";
    /**
     * Set by openTab and read by every other instance helper; each test gets a fresh MainActivity
     * here.
     */
    private Activity activity;

    /** MainActivity after its guest login, on the small book tab. */
    private void openTab() throws Exception {
        // As in a fresh process: PictureSelector's double-tap guard keeps its last time in a static.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The null target works because the field is static; zero makes this test's first tap
        // count as far from any earlier tap, so tests don't depend on each other's order.
        last.setLong(null, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Guest login finishes asynchronously, so the tab is opened only once a token has been
        // saved.
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty());
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        idle();
    }

    /** Past PictureSelector's 600 ms double-tap guard. */
    private static void idle() {
        // idleFor advances the clock as well as running due tasks, so anything posted with a delay
        // of up to a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Dialog tapUpload() {
        activity.findViewById(R.id.tv_shangchuan).performClick();
        idle();
        // With the permission missing this is the permission pop; with it held no new dialog
        // appears, and the callers that hold it ignore the result.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the pop's tv_open and answers the system's permission request. */
    private void allow(Dialog pop, boolean grant) {
        pop.findViewById(R.id.tv_open).performClick();
        assertFalse(pop.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERM, request.requestedPermissions[0]);
        // Drops any intent queued before the answer, so next() after allow sees only what the
        // answer itself starts.
        shadowOf(activity).getNextStartedActivity();
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks in line
            // with the result passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        }
        // Robolectric shows no system dialog, so the answer is delivered by calling the callback
        // with the request's own code and one result for the one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the target class name and implicit ones their action, e.g. the
        // settings screen gives ACTION_APPLICATION_DETAILS_SETTINGS; with nothing started the
        // intent is null and this throws.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static File image(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×80 bitmap, so the image RecoverActivity shows later is expected to be twice as
            // tall as wide; PNG ignores the quality of 90.
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** Delivers a pick through the listener the fragment gave PictureSelector. */
    private static void pick(String fileName, String realPath) {
        // Only the file name and real path are filled in. The selector's UI is skipped, so
        // tapUpload must have run first to put the tab's listener into the shared config.
        LocalMedia media = new LocalMedia();
        media.setFileName(fileName);
        media.setRealPath(realPath);
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    /**
     * Without the permission, opening the tab shows the pop at once; guanbi closes it, and a later
     * upload tap shows it again, where granting leads straight to PictureSelector's activity.
     */
    @Test
    public void permissionPopThenGallery() throws Exception {
        openTab();
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        pop.findViewById(R.id.guanbi).performClick();
        assertFalse(pop.isShowing());

        allow(tapUpload(), true);
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", next());
    }

    @Test
    public void pickedImageGetsReply() throws Exception {
        // Granting before the tab opens means no pop: the upload tap goes straight to the
        // selector, whose intent next() then drops.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        openTab();
        tapUpload();
        next();
        File png = image("chat.png", Bitmap.CompressFormat.PNG);
        pick("chat.png", png.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(png.getPath(), intent.getStringExtra("path"));
        // The suffix is the part of chat.png after the dot.
        assertEquals("png", intent.getStringExtra("fileSuffix"));

        Activity recover = Robolectric.buildActivity(RecoverActivity.class, intent).setup().get();
        RecyclerView list = recover.findViewById(R.id.recyclerView);
        // The reply arrives asynchronously; the spinner is expected to be hidden once the list
        // holds it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, recover.findViewById(R.id.spin_kit).getVisibility());
        // Measuring and laying out a 1000×1000 area makes the RecyclerView create its row views
        // before the first child is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        String reply = ((TextView) row.findViewById(R.id.message)).getText().toString();
        // The expected text embeds the byte length of the PNG written above, so it tracks whatever
        // size compress produced.
        assertTrue(reply, reply.contains("这张 " + png.length() + " 字节的图片"));
        // Tapping the row's copy button is expected to put the exact reply text on the clipboard.
        row.findViewById(R.id.img_fuzi).performClick();
        ClipboardManager clip = (ClipboardManager) recover.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reply, clip.getPrimaryClip().getItemAt(0).getText().toString());
        ImageView img = recover.findViewById(R.id.img_chat);
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
        // The drawable loads later; its intrinsic height being twice its width matches the 40×80
        // source.
        assertEquals(2 * img.getDrawable().getIntrinsicWidth(), img.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void deniedForGoodOffersSettingsElseToast() throws Exception {
        // Without the permission, openTab leaves the pop showing, so the denial here answers that
        // first pop.
        openTab();
        allow(ShadowDialog.getLatestDialog(), false);
        // The rationale flag is false by default, which the app treats as a permanent denial; it
        // answers with a dialog whose tv_yes, from com.ixtezo.core's resources, opens the app's
        // settings page.
        ShadowDialog.getLatestDialog().findViewById(com.ixtezo.core.R.id.tv_yes).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next());

        // With a rationale allowed the denial counts as temporary: only a toast appears and no
        // activity starts.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, true);
        allow(tapUpload(), false);
        assertEquals("相册权限被禁止!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vivoChannelAsksLoginFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        // The CHANNEL meta-data is set to vivo on the app's own package info, which is where the
        // channel is read from.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.welritra.lovebot").applicationInfo.metaData.putString("CHANNEL", "vivo");
        openTab();
        // After the guest login loginType is 1, and with that value the upload tap opens
        // LoginActivity instead of the gallery; setting it to 2 lets the same tap reach
        // PictureSelector.
        assertEquals(1, SPStaticUtils.getInt("loginType"));
        tapUpload();
        assertEquals(LoginActivity.class.getName(), next());
        SPStaticUtils.put("loginType", 2);
        tapUpload();
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", next());
    }

    @Test
    public void nameWithoutDotUploadsAsJpg() throws Exception {
        // cos.store.dir points uploads at a temporary folder, so the stored object can be listed
        // afterwards.
        File store = Files.createTempDirectory("cos").toFile();
        System.setProperty("cos.store.dir", store.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        openTab();
        tapUpload();
        next();
        // An empty real path fails with a toast and starts nothing.
        pick("screenshot", "");
        assertEquals("获取文件失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick("screenshot", image("screenshot", Bitmap.CompressFormat.JPEG).getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With no dot in the name no suffix extra is passed, yet the stored object is expected to
        // end in .jpg.
        assertFalse(intent.hasExtra("fileSuffix"));
        Activity recover = Robolectric.buildActivity(RecoverActivity.class, intent).setup().get();
        RecyclerView list = recover.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Objects of the chat-images-1300000000 bucket land in this folder under the store.
        String[] stored = new File(store, "chat-images-1300000000").list();
        // Cleared before the assertion so that a failure does not leave the property set for later
        // tests.
        System.clearProperty("cos.store.dir");
        assertTrue(stored[0], stored[0].endsWith(".jpg"));
    }
}
