/*
 * Tests where SplashActivity leads at start-up: to the intro on a fresh install, to the landing
 * screen once the intro has been seen, to AllProgrammes for a signed-in user, or to an error
 * toast. Online it copies flags from the server into shared preferences and the session; offline
 * it falls back on the stored values. The last test checks the look value stored for several local
 * hours.
 */
package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.intro.FirstIntroActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private String stored(String name) {
        return Utility.getStringSharedPreferences(app, name);
    }

    @Test
    public void freshInstallStoresFlagsAndShowsIntro() throws Exception {
        // Sets the my_conceive value the server returns, which the splash is expected to store
        // unchanged.
        server.setMyConceive("0");
        open(SplashActivity.class);
        waitForStart(FirstIntroActivity.class);
        assertEquals("0", stored(Constant.my_conceive));
        assertEquals("0", stored(Constant.program_3));
        assertEquals("0", new SessionManager(app).getPurchaseDetails().get("p26"));
    }

    @Test
    public void serverWithNoAnswerShowsServerError() throws Exception {
        Constant.ivfUrl = server.url().replace("webservice", "none");
        open(SplashActivity.class);
        waitForToast("Server error. Please try again.");
    }

    @Test
    public void introLeadsToLandingAndIsNotShownAgain() throws Exception {
        click(open(FirstIntroActivity.class), R.id.btn_get_started);
        waitForStart(LandingActivity.class);
        // This stored "1" is what makes the next splash skip the intro and go straight to
        // LandingActivity.
        assertEquals("1", stored(Config.checkIntro));

        open(SplashActivity.class);
        waitForStart(LandingActivity.class);
    }

    @Test
    public void signedInUserGoesToProgrammesWithServerFlags() throws Exception {
        signedInUser("ann@example.com");
        // Sets program 4 on the server for user "1"; the splash must copy it into the session as
        // p4.
        call("method", "addpurchse", "user_id", "1", "program_no_4", "1");
        open(SplashActivity.class);
        waitForStart(AllProgrammes.class);
        assertEquals("1", new SessionManager(app).getPurchaseDetails().get("p4"));
    }

    @Test
    public void offlineUsesStoredFlags() throws Exception {
        // The first, online run stores the flags locally, and the offline run below reads them
        // back.
        open(SplashActivity.class);
        waitForStart(FirstIntroActivity.class);
        signedInUser("ann@example.com");
        Utility.setStringSharedPreference(app, Constant.program_3, "1");

        goOffline();
        open(SplashActivity.class);
        waitForStart(AllProgrammes.class);
        assertEquals("1", new SessionManager(app).getPurchaseDetails().get("p3"));
    }

    @Test
    public void offlineWithNothingStoredAsksForInternet() throws Exception {
        goOffline();
        open(SplashActivity.class);
        waitForToast("Internet is not available. Please turn on and try again.");
        // No screen may start when there is neither a network nor stored flags.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lookFollowsTheHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Paired by index with hours: 6, 19 and 23 expect "okk", and 7 and 18 expect "okk1".
            String[] expected = {"okk", "okk", "okk1", "okk1", "okk"};
            int[] hours = {6, 19, 7, 18, 23};
            for (int i = 0; i < hours.length; i++) {
                long utcHour = System.currentTimeMillis() / 3600000 % 24;
                // Shifts the default zone so the local hour equals the target. With a UTC hour of
                // 20 and a target of 6, (6 - 20 + 24) % 24 = 10, and GMT+10 reads 6 o'clock.
                // Adding 24 keeps the offset from going negative.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hours[i] - utcHour + 24) % 24));
                open(SplashActivity.class);
                assertEquals("hour " + hours[i], expected[i], stored(Config.is_Notiina));
            }
        } finally {
            // Restores the zone so later tests do not run in a shifted one.
            TimeZone.setDefault(zone);
        }
    }
}
