/*
 * Tests the programme screens: AllProgrammes tiles, ChooseActivity's day list, MyConceive, the
 * purchase dialog and help. Locking follows the purchase flags in SessionManager and Config.check,
 * which a locked tile sets to "1" and a purchase sets back to "0". Purchases are simulated by
 * calling onProductPurchased directly on the screen. The tests then check the flag on the server,
 * the matching p entry in the session and the screen opened next. The day-night test checks that
 * the value one screen stores is read by the next.
 */
package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mindfulivf.app.Config;
import com.app.mindfulivf.intro.PurchaseSucessActivity;

import java.time.Duration;

import org.junit.Test;

public class ProgrammeTest extends AppTestBase {

    @Test
    public void tilesOpenTheirProgrammeFreeBoughtOrLocked() throws Exception {
        signedInUser("ann@example.com");
        // Overrides the two flags signedInUser stored through inAppPurchaseSession, setting them
        // to "0" and "1".
        new SessionManager(app).inAppPurchaseSession("0", "1");
        click(open(AllProgrammes.class), R.id.rel_preparation);
        assertEquals("preparation", waitForStart(ChooseActivity.class).getStringExtra("type"));
        // Opening an unlocked programme leaves Config.check at "0"; only the locked tile below
        // sets it to "1".
        assertEquals("0", Config.check);

        click(open(AllProgrammes.class), R.id.rel_relax);
        assertEquals("relax", waitForStart(ChooseActivity.class).getStringExtra("type"));
        assertEquals("0", Config.check);

        click(open(AllProgrammes.class), R.id.rel_mindful);
        Intent locked = waitForStart(ChooseActivity.class);
        // The locked programme still opens ChooseActivity, marked as locked and carrying the
        // product and flag names its purchase needs.
        assertEquals("1", Config.check);
        assertEquals("preppostv2", locked.getStringExtra("product_id"));
        assertEquals("program_3", locked.getStringExtra("proda"));
    }

