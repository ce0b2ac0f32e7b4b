/*
 * Robolectric tests of the first-run flow in SplashActivity. The flow is a consent dialog until
 * the user agrees, a consent flag kept in shared preferences, a storage permission request, and
 * then MainActivity once storage is granted. Every test starts through the manifest's launch
 * intent, so it covers whichever SplashActivity subclass the manifest names. Dialogs and started
 * intents are read from the shadows.
 */
package com.meldelia.wuhujiang.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dy.fnwhjgm.guopan.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity as the launcher does. */
    private SplashActivity launch() throws ClassNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails the test if the manifest's launcher is not a SplashActivity.
        Class<? extends SplashActivity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(SplashActivity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Collects visible text depth-first, one line per non-empty TextView, skipping hidden views
     * and everything under them. Adjacent lines therefore show the on-screen order of the labels.
     */
    private static void screenText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                screenText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * True, which is also the value when the flag is unset, means consent is still owed.
     */
    private boolean firstFlag() {
        return context.getSharedPreferences("com.dy.fnwhj", Context.MODE_PRIVATE).getBoolean("FIRST", true);
    }

    private String requestedPermission(SplashActivity splash) {
        // Index 0, because each request here asks for a single permission. This fails if nothing
        // has been requested yet.
        return shadowOf(splash).getLastRequestedPermission().requestedPermissions[0];
    }

    /** The start: prints what the first screen shows, the consent dialog. */
    @Test
    public void launcherStartShowsConsentDialog() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder screen = new StringBuilder();
        screenText(dialog.getWindow().getDecorView(), screen);
        System.out.println(context.getClass().getSimpleName() + ", " + splash.getClass().getSimpleName() + " shows:\n" + screen);
        assertTrue(context instanceof MainApplication);
        assertTrue(dialog.isShowing());
        assertTrue(screen.toString().contains("《用户服务协议》及《用户隐私协议》"));
        assertTrue(screen.toString().contains("不同意\n同意"));

        // Each agreement title must be a ClickableSpan that starts a view intent for its page, in
        // the listed order.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_1)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"6220.html", "6219.html"};
        for (int i = 0; i < links.length; i++) {
            assertTrue(text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString().matches("《用户..协议》"));
            links[i].onClick(null);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString().endsWith(pages[i]));
        }
        // The first color span marks the storage explanation in red.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertTrue(text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString().startsWith("存储权限："));
    }

    @Test
    public void agreeingSavesConsentAndAsksForStorage() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(firstFlag());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestedPermission(splash));

        // A second launch with consent stored must show no new dialog and go straight to the
        // permission request.
        Dialog before = ShadowDialog.getLatestDialog();
        SplashActivity later = launch();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestedPermission(later));
    }

    @Test
    public void refusingAsksAgainThenAgreesOrEnds() throws Exception {
        SplashActivity splash = launch();
        // Refusing opens a confirm dialog instead of ending the app. Its positive button counts as
        // agreeing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(firstFlag());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestedPermission(splash));

        // Clearing the preferences brings the consent dialog back for a second round.
        splash.getSharedPreferences("com.dy.fnwhj", Context.MODE_PRIVATE).edit().clear().commit();
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The negative button exits with status 0. A SecurityManager that allows everything except
        // exit turns the exit into an exception the test can check, and finally restores the old
        // manager.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // Exiting leaves FIRST unset, so the next start asks for consent again.
        assertTrue(firstFlag());
    }

    @Test
    public void grantedStorageStartsTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With consent stored and the permission already granted, no dialog appears. MainActivity
        // starts once the looper is idled, and the splash finishes.
        context.getSharedPreferences("com.dy.fnwhj", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
        SplashActivity splash = launch();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageOffersSettingsThenStartsTheGame() throws Exception {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        Object asked = shadowOf(splash).getLastRequestedPermission();
        // Builds the result the system delivers for a denied request and feeds it to the activity
        // under the request-permissions key, as the framework does.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:",
                SplashActivity.REQUEST_PERMISSION_CODE, Activity.RESULT_OK, result);
        // The denial brings no second request; the same request object is still the last one.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(denied).getMessage());

        shadowOf(splash).clearNextStartedActivities();
        // The negative button only closes the dialog and starts nothing.
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(denied.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Shown again to press the positive button, which opens this app's details page in system
        // settings.
        denied.show();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());

        // Returning from settings with the permission now granted starts MainActivity, whatever
        // the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
