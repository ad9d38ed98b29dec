/*
 * Runs fee payment through the account screen: fee heads and receipts, when the Pay button shows,
 * the prefilled payment form and its field errors, and the results that come back from the gateway
 * activity. account logs in a given user and opens the account screen. payForm waits for Pay and
 * follows it to PaymentActivity. payNow fills in mobile and email and follows to the gateway's
 * PaymentDetailsActivity. returnResult hands the gateway's result back so the payment screen can
 * show a toast or a result dialog.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.follow;
import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.returnResult;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.type;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.instamojo.android.activities.PaymentDetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static View account(String user, String password) {
        MainActivity main = login(user, password);
        openMenu(main, 5);
        RecyclerView heads = main.findViewById(R.id.rvFooterUserBalanceSheet);
        waitFor("the fee heads", () -> heads.getAdapter() != null && heads.getChildCount() > 0);
        // Returns the content root, so a test can read every text on the account screen and find
        // the Pay button.
        return main.findViewById(android.R.id.content);
    }

    private static PaymentActivity payForm(View account) {
        View pay = account.findViewById(R.id.btnPay);
        waitFor("the Pay button", () -> pay.getVisibility() == View.VISIBLE);
        pay.performClick();
        // The view's context is cast to MainActivity, so account must come from the main
        // activity's window.
        return follow((MainActivity) account.getContext(), PaymentActivity.class);
    }

    private static String text(PaymentActivity payment, int field) {
        return ((EditText) payment.findViewById(field)).getText().toString();
    }

    private static PaymentDetailsActivity payNow(PaymentActivity payment) {
        type(payment, R.id.edtMobile, "9876543210");
        type(payment, R.id.edtEmailID, "asha.parent@example.com");
        payment.findViewById(R.id.btnPayNow).performClick();
        // Both fields are filled before Pay Now because an empty field keeps the form on screen
        // with its error instead of starting the gateway.
        return follow(payment, PaymentDetailsActivity.class);
    }

    @Test
    public void accountListsFeeHeadsAndReceiptsAndPayShowsWhenAmountIsDue() {
        View account = account("asha", "asha@123");
        assertTrue(texts(account).containsAll(Arrays.asList("Tuition fee", "Fee: 12000   Outstanding: 1500", "Receipt R-1001")));
        waitFor("the Pay button", () -> account.findViewById(R.id.btnPay).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payStaysHiddenWhenNothingIsDue() {
        View rohansAccount = account("rohan", "rohan@123");
        settle();
        // After the load has settled, Pay must be GONE, not just invisible.
        assertEquals(View.GONE, rohansAccount.findViewById(R.id.btnPay).getVisibility());
    }

    @Test
    public void payStaysHiddenWhereTheSchoolTakesNoOnlinePayment() {
        View meerasAccount = account("meera", "meera@123");
        assertTrue(texts(meerasAccount).contains("Fee: 9000   Outstanding: 3000"));
        settle();
        assertEquals(View.GONE, meerasAccount.findViewById(R.id.btnPay).getVisibility());
    }

    @Test
    public void theFormIsFilledAndItsFirstEmptyFieldGetsTheError() {
        PaymentActivity payment = payForm(account("asha", "asha@123"));
        assertEquals("asha", text(payment, R.id.edtName));
        // The amount is filled from the outstanding 1500 as a double, hence 1500.0, and the field
        // cannot be edited.
        assertEquals("1500.0", text(payment, R.id.edtAmount));
        assertEquals("Green Valley School", text(payment, R.id.edtDescription));
        assertFalse(payment.findViewById(R.id.edtAmount).isEnabled());
        // Errors come one at a time: with both fields empty only mobile is flagged, and once
        // mobile is filled the email error follows.
        payment.findViewById(R.id.btnPayNow).performClick();
        assertEquals("Please enter mobile no", ((TextInputLayout) payment.findViewById(R.id.tilMobile)).getError().toString());
        type(payment, R.id.edtMobile, "9876543210");
        payment.findViewById(R.id.btnPayNow).performClick();
        assertEquals("Please enter email ID", ((TextInputLayout) payment.findViewById(R.id.tilEmailID)).getError().toString());
    }

    @Test
    public void anUnpaidPaymentScreenComesBackCancelled() {
        PaymentActivity payment = payForm(account("asha", "asha@123"));
        PaymentDetailsActivity gateway = payNow(payment);
        returnResult(payment, gateway);
        // Coming back from the gateway with no status set must produce the cancelled toast.
        assertEquals("Payment was cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verificationShowsPaidPendingAndFailed() {
        // kavya's own account: a paid payment lowers the amount due that other tests read
        View account = account("kavya", "kavya@123");
        // Each case holds a status for the gateway to report, the start of the dialog's message,
        // and the icon resource the dialog must show.
        Object[][] cases = {
                {"Pending", "Your last Transaction is Pending.", R.drawable.ic_access_time_blue_500_48dp},
                {"Failed", "Payment not completed", R.drawable.ic_error_red_400_48dp},
                {"Credit", "Congratulations!\nPayment done successfully", R.drawable.ic_check_circle_green_400_48dp}};
        for (Object[] expected : cases) {
            // Each round opens a new payment form from the same account view, so Pay must still be
            // visible after the earlier rounds.
            PaymentActivity payment = payForm(account);
            // The status is set before Pay Now so that the gateway activity started by payNow
            // reports it.
            PaymentDetailsActivity.setNextPaymentStatus((String) expected[0]);
            PaymentDetailsActivity gateway = payNow(payment);
            returnResult(payment, gateway);
            waitFor("the result dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtMessage) != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imgSuccessOrFail).getRootView();
            assertTrue(texts(dialog).get(0), texts(dialog).get(0).startsWith((String) expected[1]));
            ImageView image = dialog.findViewById(R.id.imgSuccessOrFail);
            // Robolectric's drawable shadow records the resource the drawable was created from,
            // which is compared with the expected icon.
            assertEquals(expected[2], shadowOf(image.getDrawable()).getCreatedFromResId());
            // Dismissed so it is not left showing while the next round waits on the latest dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }
}
