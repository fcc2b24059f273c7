/*
 * Robolectric tests for the payment receipt screen. They cover party lists per user category, the
 * no-network alert and early typing in the party list. They also check how party, broker and the
 * default dates narrow the bank receipt PDF.
 */
package normelin.com.kreonsilkindia;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static normelin.com.kreonsilkindia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentReceiptTest {

    @Test
    public void partyListFollowsTheUsersCategory() throws Exception {
        assertPartyListPerCategory(PaymentReceipt.class, R.id.partyBtn);
    }

    @Test
    public void noNetworkShowsTheErrorAlert() {
        assertNoNetworkAlert(PaymentReceipt.class, R.id.brokerBtn);
    }

    @Test
    public void listOpensOnWifiOnlyWhileTypingEarly() throws Exception {
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB')");
        user("", 0, "");
        wifiOnly();
        PaymentReceipt screen = Robolectric.buildActivity(PaymentReceipt.class).setup().get();
        // Both party names contain A, so both are expected once the list loads on Wi-Fi alone.
        assertEquals("[ALPHA TEX, BETA FAB]", names(openList(screen, R.id.partyBtn, "A")).toString());
    }

    @Test
    public void partyBrokerAndDatesNarrowTheBankReceipts() throws Exception {
        // Only receipt 301 matches: 302 is broker 8, 303 is dated yesterday, and 304 belongs to
        // BETA FAB.
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB')",
                "insert into web_partyhelp1 values (1,'ALPHA TEX',7,'RAM AGENCY'),(1,'ALPHA TEX',8,'SHYAM TRADERS'),"
                        + "(2,'BETA FAB',7,'RAM AGENCY')",
                "insert into bankrcpt values (301,CURDATE(),1,7,1000),(302,CURDATE(),1,8,2000),"
                        + "(303,CURDATE()-INTERVAL 1 DAY,1,7,3000),(304,CURDATE(),2,7,4000)");
        user("", 0, "");
        PaymentReceipt screen = Robolectric.buildActivity(PaymentReceipt.class).setup().get();

        pickFrom(screen, R.id.partyBtn, "ALPHA TEX");
        // Brokers are listed for the picked party: ALPHA TEX has 7 and 8 in web_partyhelp1.
        assertEquals("[RAM AGENCY, SHYAM TRADERS]", pickFrom(screen, R.id.brokerBtn, "RAM AGENCY").toString());
        assertEquals("RAM AGENCY", ((Button) screen.findViewById(R.id.brokerBtn)).getText().toString());
        assertEquals("7", screen.selected_bid);

        String pdf = report(screen, R.id.btnshowreceipt, "bank");
        assertTrue(pdf, pdf.contains("ALPHA TEX") && pdf.contains("1000.00"));
        // 3000 is yesterday's receipt, which the test expects to fall outside the screen's default
        // dates.
        assertFalse(pdf, pdf.contains("2000.00") || pdf.contains("3000.00") || pdf.contains("4000.00"));
    }
}
