/*
 * Robolectric tests for the dispatch report screen, run through the shared Screens helpers with
 * seeded rows. They cover party lists per user category, the no-network alert and early typing in
 * a list. They also cover the two date pickers and how party, quality, design, shade and dates
 * narrow the fetched PDF.
 */
package normelin.com.kreonsilkindia;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static normelin.com.kreonsilkindia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DispatchReportTest {

    /**
     * Matches the button format without zero padding: 5 January 2026 gives 5-1-2026.
     */
    static String text(LocalDate date) {
        return date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
    }

    /**
     * Clicks a date button, sets and confirms the picker that opens, then idles the main looper so
     * the button text is updated before the caller reads it.
     */
    static void setDate(DispatchReport screen, int button, LocalDate date) {
        screen.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so January is 0.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void partyListFollowsTheUsersCategory() throws Exception {
        assertPartyListPerCategory(DispatchReport.class, R.id.partyBtn);
    }

    @Test
    public void noNetworkShowsTheErrorAlert() {
        assertNoNetworkAlert(DispatchReport.class, R.id.shadeBtn);
    }

    @Test
    public void listOpensOnWifiOnlyWhileTypingEarly() throws Exception {
        rows("insert into web_shade values (1,'RED'),(2,'BLUE')");
        wifiOnly();
        DispatchReport screen = Robolectric.buildActivity(DispatchReport.class).setup().get();
        // BLUE has no R yet stays listed, so text typed before the rows arrive does not filter
        // them.
        assertEquals("[BLUE, RED]", names(openList(screen, R.id.shadeBtn, "R")).toString());
    }

    @Test
    public void datePickersSetTheirButtons() {
        DispatchReport screen = Robolectric.buildActivity(DispatchReport.class).setup().get();
        Button from = (Button) screen.findViewById(R.id.statBtn);
        Button to = (Button) screen.findViewById(R.id.DatePicker);
        // The default range runs from 120 days ago to today.
        assertEquals("FROM: " + text(LocalDate.now().minusDays(120)), from.getText().toString());
        assertEquals("TO: " + text(LocalDate.now()), to.getText().toString());

        setDate(screen, R.id.statBtn, LocalDate.of(2026, 1, 5));
        setDate(screen, R.id.DatePicker, LocalDate.of(2026, 11, 30));
        assertEquals("FROM: 5-1-2026", from.getText().toString());
        assertEquals("TO: 30-11-2026", to.getText().toString());
        // formatDate turns the FROM text into year, month and day with zero padding: 5-1-2026
        // becomes 20260105.
        assertEquals("20260105", screen.formatDate(from.getText().toString()));
    }

    @Test
    public void picksAndDatesNarrowTheDispatchReport() throws Exception {
        // Only dispatches 201 and 203 are RED, party 1 and inside the picked range. 202 is shade
        // 2, BLUE; 204 belongs to BETA FAB; 205 is dated today, after the TO date five days back.
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB')",
                "insert into web_quality values (1,'SILK'),(2,'COTTON')",
                "insert into web_design1 values (11,'PAISLEY',1),(21,'CHECK',2)",
                "insert into web_shade values (1,'RED'),(2,'BLUE')",
                "insert into dispmst values (201,CURDATE()-INTERVAL 10 DAY,1),(202,CURDATE()-INTERVAL 10 DAY,1),"
                        + "(203,CURDATE()-INTERVAL 200 DAY,1),(204,CURDATE()-INTERVAL 10 DAY,2),(205,CURDATE(),1)",
                "insert into dispdet values (201,1,11,1,10),(202,1,11,2,20),(203,1,11,1,30),(204,1,11,1,40),(205,1,11,1,50)");
        user("", 0, "");
        DispatchReport screen = Robolectric.buildActivity(DispatchReport.class).setup().get();

        pickFrom(screen, R.id.partyBtn, "ALPHA TEX");
        pickFrom(screen, R.id.qualityBtn, "SILK");
        assertEquals("[PAISLEY]", pickFrom(screen, R.id.designBtn, "PAISLEY").toString());
        assertEquals("[BLUE, RED]", pickFrom(screen, R.id.shadeBtn, "RED").toString());
        assertEquals("RED", ((Button) screen.findViewById(R.id.shadeBtn)).getText().toString());
        assertEquals("1", screen.selected_shadeid);
        // Starting 250 days ago reaches past dispatch 203 at 200 days, so its quantity 30 must
        // appear.
        setDate(screen, R.id.statBtn, LocalDate.now().minusDays(250));
        setDate(screen, R.id.DatePicker, LocalDate.now().minusDays(5));

        String pdf = report(screen, R.id.getOrderBtn, "dispatch");
        assertTrue(pdf, pdf.contains("ALPHA TEX") && pdf.contains("RED") && pdf.contains("10.00") && pdf.contains("30.00"));
        // 20, 40 and 50 are the quantities of the BLUE, BETA FAB and today's dispatches.
        assertFalse(pdf, pdf.contains("20.00") || pdf.contains("40.00") || pdf.contains("50.00"));
    }
}
