/*
 * Checks both pay dialogs against the Alipay answer. Buying a subject's papers from a locked home
 * tile, or all subjects of an exam from the subject manager's footer, shows the server's price.
 * Tapping buy closes the dialog and hands over to PayTask. An unpaid answer shows 支付失败 and changes
 * nothing, and only a paid answer unlocks the papers and records the exam. With the server
 * stopped, the pay-all dialog stops its spinner and keeps buy disabled.
 */
package com.lannelix.fashuobao.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.RealQuesstionActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pay for a subject's papers (PayDialogFragment from home) and for all subjects of an exam (PayAllDialogFragment). */
public class PayTest extends AppTest {
    /**
     * The ids of 刑法学 and the other subject of the same exam, used to ask PayLogic whether category
     * "1" is still locked.
     */
    private static final int CRIMINAL_LAW_ID = 32, CIVIL_LAW_ID = 33;

    @Test
    public void subjectPapersStayLockedUnpaidAndUnlockOnceAlipayAnswersPaid() {
        register(PHONE, PASSWORD);
        Activity home = enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);
        waitFor("the home tiles", () -> findText(root(home), "真题模考") != null);

        // locked papers: the server's product, an order, Alipay answers unpaid
        buy(home, "真题模考", "￥30.0");
        waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(PayLogic.getInstace().isPaperLocked(CRIMINAL_LAW_ID, "1"));

        // only when Alipay answers 9000 is the purchase recorded, and the papers open
        PayTask.answerPaidForTest(true);
        buy(home, "真题模考", "￥30.0");
        waitFor("the purchase", () -> !PayLogic.getInstace().isPaperLocked(CRIMINAL_LAW_ID, "1"));
        waitFor("the paid toast", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Activities queued by the earlier taps are cleared, so startNext returns the screen the
        // unlocked tile opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root(home), "真题模考");
        assertTrue(startNext() instanceof RealQuesstionActivity);
    }

    @Test
    public void allSubjectsOfAnExamUnlockOnlyWhenAlipayAnswersPaid() {
        register(PHONE, PASSWORD);
        Activity manager = openSubjectManager();
        ListView list = manager.findViewById(R.id.list_view);
        // Two subject rows plus the pay-all footer, which sits at position 2 and is built and
        // clicked below.
        waitFor("the pay-all footer", () -> list.getAdapter().getCount() == 3);

        list.getAdapter().getView(2, null, list).performClick();
        payInDialog("￥68.0");
        waitFor("the unpaid toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayLogic.getInstace().isPaperLocked(CRIMINAL_LAW_ID, "1"));
        assertTrue(PayLogic.getInstace().isPaperLocked(CIVIL_LAW_ID, "1"));
        assertEquals(0, PrefStore.getInstance().getSubjectExamId());

        PayTask.answerPaidForTest(true);
        list.getAdapter().getView(2, null, list).performClick();
        payInDialog("￥68.0");
        waitFor("both subjects unlocked", () -> !PayLogic.getInstace().isPaperLocked(CRIMINAL_LAW_ID, "1")
                && !PayLogic.getInstace().isPaperLocked(CIVIL_LAW_ID, "1"));
        waitFor("the paid exam", () -> PrefStore.getInstance().getSubjectExamId() == 1);

        // the server gone: the price's spinner stops, the failure is told, nothing can be bought
        ApiServer.stop();
        // The toast is reset so that the wait below is met only by the failure toast from the
        // stopped server.
        ShadowToast.reset();
        list.getAdapter().getView(2, null, list).performClick();
        waitFor("the failure told", () -> ShadowToast.getTextOfLatestToast() != null);
        View pay = dialogView(manager, PayAllDialogFragment.class);
        assertEquals(View.GONE, pay.findViewById(R.id.pb_price_loading).getVisibility());
        // Without a price, the spinner is hidden and the buy button stays disabled.
        assertFalse(pay.findViewById(R.id.btn_positive).isEnabled());
    }

    /** Taps the locked tile, waits for the server's status check and the pay dialog, buys. */
    private static void buy(Activity home, String tile, String price) {
        clickText(root(home), tile);
        payInDialog(price);
    }

    /** Waits for the pay dialog to show the server's price, then taps buy. */
    private static void payInDialog(String price) {
        waitFor("the product's price", () -> dialogWith(price) != null);
        Dialog pay = dialogWith(price);
        // The toast is reset before buying so a toast from an earlier attempt cannot meet the
        // caller's wait.
        ShadowToast.reset();
        clickText(root(pay), "立即购买");
        // The dialog closes as soon as buy is tapped, before Alipay's answer arrives.
        assertFalse(pay.isShowing());
    }
}
