/*
 * Taps each home button in turn and checks the class of the next started activity: place order,
 * order status, dispatch report and payment receipt.
 */
package normelin.com.kreonsilkindia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.placeOrderBtn, R.id.orderStatusBtn, R.id.dispatchReportBtn, R.id.paymentReceiptBtn};
        Class<?>[] screens = {PlaceOrder.class, OrderStatus.class, DispatchReport.class, PaymentReceipt.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so each pass sees only the intent from
            // its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
