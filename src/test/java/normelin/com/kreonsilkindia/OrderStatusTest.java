/*
 * Robolectric tests for the order status screen. They cover party lists per user category, the
 * no-network alert and early typing. They also check how quality, design, party and status picks
 * narrow the order numbers and the fetched PDF.
 */
package normelin.com.kreonsilkindia;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static normelin.com.kreonsilkindia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    @Test
    public void partyListFollowsTheUsersCategory() throws Exception {
        assertPartyListPerCategory(OrderStatus.class, R.id.brokerBtn);
    }

    @Test
    public void noNetworkShowsTheErrorAlert() {
        assertNoNetworkAlert(OrderStatus.class, R.id.transportBtn);
    }

    @Test
    public void listOpensOnWifiOnlyWhileTypingEarly() throws Exception {
        rows("insert into web_quality values (1,'SILK'),(2,'COTTON')");
        wifiOnly();
        OrderStatus screen = Robolectric.buildActivity(OrderStatus.class).setup().get();
        // COTTON has no S and is still listed, so typing before the rows load does not filter
        // them.
        assertEquals("[COTTON, SILK]", names(openList(screen, R.id.transportBtn, "S")).toString());
    }

    @Test
    public void picksNarrowTheOrderReport() throws Exception {
        // Only order 101 passes every pick: 102 has status 2, CLOSED; 103 belongs to BETA FAB; 104
        // uses design 12, STRIPE.
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB')",
                "insert into web_quality values (1,'SILK'),(2,'COTTON')",
                "insert into web_design1 values (11,'PAISLEY',1),(12,'STRIPE',1),(21,'CHECK',2)",
                "insert into web_status values (1,'PENDING'),(2,'CLOSED')",
                "insert into ordermst values (101,CURDATE(),1,1),(102,CURDATE(),1,2),(103,CURDATE(),2,1),(104,CURDATE(),1,1)",
                "insert into orderdet values (101,1,11,10),(102,1,11,25),(103,1,11,40),(104,1,12,55)");
        user("", 0, "");
        OrderStatus screen = Robolectric.buildActivity(OrderStatus.class).setup().get();

        assertEquals("[COTTON, SILK]", pickFrom(screen, R.id.transportBtn, "SILK").toString());
        assertEquals("SILK", ((Button) screen.findViewById(R.id.transportBtn)).getText().toString());
        assertEquals("1", screen.selected_quality);

        ListView designs = openList(screen, R.id.designbtn);
        assertEquals("[PAISLEY, STRIPE]", names(designs).toString());
        // Search ignores case, and a cleared search brings both designs back.
        assertEquals("[PAISLEY]", search(designs, "aIs", 1).toString());
        assertEquals("[PAISLEY, STRIPE]", search(designs, "", 2).toString());
        pick(designs, "PAISLEY");

        pickFrom(screen, R.id.brokerBtn, "ALPHA TEX");
        assertEquals("1", screen.selected_pid);
        // Order numbers follow the party alone: 101, 102 and 104 are ALPHA TEX's, whatever their
        // status or design.
        assertEquals("[101, 102, 104]", names(openList(screen, R.id.btnorderno)).toString());
        assertEquals("[PENDING, CLOSED]", pickFrom(screen, R.id.btnstatus, "PENDING").toString());

        String pdf = report(screen, R.id.getOrderBtn, "order");
        assertTrue(pdf, pdf.contains("ALPHA TEX") && pdf.contains("PAISLEY") && pdf.contains("10.00"));
        // 25, 40 and 55 are the quantities of orders 102, 103 and 104.
        assertFalse(pdf, pdf.contains("25.00") || pdf.contains("40.00") || pdf.contains("55.00"));
    }
}
