/*
 * Robolectric tests for placing an order. They cover the alert when no party is chosen and the
 * agent's party list giving back its connection. They follow one order saved through
 * PlaceOrderForm into OrderStatus and its PDF, and check that an empty quantity is refused.
 */
package normelin.com.kreonsilkindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static normelin.com.kreonsilkindia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    /**
     * Checks that the newest alert dialog is showing and carries exactly this message, trailing
     * space included.
     */
    static void assertAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }

    @Test
    public void noPartyShowsTheAlert() {
        PlaceOrder screen = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        screen.findViewById(R.id.placeOrder).performClick();
        assertAlert("Kindly Select the Party Name ");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void partyListWhileTypingEarlyGivesBackItsConnection() throws Exception {
        rows("insert into web_partyhelp1 values (1,'ALPHA TEX',7,'RAM AGENCY'),(2,'BETA FAB',8,'SHYAM TRADERS')");
        // As agent 7, only ALPHA TEX, whose broker is 7, is listed.
        user("Agent", 7, "RAM AGENCY");
        PlaceOrder screen = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        // Counted before the list loads, so the check below covers only this list's connection.
        int before = connections();
        assertEquals("[ALPHA TEX]", names(openList(screen, R.id.button3, "A")).toString());
        // a leaked connection goes only when the garbage collector gets to it, seconds later
        for (int i = 0; i < 40 && connections() != before; i++) {
            // Polls up to 40 times at 25 ms, about one second in all.
            Thread.sleep(25);
        }
        assertEquals(before, connections());
    }

    @Test
    public void theSavedOrderShowsInOrderStatus() throws Exception {
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB')",
                "insert into web_partyhelp1 values (1,'ALPHA TEX',7,'RAM AGENCY'),(2,'BETA FAB',8,'SHYAM TRADERS')",
                "insert into web_quality values (1,'SILK'),(2,'COTTON')",
                "insert into web_design1 values (11,'PAISLEY',1),(12,'STRIPE',1),(21,'CHECK',2)");
        user("Agent", 7, "RAM AGENCY");
        PlaceOrder screen = Robolectric.buildActivity(PlaceOrder.class).setup().get();
        assertEquals("[ALPHA TEX]", pickFrom(screen, R.id.button3, "ALPHA TEX").toString());
        screen.findViewById(R.id.placeOrder).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The party pick travels to PlaceOrderForm as the pid extra.
        assertEquals("1", intent.getStringExtra("pid"));

        // Built from the intent that PlaceOrder started, just as in the real flow.
        PlaceOrderForm form = Robolectric.buildActivity(PlaceOrderForm.class, intent).setup().get();
        pickFrom(form, R.id.qualityBtn, "SILK");
        ListView designs = openList(form, R.id.designBtn);
        assertEquals("[PAISLEY, STRIPE]", names(designs).toString());
        assertEquals("[STRIPE]", search(designs, "str", 1).toString());
        pick(designs, "STRIPE");
        ((EditText) form.findViewById(R.id.quantity)).setText("12");
        form.findViewById(R.id.saveBtn).performClick();
        // The save runs in the background, and the form finishes only on success.
        waitFor(form::isFinishing);
        assertEquals("Order Saved", ShadowToast.getTextOfLatestToast());
        // query separates columns with commas and ends each row with a semicolon, so stripping the
        // semicolon leaves the single ENTNO.
        String entno = query("select ENTNO from ordermst").replace(";", "");
        // Expected row: the new ENTNO, party 1, quality 1 for SILK, design 12 for STRIPE, and
        // quantity 12 stored as 12.00.
        assertEquals(entno + ",1,1,12,12.00;",
                query("select m.ENTNO, party, PRODID, DSNOID, QTY from ordermst m join orderdet d on d.ENTNO = m.ENTNO"));

        user("", 0, "");
        OrderStatus status = Robolectric.buildActivity(OrderStatus.class).setup().get();
        pickFrom(status, R.id.brokerBtn, "ALPHA TEX");
        assertEquals("[" + entno + "]", pickFrom(status, R.id.btnorderno, entno).toString());
        assertEquals(entno, status.selected_order);
        String pdf = report(status, R.id.getOrderBtn, "order");
        assertTrue(pdf, pdf.contains("ALPHA TEX") && pdf.contains("SILK") && pdf.contains("STRIPE") && pdf.contains("12.00"));
    }

    @Test
    public void emptyQuantitySavesNothing() throws Exception {
        rows();
        Intent intent = new Intent().putExtra("pid", "1").putExtra("partyValue", "ALPHA TEX");
        PlaceOrderForm form = Robolectric.buildActivity(PlaceOrderForm.class, intent).setup().get();
        // Set after setup because onCreate resets qid and did to -1 when the intent has no qid
        // extra.
        PlaceOrder.qid = 1;
        PlaceOrder.did = 11;
        form.findViewById(R.id.saveBtn).performClick();
        assertAlert("Kindly Select the Quality, Design and Quantity ");
        // Gives any save that had started time to write before the table is checked.
        Thread.sleep(500);
        assertEquals("", query("select * from ordermst"));
    }
}
