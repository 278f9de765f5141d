/*
 * Shared base for the Robolectric tests. Before each test it starts an IvfServer on port 0, points
 * Constant.ivfUrl at it, resets static app settings and audio, and grants storage permission;
 * after each test it releases audio and stops the server. Subclasses drive screens with open,
 * type, click and text. They then wait for background work through waitFor and the helpers built
 * on it, which idle the main looper while polling. call sends requests straight to the server, and
 * signedInUser uses it to leave a signed-in session in SessionManager.
 */
package com.app.mindfulivf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.audio.AudioWife;
import com.app.mindfulivf.server.IvfServer;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in on a free port for each test and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started in setUpApp and stopped in tearDownApp, so no server state carries from one test to
     * the next.
     */
    protected IvfServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // With port 0 the system picks the port, so the address the tests use comes from
        // server.url().
        server = IvfServer.start(0);
        Constant.ivfUrl = server.url();
        // These are static fields rather than state of the application each test gets, so each is
        // set back here before a screen reads it.
        Config.theme = "0";
        Config.check = "0";
        Constant.notificationList.clear();
        LoginManager.setSignedInAccount(null);
        // Releasing the shared AudioWife instance first keeps a player left by an earlier test
        // from affecting this one.
        AudioWife.getInstance().release();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDownApp() {
        AudioWife.getInstance().release();
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of wall time. Each round idles the looper, checks the
        // condition and then sleeps 10 ms, so background threads have time to post their results.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for the app to start the given screen and returns its intent. */
    protected Intent waitForStart(final Class<?> screen) throws Exception {
        // A one-slot array lets the anonymous Callable hand the matching intent back.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Drains the queue of started activities. Intents for other screens are consumed
                // and dropped, so a later waitForStart cannot see them.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null
                            && next.getComponent().getClassName().equals(screen.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Runs work already queued on the main looper first, so the click lands on the screen as that
     * work leaves it.
     */
    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Opens a programme's day list and waits for the days. */
    protected static ChooseActivity openChoose(Intent intent) throws Exception {
        final ChooseActivity screen = open(ChooseActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.list_days);
                // A list counts as loaded once its adapter exists and holds at least one row; a
                // programme with no days never meets this and times out.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return screen;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asks the server directly, as the app does. */
    protected JSONObject call(String... pairs) throws Exception {
        // Arguments are read as name and value pairs, so call("method", "register", "email", e)
        // sends method=register and email=e. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // The reply must be JSON text, otherwise the JSONObject constructor throws.
        return new JSONObject(new ServiceHandler().makeServiceCall(Constant.ivfUrl, 1, params));
    }

    /** A registered user signed in on this device, as SignUpActivity leaves one. */
    protected String signedInUser(String email) throws Exception {
        // Registers through the server first, so the stored session carries a user_id the server
        // knows.
        String userId = call("method", "register", "email", email, "password", "secret1")
                .getString("user_id");
        SessionManager sm = new SessionManager(app);
        sm.createLoginSession(userId, email, "0");
        sm.inAppPurchaseSession("0", "0");
        // Every purchase flag is seeded "0" except the eighth argument, which is "1"; tests that
        // need other flags overwrite them after calling this.
        sm.inAppPurchaseSession11to18("0", "0", "0", "0", "0", "0", "0", "1", "0", "0", "0", "0");
        sm.setNotifications("0");
        return userId;
    }
}
