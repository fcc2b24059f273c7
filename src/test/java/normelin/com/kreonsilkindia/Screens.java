/*
 * Helpers shared by the screen tests: they reset and read the local MariaDB database, write the
 * sign-in preferences, set the Robolectric ConnectivityManager's networks, and drive a screen's
 * list dialogs and PDF report. State goes in first: rows(), user() and any network helper run
 * before an activity is built, as both assert helpers do.
 */
package normelin.com.kreonsilkindia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: rows in the app's database, and driving the screens' list dialogs and reports. */
class Screens {
    /**
     * Only these tables are emptied by rows(); rows in any other table carry over from one test to
     * the next.
     */
    static final String[] TABLES = {"web_partyhelp12", "web_partyhelp1", "salesman", "web_quality", "web_design1",
            "web_shade", "web_status", "ordermst", "orderdet", "dispmst", "dispdet", "bankrcpt"};

    static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/kreonsilkindia", "root", "");
    }

    /** Empties every table, then runs the given statements. */
    static void rows(String... statements) throws Exception {
        try (Connection con = db(); Statement st = con.createStatement()) {
            // All deletes run before any insert, so a test starts from exactly the given rows; the
            // first failing statement throws and leaves the later ones unrun.
            for (String table : TABLES) {
                st.execute("delete from " + table);
            }
            for (String sql : statements) {
                st.execute(sql);
            }
        }
    }

    /**
     * Columns are joined by commas and each row ends with a semicolon: rows (1,'A') and (2,'B')
     * give "1,A;2,B;", an SQL NULL gives "null" and no rows give "".
     */
    static String query(String sql) throws Exception {
        try (Connection con = db(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            StringBuilder out = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    out.append(i > 1 ? "," : "").append(rs.getString(i));
                }
                out.append(";");
            }
            return out.toString();
        }
    }

    /** Signs a user in as the sign-in screen would. */
    static void user(String category, int displayid, String username) {
        // commit() writes synchronously, so the values are stored before the caller builds the
        // next screen; brokid_key always gets the same number as displayid.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit()
                .putString("category", category).putInt("displayid", displayid).putString("username", username)
                .putInt("brokid_key", displayid).commit();
    }

    /** Connections open on the database server. */
    static int connections() {
        try {
            // count(*) gives one row of one column, e.g. "3;", so dropping the semicolon leaves
            // the number, which includes the connection query() holds open.
            return Integer.parseInt(query("select count(*) from information_schema.processlist").replace(";", ""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the state of a network type; null: the device has no such network. */
    static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state is looked up by the State's name, so CONNECTED and DISCONNECTED map
        // to their namesakes, while State.UNKNOWN has no DetailedState of that name and valueOf
        // throws IllegalArgumentException.
        shadowOf(cm).setNetworkInfo(type, state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    static void noNetwork() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
    }

    /** A device without a mobile radio, on wifi. */
    static void wifiOnly() {
        network(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    }

    /**
     * A condition already true returns at once without idling; otherwise it polls up to 400 times
     * 25 ms, about ten seconds, idling the main looper each round so posted callbacks run, and the
     * closing assert checks once more so a condition met on the last idle still passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static ListView openList(Activity screen, int button) throws InterruptedException {
        return openList(screen, button, null);
    }

    /** Clicks a list button, types in its search box before the rows are in if given, and returns the list once they are. */
    static ListView openList(Activity screen, int button, String typedEarly) throws InterruptedException {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (typedEarly != null) {
            ((SearchView) dialog.findViewById(R.id.searchli)).setQuery(typedEarly, false);
        }
        final ListView list = (ListView) dialog.findViewById(R.id.listor);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Each row is built by getView with a null convertView, so a fresh view is inflated and its
     * lblproid label gives what the row shows, in adapter order; an empty adapter gives an empty
     * list.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.lblproid)).getText().toString());
        }
        return names;
    }

    /** Types in the dialog's search box and returns the names left. */
    static List<String> search(ListView list, String text, int expected) throws InterruptedException {
        // The search box is found through the list's parent, so the SearchView and ListView must
        // share one parent in the dialog's layout.
        SearchView searchView = (SearchView) ((View) list.getParent()).findViewById(R.id.searchli);
        searchView.setQuery(text, false);
        // The wait is for an exact count: if the filter does not leave exactly expected rows
        // within about ten seconds, this fails with "timed out".
        waitFor(() -> list.getAdapter().getCount() == expected);
        return names(list);
    }

    static void pick(ListView list, String name) {
        int position = names(list).indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        View row = list.getAdapter().getView(position, null, list);
        // With duplicate names indexOf picks the first; the position is passed as the item id too,
        // so a click listener reading its id argument gets the position, not the adapter's
        // getItemId.
        list.performItemClick(row, position, position);
    }

    static List<String> pickFrom(Activity screen, int button, String name) throws InterruptedException {
        ListView list = openList(screen, button);
        List<String> names = names(list);
        pick(list, name);
        return names;
    }

    /** Clicks the report button, runs GeneratePdf on the intent it started and returns the opened PDF's text. */
    static String report(Activity screen, int button, String sabquery) throws Exception {
        screen.findViewById(button).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeneratePdf.class.getName(), intent.getComponent().getClassName());
        assertEquals(sabquery, intent.getStringExtra("sabquery"));
        // FileProvider keeps the files dir of the first test that used it; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        final GeneratePdf generatePdf = Robolectric.buildActivity(GeneratePdf.class, intent).setup().get();
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(generatePdf).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        // The PDF is read back through the view intent's content URI, and PDFBox's text stripper
        // returns the text of every page in page order.
        try (InputStream in = generatePdf.getContentResolver().openInputStream(opened[0].getData());
             PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** Each category of user sees its own parties in the screen's party list. */
    static void assertPartyListPerCategory(Class<? extends Activity> screen, int partyButton) throws Exception {
        // The username is BETA FAB in every case, yet Agent 7 expects ALPHA TEX, the one
        // web_partyhelp1 row holding 7, and Salesman 9 expects GAMMA SILK from its salesman row,
        // so the lists must follow category and displayid, not username.
        rows("insert into web_partyhelp12 values (1,'ALPHA TEX'),(2,'BETA FAB'),(3,'GAMMA SILK')",
                "insert into web_partyhelp1 values (1,'ALPHA TEX',7,'RAM AGENCY'),(2,'BETA FAB',8,'SHYAM TRADERS')",
                "insert into salesman values (9,3,'GAMMA SILK',8,'SHYAM TRADERS')");
        String[][] cases = {{"Party", "2", "[BETA FAB]"}, {"Agent", "7", "[ALPHA TEX]"},
                {"Salesman", "9", "[GAMMA SILK]"}, {"", "0", "[ALPHA TEX, BETA FAB, GAMMA SILK]"}};
        // The category doubles as the assertion message, so a failure names its case.
        for (String[] c : cases) {
            user(c[0], Integer.parseInt(c[1]), "BETA FAB");
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(c[0], c[2], names(openList(activity, partyButton)).toString());
        }
    }

    /** With neither mobile nor wifi, a list button shows the ERROR alert and no list. */
    static void assertNoNetworkAlert(Class<? extends Activity> screen, int listButton) {
        noNetwork();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(listButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Internet Connection"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
