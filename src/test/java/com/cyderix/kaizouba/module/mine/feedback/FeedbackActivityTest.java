/*
 * Covers the feedback screen that a logged-in user reaches from the mine tab. Text that is too
 * short once its spaces are trimmed is refused with a toast and never reaches the fake server.
 * Text that is too long is cut to 200 characters, and the clear icon empties the field and then
 * hides itself. Valid text is posted and closes the screen. A second test expires the server's
 * tokens first, then expects the feedback to get through with exactly one new token fetch and a
 * changed Bearer header.
 */
package com.cyderix.kaizouba.module.mine.feedback;

import static com.cyderix.kaizouba.AppTestSupport.click;
import static com.cyderix.kaizouba.AppTestSupport.nextStarted;
import static com.cyderix.kaizouba.AppTestSupport.server;
import static com.cyderix.kaizouba.AppTestSupport.text;
import static com.cyderix.kaizouba.AppTestSupport.type;
import static com.cyderix.kaizouba.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.module.main.ui.MainActivity;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void loggedInUserSendsFeedbackFromMineTab() {
        AppTestSupport.logIn("13800138003");
        MainActivity main = AppTestSupport.startApp();
        click(main, R.id.rl_mine);
        click(main, R.id.tv_my_feedback);
        FeedbackActivity feedback = AppTestSupport.open(FeedbackActivity.class, nextStarted(main));

        // The raw text is 8 characters, which is above the minimum of 5, so the refusal shows the
        // length is measured after trimming to "abcd", which is 4.
        type(feedback, R.id.et_feedback, "  abcd  ");
        click(feedback, R.id.ok);
        assertEquals("反馈内容至少需要5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(server.feedbacks().contains("abcd"));

        // Builds 250 copies of one character. The field keeps only 200 of them, so the limit
        // applies while typing, before anything is submitted.
        type(feedback, R.id.et_feedback, new String(new char[250]).replace('\0', '车'));
        assertEquals(200, text(feedback, R.id.et_feedback).length());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.img_edit_delete).getVisibility());
        click(feedback, R.id.img_edit_delete);
        assertEquals("", text(feedback, R.id.et_feedback));
        assertEquals(View.GONE, feedback.findViewById(R.id.img_edit_delete).getVisibility());

        type(feedback, R.id.et_feedback, "车型再多一些");
        click(feedback, R.id.ok);
        // Sending is asynchronous. The screen finishing is the sign that the server accepted the
        // feedback.
        waitFor(feedback::isFinishing);
        assertTrue(server.feedbacks().contains("车型再多一些"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenIsFetchedAgainAndTheCallGoesThrough() {
        AppTestSupport.logIn("13800138004");
        String oldToken = TokenManager.getInstance().getAuthHeader();
        // The token fetch count is read before the expiry, so the check below can prove that the
        // feedback call caused exactly one new fetch.
        int fetched = server.requestCount("/issuer/Issuer");
        server.expireTokens();

        FeedbackActivity feedback = AppTestSupport.open(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        type(feedback, R.id.et_feedback, "登录过期后再反馈");
        click(feedback, R.id.ok);
        waitFor(feedback::isFinishing);
        assertTrue(server.feedbacks().contains("登录过期后再反馈"));
        // One more fetch and no more: the refused call led to a single token refresh, and the
        // retry with the new token went through.
        assertEquals(fetched + 1, server.requestCount("/issuer/Issuer"));
        String newToken = TokenManager.getInstance().getAuthHeader();
        assertTrue(newToken.startsWith("Bearer "));
        assertNotEquals(oldToken, newToken);
    }
}
