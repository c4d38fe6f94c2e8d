/*
 * Runs MainActivity under Robolectric in a single scenario: launch to the home fragment, tap the
 * privacy link before and after a browser can handle it, then replace the home fragment while the
 * activity is stopped. The main looper is idled after setup and after restart so that posted
 * fragment transactions have run before visibility is checked.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.BeldeRa.SweetSelfie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher shows home with its four actions; the privacy link opens its page in a browser. */
    @Test
    public void opensHomeAndPrivacyLinkWhenBrowserExists() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // Fragment transactions posted during setup only commit once the main looper runs, so
        // without this the home fragment lookup below could still see nothing visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).isVisible());
        for (int id : new int[]{R.id.btnSelfie, R.id.btnEdit, R.id.btnCollage, R.id.btnFolder})
            assertTrue(activity.findViewById(id).isShown());

        activity.findViewById(R.id.privacy).performClick();
        // No activity resolves the VIEW intent yet, so the tap is expected to start nothing.
        assertNull("no browser, no intent", shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        // Only after this does an intent with the same action and URI resolve, which lets the
        // second tap start the browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        activity.findViewById(R.id.privacy).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(view.getData(), sent.getData());

        // home shown again after the state was saved goes through
        screen.pause().stop();
        // The activity is stopped here, so its state has been saved; the check after restart
        // expects the home fragment to be visible anyway.
        activity.replaceFragment(HomeFrag.class.getName(), null, null);
        screen.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).isVisible());
    }
}