    @Test
    public void dayListComesFromTheServer() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(new Intent(app, ChooseActivity.class)
                .putExtra("type", "sleep").putExtra("title", "Sleep"));
        ListView list = (ListView) screen.findViewById(R.id.list_days);
        // The sleep list from the server holds three days.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // A row made by getView is not attached to a window. It is measured at 720 px wide with
        // free height and laid out by hand before its children's positions are read.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        TextView day = (TextView) row.findViewById(R.id.tv_day);
        View play = row.findViewById(R.id.iv_play);
        assertEquals("Day 2", day.getText().toString());
        assertEquals(View.VISIBLE, play.getVisibility());
        // the day's name, then play, then the download part, each with room of its own
        assertTrue(day.getWidth() > 0 && day.getRight() <= play.getLeft());
        assertTrue(play.getWidth() > 0 && play.getRight() <= row.findViewById(R.id.rl_download).getLeft());
        assertEquals("Sleep", text(screen, R.id.tv_title));
    }

    @Test
    public void toolbarWordsShowOnlyWithTheirButtons() throws Exception {
        signedInUser("ann@example.com");
        AllProgrammes programmes = open(AllProgrammes.class);
        // Lets 100 ms of looper time pass so the toolbar is laid out; a width of 0 means the word
        // takes no room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(programmes.findViewById(R.id.logout_word).getWidth() > 0);
        assertEquals(0, programmes.findViewById(R.id.back_word).getWidth());
        ChooseActivity choose = openChoose(new Intent(app, ChooseActivity.class).putExtra("type", "sleep"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(choose.findViewById(R.id.back_word).getWidth() > 0);
        assertEquals(0, choose.findViewById(R.id.logout_word).getWidth());
    }

    @Test
    public void unknownProgrammeShowsTheServersMessage() throws Exception {
        signedInUser("ann@example.com");
        // No such type is offered, so the server's reply message is shown as a toast.
        open(ChooseActivity.class, new Intent(app, ChooseActivity.class).putExtra("type", "podcast"));
        waitForToast("No programme found.");
    }

    @Test
    public void buyingALockedProgrammeStoresItAndUnlocksIt() throws Exception {
        signedInUser("ann@example.com");
        click(open(AllProgrammes.class), R.id.rel_mindful);
        ChooseActivity screen = openChoose(waitForStart(ChooseActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.list_days);
        View row = list.getAdapter().getView(0, null, list);
        // A locked row shows iv_play12, and the download section is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play12).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_download).getVisibility());

        // Clicking a locked day must not open the player, so no activity has started.
        list.performItemClick(row, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Calls the purchase callback directly, with no transaction details.
        screen.onProductPurchased("preppostv2", null);
        waitForStart(PurchaseSucessActivity.class);
        assertEquals("1", server.flag("ann@example.com", "program_no_3"));
        // Only the bought programme is set on the server; program 4 stays "0".
        assertEquals("0", server.flag("ann@example.com", "program_no_4"));
        assertEquals("1", new SessionManager(app).getPurchaseDetails().get("p3"));
        // The purchase sets Config.check back to "0", so the tile opened again below is no longer
        // locked.
        assertEquals("0", Config.check);

        click(open(AllProgrammes.class), R.id.rel_mindful);
        waitForStart(ChooseActivity.class);
        assertEquals("0", Config.check);
    }

    @Test
    public void moreProgrammesAreComingSoonWhenNotOffered() throws Exception {
        signedInUser("ann@example.com");
        // With my_conceive at "0", the screen shows coming soon instead of its list.
        Utility.setStringSharedPreference(app, Constant.my_conceive, "0");
        MyConceive screen = open(MyConceive.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_coming_soon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_list).getVisibility());
    }

    @Test
    public void moreProgrammesOpenWhenBoughtAndAreBoughtOtherwise() throws Exception {
        signedInUser("ann@example.com");
        // With the eighth and ninth flags at "1", the test expects how to start again to open
        // directly and fet prep to wait for a purchase.
        new SessionManager(app).inAppPurchaseSession11to18("0", "0", "0", "0", "0", "0", "0", "1", "1", "0", "0", "0");
        Utility.setStringSharedPreference(app, Constant.my_conceive, "1");
        MyConceive screen = open(MyConceive.class);
        click(screen, R.id.ll_how_to_start_again);
        assertEquals("howtostartagain", waitForStart(ChooseActivity.class).getStringExtra("type"));

        click(screen, R.id.ll_fet_prep);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Before the purchase, clicking fet prep starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.onProductPurchased("fetprep", null);
        assertEquals("fetprep", waitForStart(ChooseActivity.class).getStringExtra("type"));
        assertEquals("1", server.flag("ann@example.com", "program_no_11"));
        SessionManager sm = new SessionManager(app);
        assertEquals("1", sm.getPurchaseDetails().get("p11"));
        // The fetprep purchase leaves both p11 and p22 at "1" in the session.
        assertEquals("1", sm.getPurchaseDetails().get("p22"));
    }

    @Test
    public void purchaseDialogStoresThePurchaseAndOpensTheProgramme() throws Exception {
        signedInUser("ann@example.com");
        InAppPurchaseDialogActivity screen = open(InAppPurchaseDialogActivity.class,
                new Intent(app, InAppPurchaseDialogActivity.class).putExtra("type", "relax")
                        .putExtra("title", "Two Week Wait").putExtra("product_id", "2wwv2"));
        // The product id and type come from the dialog's intent; the purchase stores program 4 and
        // opens that type.
        screen.onProductPurchased("2wwv2", null);
        assertEquals("relax", waitForStart(ChooseActivity.class).getStringExtra("type"));
        assertEquals("1", server.flag("ann@example.com", "program_no_4"));
        assertEquals("1", new SessionManager(app).getPurchaseDetails().get("p4"));
    }

    @Test
    public void dayNightToggleIsStoredAndFollowedByTheNextScreens() throws Exception {
        signedInUser("ann@example.com");
        // Starting from "okk1", the label reads "Day Mode"; each click flips the label and stores
        // the other value.
        Utility.setStringSharedPreference(app, Config.is_Notiina, "okk1");
        AllProgrammes programmes = open(AllProgrammes.class);
        assertEquals("Day Mode", text(programmes, R.id.tv_myConceive));
        click(programmes, R.id.ll_conceive);
        assertEquals("Night Mode", text(programmes, R.id.tv_myConceive));
        assertEquals("okk", Utility.getStringSharedPreferences(app, Config.is_Notiina));

        click(programmes, R.id.sleep);
        // The next screen reads the stored "okk" and shows "Night Mode" from the start.
        ChooseActivity choose = open(ChooseActivity.class, waitForStart(ChooseActivity.class));
        assertEquals("Night Mode", text(choose, R.id.tv_myConceive));
        click(choose, R.id.ll_conceive);
        assertEquals("Day Mode", text(choose, R.id.tv_myConceive));
        assertEquals("okk1", Utility.getStringSharedPreferences(app, Config.is_Notiina));

        // Only the toggle is used on this screen; its audio address is not expected to play.
        IVFPlayerActivity player = open(IVFPlayerActivity.class, new Intent(app, IVFPlayerActivity.class)
                .putExtra("type", "sleep").putExtra("audio_url", "http://127.0.0.1:1/none.wav"));
        assertEquals("Day Mode", text(player, R.id.tv_myConceive));
        click(player, R.id.ll_conceive);
        assertEquals("Night Mode", text(player, R.id.tv_myConceive));
        assertEquals("okk", Utility.getStringSharedPreferences(app, Config.is_Notiina));
    }

    @Test
    public void helpOpensFromTheBottomBarAndCloses() throws Exception {
        signedInUser("ann@example.com");
        click(open(AllProgrammes.class), R.id.ll_help);
        HelpActivity help = open(HelpActivity.class, waitForStart(HelpActivity.class));
        click(help, R.id.back);
        // The back button finishes the help screen.
        assertTrue(help.isFinishing());
    }
}
