/*
 * Drives the account screens end to end. Each test opens activities, types into fields, clicks
 * buttons, then waits for the next started activity or a toast. It checks the app's SessionManager
 * state and what the server recorded. Server state is set up with call, which sends method and
 * parameter pairs, and read back through server helpers such as flag, userNotify and
 * temporaryPassword. The tests cover sign-up, Facebook sign-up, the notification choice, log-in,
 * forgot and reset password, server failures and log-out.
 */
package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.mindfulivf.utils.ForgotPasswordActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private SignUpActivity signUpScreen() throws Exception {
        // Sign-up is reached through LandingActivity's email button, and the started intent is
        // used to open SignUpActivity, so the screen gets the same extras a real tap gives.
        click(open(LandingActivity.class), R.id.signUpEmailBtn);
        return open(SignUpActivity.class, waitForStart(SignUpActivity.class));
    }

    /**
     * Fills all three fields, confirm last, before tapping sign up, so each call is one full
     * submit.
     */
    private void fillSignUp(SignUpActivity screen, String email, String password, String confirm) {
        type(screen, R.id.emailETxt, email);
        type(screen, R.id.passwordETxt, password);
        type(screen, R.id.passwordETxt1, confirm);
        click(screen, R.id.sign_upBtn);
    }

    private Login fillLogin(String email, String password) {
        Login screen = open(Login.class);
        type(screen, R.id.emailETxt, email);
        type(screen, R.id.passwordETxt, password);
        click(screen, R.id.loginBtn);
        return screen;
    }

    @Test
    public void signUpWithEmailCreatesTheAccountAndAsksAboutNotifications() throws Exception {
        // A successful email sign-up logs in, stores the email, sets purchase flag p18 to "1" and
        // records program_no_18 on the server, then asks about notifications.
        fillSignUp(signUpScreen(), "ann@example.com", "secret1", "secret1");
        waitForStart(NotificationDialog.class);
        SessionManager sm = new SessionManager(app);
        assertTrue(sm.isLoggedIn());
        assertEquals("ann@example.com", sm.getUserDetails().get(SessionManager.KEY_EMAIL));
        assertEquals("1", sm.getPurchaseDetails().get("p18"));
        assertNotNull(server.flag("ann@example.com", "program_no_18"));
    }

    @Test
    public void signUpChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        SignUpActivity screen = signUpScreen();
        // The invalid submits are checked in order: blank email, email without a dotted domain,
        // mismatched confirm; afterwards the server still has no notify record for the email.
        fillSignUp(screen, "", "secret1", "secret1");
        waitForToast("Please fill the entire form.");
        fillSignUp(screen, "ann@example", "secret1", "secret1");
        waitForToast("Please enter valid email address.");
        fillSignUp(screen, "ann@example.com", "secret1", "secret2");
        waitForToast("Please Enter Confirm Password");
        assertNull(server.userNotify("ann@example.com"));

        // Registering the same email beforehand makes the server refuse the sign-up; its message
        // is shown as the toast and no one is logged in.
        call("method", "register", "email", "ann@example.com", "password", "other");
        fillSignUp(screen, "ann@example.com", "secret1", "secret1");
        waitForToast("Email already registered.");
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void facebookSignUpOpensSignUpInFacebookMode() throws Exception {
        LandingActivity landing = open(LandingActivity.class);
        click(landing, R.id.signUpFacebookBtn);
        // With no signed-in Facebook account the button only shows a toast; once an access token
        // is set, it starts SignUpActivity with sign_up_type "facebook".
        waitForToast("No Facebook account is signed in on this device.");

        LoginManager.setSignedInAccount(new AccessToken("token-1", "1001"));
        click(landing, R.id.signUpFacebookBtn);
        Intent intent = waitForStart(SignUpActivity.class);
        assertEquals("facebook", intent.getStringExtra("sign_up_type"));
        open(SignUpActivity.class, intent);
    }

    @Test
    public void notificationChoiceIsStoredAsTheServerEchoesIt() throws Exception {
        // Allow stores "1" both on the server and in the session; the cancel icon then stores "0",
        // and each choice moves on to AllProgrammes.
        signedInUser("ann@example.com");
        click(open(NotificationDialog.class), R.id.btnAllowAccess);
        waitForStart(AllProgrammes.class);
        assertEquals("1", server.userNotify("ann@example.com"));
        assertEquals("1", new SessionManager(app).getNotify().get("notifications"));

        click(open(NotificationDialog.class), R.id.iv_cancel);
        waitForStart(AllProgrammes.class);
        assertEquals("0", new SessionManager(app).getNotify().get("notifications"));
    }

    @Test
    public void notificationChoiceForAnUnknownUserShowsTheServersMessage() throws Exception {
        // A session for a user id the server does not know makes the server refuse the choice, and
        // its message is shown as the toast.
        new SessionManager(app).createLoginSession("99", "x@example.com", "0");
        click(open(NotificationDialog.class), R.id.btnNotNow);
        waitForToast("User not found.");
    }

    @Test
    public void logInStoresTheSessionAndFlags() throws Exception {
        call("method", "register", "email", "ann@example.com", "password", "secret1");
        // The purchase is stored for user_id "1", the id the session check below expects for the
        // first registration; log-in copies it into purchase flag p23, and notifications reads
        // "0".
        call("method", "addpurchse", "user_id", "1", "program_no_23", "1");
        fillLogin("ann@example.com", "secret1");
        waitForStart(AllProgrammes.class);
        SessionManager sm = new SessionManager(app);
        assertTrue(sm.isLoggedIn());
        assertEquals("1", sm.getUserDetails().get(SessionManager.KEY_ID));
        assertEquals("1", sm.getPurchaseDetails().get("p23"));
        assertEquals("0", sm.getNotify().get("notifications"));
    }

    @Test
    public void logInChecksFieldsAndRefusesAWrongPassword() throws Exception {
        call("method", "register", "email", "ann@example.com", "password", "secret1");
        // Blank password, an email without @, then a wrong password each show their own toast and
        // leave the session logged out.
        fillLogin("ann@example.com", "");
        waitForToast("Please fill the entire form.");
        fillLogin("ann.example.com", "secret1");
        waitForToast("Please enter valid email address.");
        fillLogin("ann@example.com", "wrong");
        waitForToast("Invalid email or password.");
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsATemporaryPasswordAndOpensReset() throws Exception {
        call("method", "register", "email", "ann@example.com", "password", "secret1");
        click(open(Login.class), R.id.tv_forgotPassword);
        ForgotPasswordActivity screen = open(ForgotPasswordActivity.class,
                waitForStart(ForgotPasswordActivity.class));
        // An unknown email shows the server's refusal; a registered one opens ResetPassword
        // carrying the email, and the server then holds a temporary password for it.
        type(screen, R.id.emailETxt, "bob@example.com");
        click(screen, R.id.sendBtn);
        waitForToast("Email not registered.");

        type(screen, R.id.emailETxt, "ann@example.com");
        click(screen, R.id.sendBtn);
        assertEquals("ann@example.com", waitForStart(ResetPassword.class).getStringExtra("email"));
        assertNotNull(server.temporaryPassword("ann@example.com"));
    }

    private ResetPassword fillReset(ResetPassword screen, String temp, String password, String confirm) {
        type(screen, R.id.et_tempPassword, temp);
        type(screen, R.id.et_newPassword, password);
        type(screen, R.id.et_confirmPassword, confirm);
        click(screen, R.id.resetBtn);
        return screen;
    }

    @Test
    public void resetPasswordSetsTheNewPasswordThatThenLogsIn() throws Exception {
        call("method", "register", "email", "ann@example.com", "password", "secret1");
        // The forgot-password request is sent directly, so the test can read the temporary
        // password from the server before typing it.
        call("method", "forgotpassword", "email", "ann@example.com");
        String temp = server.temporaryPassword("ann@example.com");
        ResetPassword screen = open(ResetPassword.class,
                new Intent(app, ResetPassword.class).putExtra("email", "ann@example.com"));
        fillReset(screen, temp, "newpass1", "newpass1");
        waitForStart(Login.class);

        fillLogin("ann@example.com", "newpass1");
        waitForStart(AllProgrammes.class);
    }

    @Test
    public void resetChecksFieldsRefusesAWrongTemporaryPasswordAndResends() throws Exception {
        call("method", "register", "email", "ann@example.com", "password", "secret1");
        call("method", "forgotpassword", "email", "ann@example.com");
        String temp = server.temporaryPassword("ann@example.com");
        ResetPassword screen = open(ResetPassword.class,
                new Intent(app, ResetPassword.class).putExtra("email", "ann@example.com"));
        fillReset(screen, temp, "", "newpass1");
        waitForToast("Please fill the entire form.");
        fillReset(screen, temp, "newpass1", "newpass2");
        waitForToast("Passwords are not matching. Please try again.");
        // A wrong temporary password is refused with the resend hint; resending then shows the
        // sent toast, and the server holds a new temporary password.
        fillReset(screen, "wrong", "newpass1", "newpass1");
        waitForToast("Make sure your entered email exists with Mindful IVF or try to resend temporary password.");

        click(screen, R.id.tv_resend);
        waitForToast("Temporary password has been sent to you email.");
        assertNotEquals(temp, server.temporaryPassword("ann@example.com"));
    }

    @Test
    public void eachFormShowsServerErrorWhenTheServerGivesNoAnswer() throws Exception {
        signedInUser("ann@example.com");
        SignUpActivity signUp = signUpScreen();
        // Replacing "webservice" with "none" in the server URL sends every later request to a path
        // with no answer, so each form must show its own server error text.
        Constant.ivfUrl = server.url().replace("webservice", "none");
        fillSignUp(signUp, "bob@example.com", "secret1", "secret1");
        waitForToast("Server error. Please try again.");

        // Clears the recorded toasts so the next wait cannot match the previous, identical server
        // error toast.
        ShadowToast.reset();
        fillLogin("ann@example.com", "secret1");
        waitForToast("Server error. Please try again.");

        ShadowToast.reset();
        click(open(ResetPassword.class,
                new Intent(app, ResetPassword.class).putExtra("email", "ann@example.com")), R.id.tv_resend);
        waitForToast("Server error. Please try again.");

        click(open(NotificationDialog.class), R.id.btnAllowAccess);
        waitForToast("Server Error!!!. Please try later.");
    }

    @Test
    public void logOutClearsTheSessionAndOpensLanding() throws Exception {
        signedInUser("ann@example.com");
        // Log-out from AllProgrammes clears the session, including purchase flags such as p3, and
        // returns to LandingActivity.
        click(open(AllProgrammes.class), R.id.iv_logout);
        waitForStart(LandingActivity.class);
        SessionManager sm = new SessionManager(app);
        assertFalse(sm.isLoggedIn());
        assertNull(sm.getPurchaseDetails().get("p3"));
    }
}
