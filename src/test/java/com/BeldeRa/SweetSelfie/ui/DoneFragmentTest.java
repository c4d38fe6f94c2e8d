/*
 * Checks the share screen that SubActivity shows for DoneFragment's action and bundle. Each share
 * button must send the saved picture as an image SEND intent to its app, and Done must return
 * home. When the target app does not resolve, the tests expect the app chooser instead. Each test
 * first writes a real JPEG, so the file URI in the intents points at an existing file.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoneFragmentTest {

    /** The share screen as the editor and My works open it: SubActivity on DoneFragment with the saved picture. */
    private static SubActivity shareScreen(String path) {
        // The action names the fragment SubActivity shows, and getBundle carries the picture's
        // path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(DoneFragment.class.getName()).putExtras(DoneFragment.getBundle(path));
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    /** Each share button sends SEND with the picture to its app (e-mail through a mailto selector); Done goes home. */
    @Test
    public void shareButtonsSendThePictureAndDoneReturnsHome() throws Exception {
        String path = TestHost.photo("saved.jpg", Color.RED);
        SubActivity activity = shareScreen(path);
        // Each row pairs a button id with the package its SEND intent must target. E-mail and the
        // general share button name no package, so their rows hold null.
        Object[][] targets = {{R.id.sharewhatsapp, "com.whatsapp"}, {R.id.shareFacebook, "com.facebook.katana"},
                {R.id.shareInsta, "com.instagram.android"}, {R.id.twitter, "com.twitter.android"},
                {R.id.messanger, "com.facebook.orca"}, {R.id.googleplus, "com.google.android.apps.plus"},
                {R.id.email, null}, {R.id.share, null}};
        for (Object[] target : targets) {
            // TestHost.tap turns ButterKnife's clicks back on before each tap, so the taps in this
            // loop are not ignored.
            TestHost.tap(activity.findViewById((Integer) target[0]));
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // The general share button wraps SEND in a chooser. The inner intent is taken out so
            // that the same checks apply to it.
            if ((Integer) target[0] == R.id.share) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("image/*", sent.getType());
            assertEquals(target[1], sent.getPackage());
            // For e-mail, the selector must carry a mailto URI so that only mail apps match the
            // send.
            if ((Integer) target[0] == R.id.email)
                assertEquals("mailto", sent.getSelector().getData().getScheme());
        }

        TestHost.tap(activity.findViewById(R.id.btnDone));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is expected so that going home removes the activities above MainActivity in
        // the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A share app that is not installed: the picture goes to the app chooser instead. */
    @Test
    public void missingShareAppFallsBackToChooser() throws Exception {
        String path = TestHost.photo("saved.jpg", Color.RED);
        SubActivity activity = shareScreen(path);
        // The chooser is given a resolvable activity, and checkActivities(true) makes starting an
        // unresolvable intent throw. The WhatsApp SEND then has no target while the chooser does.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        TestHost.tap(activity.findViewById(R.id.sharewhatsapp));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The fallback must still carry the same picture inside the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
