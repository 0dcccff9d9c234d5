package com.alnora.gsww.total.user;

import android.app.Activity;
import android.widget.EditText;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static LoginActivity typeAndTap(String phone, String pw) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pw)).setText(pw);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theStandInsUserLogsInAndTheScreenClosesWithOk() throws Exception {
        final LoginActivity activity = typeAndTap("13800000000", "123456");
        TestServer.waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(MyApp.getInstance().isLogin());
        assertEquals("13800000000", MyApp.getInstance().getUserObject().getUser_phone());
        assertEquals("123456", MyApp.getInstance().getUserObject().getPw());
    }

    @Test
    public void aWrongPasswordIsRefusedOnTheScreen() throws Exception {
        final LoginActivity activity = typeAndTap("13800000000", "654321");
        TestServer.waitUntil(() -> text(R.string.login_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApp.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyPasswordIsSaidAndNothingIsSent() throws Exception {
        LoginActivity activity = typeAndTap("13800000000", "");
        assertEquals(text(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        // a request sent anyway would come back as a refusal toast
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(MyApp.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }
}
