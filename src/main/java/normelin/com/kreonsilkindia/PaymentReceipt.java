/*
 * Lets the user narrow a receipt report by party, broker and a from/to date range, then opens
 * GeneratePdf with a SQL filter fragment built from those choices. onCreate reads the user's id
 * and category from the "UserDetails" preferences, fills both date buttons with today and wires
 * the picker dialogs. Each picker dialog is filled by an AsyncTask (PartyFillList or
 * BrokerFillList) that queries through ConnectionClass off the main thread and binds rows in
 * onPostExecute. Choices live in selected_pid and selected_bid, while the date buttons' own text
 * is the date state, parsed back by formatDate on each report request. For non-Salesman users the
 * broker list is looked up from selected_pid, so the party should be picked first.
 */
package normelin.com.kreonsilkindia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PaymentReceipt extends AppCompatActivity {
    ConnectionClass connectionClass;
    AdapterOrderStatus adapter;
    SimpleAdapter ada;
    SimpleAdapter desada;
    String username, brokername;
    ProgressBar pbbbar;
    /**
     * Set to 1 whenever a row is picked in either selection dialog.
     */
    int alertflag = 0;
    /**
     * The user's "displayid"; its meaning follows category: a broker id for Agent, the user's own
     * party id for Party, a salesman id for Salesman.
     */
    int brok_id;
    String category;
    ListView lv = null;
    ListView lv1 = null;
    SearchView sv = null;
    SearchView sv1 = null;
    /**
     * Hold the id text of the picked row; an empty string means no filter, so the matching clause
     * is left out of the report query.
     */
    String selected_pid = "", selected_bid = "";
    /**
     * Rebuilt as yyyyMMdd strings from the date buttons on every report click.
     */
    String dateFrom = "", dateTo = "";
    private DatePicker datePicker;
    private Button dateView1, dateView2;
    private Calendar calendar;
    /**
     * Month is kept zero-based as Calendar returns it; these values seed both DatePickerDialogs in
     * onCreateDialog.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

        dateView2 = (Button) findViewById(R.id.DatePicker);
        dateView1 = (Button) findViewById(R.id.statBtn);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so month + 1 is shown; for example the seventh month comes
        // back as 6 and is shown as 7.
        showDate2(year, month + 1, day);

        Calendar cal = GregorianCalendar.getInstance();
        // Adding zero days leaves the calendar on today, so FROM also starts at today and year,
        // month and day end up as today for the pickers.
        cal.add(Calendar.DAY_OF_YEAR, 0);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        cal.getTime();
        showDate1(year, month + 1, day);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("UserDetails", MODE_PRIVATE);
        username = preferences.getString("username_key", null);
        brokername = preferences.getString("username", null);
        brok_id = preferences.getInt("displayid", 0);
        category = preferences.getString("category", "");
        connectionClass = new ConnectionClass();
        final Button btnPerson = (Button) findViewById(R.id.partyBtn);
        final Button brokerBtn = (Button) findViewById(R.id.brokerBtn);
        final Button btnPerson1 = (Button) findViewById(R.id.statBtn);
        final Button btnPerson2 = (Button) findViewById(R.id.DatePicker);
        Button btnshowreceipt = (Button) findViewById(R.id.btnshowreceipt);


        // A Party user is tied to their own party: the id is preset as the party filter and the
        // button shows their name.
        if (category.matches("Party")) {
            selected_pid = String.valueOf(brok_id);
            btnPerson.setText(brokername);
        }
        btnshowreceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses an existing GeneratePdf on the back stack instead of stacking a
                // new one.
                Intent iin = new Intent(getBaseContext(), GeneratePdf.class);
                iin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String wherequery = "";
                if (!selected_pid.equals("")) {
                    // The id is inserted as-is inside in (...), so a single id such as 12 gives "
                    // and b.acno in (12) ".
                    wherequery = wherequery + " and b.acno in (" + selected_pid + ") ";
                }
                if (!selected_bid.equals("")) {
                    wherequery = wherequery + " and b.brok in (" + selected_bid + ") ";
                }
                // The date buttons' text is the only place the chosen dates are kept, so it is
                // parsed here on each click.
                dateFrom = formatDate(btnPerson1.getText().toString());
                dateTo = formatDate(btnPerson2.getText().toString());
                if (!dateFrom.equals("")) {
                    // Each bound is written between doubled single quotes, e.g. " and
                    // b.ENTDT>=''Y0705''"; since both buttons are seeded in onCreate these checks
                    // normally pass.
                    wherequery = wherequery + " and b.ENTDT>=''" + dateFrom + "''";
                }
                if (!dateTo.equals("")) {
                    wherequery = wherequery + " and b.ENTDT<=''" + dateTo + "''";
                }
                iin.putExtra("query", wherequery);
                iin.putExtra("sabquery", "bank");
                startActivity(iin);
            }
        });

        btnPerson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(PaymentReceipt.this);
                // A fresh list layout is inflated per click, and lv1, sv1 and pbbbar are repointed
                // to it so the background task binds into this dialog.
                View rlayout = layoutInflaterAndroid.inflate(R.layout.pop_list_2, null);
                lv1 = (ListView) rlayout.findViewById(R.id.listor);
                sv1 = (SearchView) rlayout.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) rlayout.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);

                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PaymentReceipt.this);
                alertDialogBuilderUserInput.setTitle("Select Party");

                alertDialogBuilderUserInput.setView(rlayout);
                PartyFillList s = new PartyFillList();
                // The party query starts before the dialog exists; its onPostExecute uses whatever
                // lv1 and pbbbar refer to when it finishes.
                s.execute("");
                final AlertDialog alert = alertDialogBuilderUserInput.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);
                // Removing and re-adding moves the button to the end of the RelativeLayout's
                // children, so it is drawn above its siblings.
                rl.removeView(btnPerson);
                rl.addView(btnPerson);
                // The dialog is shown only when checkNet reports a network; otherwise checkNet
                // shows its own error and the task still runs.
                if (checkNet() == 1) {
                    alert.show();
                }
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        // The text of lblproid is what goes on the button, and the text of
                        // lblproname is kept as the selected id.
                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_pid = selValue;

                        btnPerson.setText(lpname);
                        alert.dismiss();

                        alertflag = 1;

                    }
                });
                sv1.setQueryHint("Search...");
                sv1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filters the shared adapter field, which is whichever list was loaded
                        // last.
                        if (adapter != null) {
                            adapter.getFilter().filter(newText);
                        }
                        return false;
                    }
                });


            }
        });
        // Same flow as the party button, but loads brokers and stores the pick in selected_bid; it
        // reuses lv1 and uses sv for search.
        brokerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(PaymentReceipt.this);
                View rlayout = layoutInflaterAndroid.inflate(R.layout.pop_list_2, null);
                lv1 = (ListView) rlayout.findViewById(R.id.listor);
                sv = (SearchView) rlayout.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) rlayout.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);

                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PaymentReceipt.this);
                alertDialogBuilderUserInput.setTitle("Select Broker.");

                alertDialogBuilderUserInput.setView(rlayout);
                // For non-Salesman users this query binds selected_pid, so the brokers shown are
                // those of the party chosen so far.
                BrokerFillList s = new BrokerFillList();
                s.execute("");
                final AlertDialog alert = alertDialogBuilderUserInput.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);
                rl.removeView(brokerBtn);
                rl.addView(brokerBtn);
                if (checkNet() == 1) {
                    alert.show();
                }
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_bid = selValue;

                        Toast.makeText(PaymentReceipt.this, "You selected : " + lpname + " ID : " + selValue, Toast.LENGTH_SHORT).show();

                        brokerBtn.setText(lpname);
                        alert.dismiss();

                        alertflag = 1;

                    }
                });
                sv.setQueryHint("Search...");
                sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (adapter != null) {
                            adapter.getFilter().filter(newText);
                        }
                        return false;
                    }
                });


            }
        });
    }

    /**
     * Called from the layout; 9991 opens the FROM picker and 9992 the TO picker through
     * onCreateDialog.
     */
    public void setDate1(View view) {
        showDialog(9991);
    }

    public void setDate2(View view) {
        showDialog(9992);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 9991) {
            return new DatePickerDialog(this, myDateListener1, year, month, day);

        } else if (id == 9992) {
            return new DatePickerDialog(this, myDateListener2, year, month, day);
        }

        // Any other id yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // The picker reports a zero-based month, so 1 is added before display, matching
            // onCreate.
            showDate1(year, month + 1, day);
        }
    };

    private DatePickerDialog.OnDateSetListener myDateListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            showDate2(year, month + 1, day);
        }
    };

    private void showDate1(int year, int month, int day) {
        // Produces text such as "FROM: 5-7-Y" with no zero padding; formatDate relies on this
        // space-then-dash layout, so changes here must be matched there.
        dateView1.setText(new StringBuilder().append("FROM: ")
                .append(day).append("-").append(month).append("-").append(year));
    }

    private void showDate2(int year, int month, int day) {
        dateView2.setText(new StringBuilder().append("TO: ").append(day).append("-").append(month).append("-").append(year));
    }

    /**
     * Loads the parties the user may see into outlist for the party dialog.
     */
    public class PartyFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // A new adapter is built even on failure, so the list shows whatever rows were read,
            // and the shared adapter field now points at this list for search.
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!result.equals("Success")) {
                Toast.makeText(PaymentReceipt.this, result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            // try-with-resources closes the connection after the query; a null connection is
            // reported instead of queried.
            try (Connection con = connectionClass.CONN()) {
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {

                    String sql = "";
                    // Category picks the source: Agent sees parties of its broker id, Party sees
                    // only itself, Salesman reads its own party rows, and any other category reads
                    // every row of web_partyhelp12. matches() needs a full-string regex match,
                    // which for these plain words is an exact comparison.
                    if (category.matches("Agent")) {
                        sql = "select party,partyid from web_partyhelp1 where brok=" + brok_id;
                    } else if (category.matches("Party")) {
                        sql = "select party,partyid from web_partyhelp1 where partyid=" + brok_id;
                    } else if (category.matches("Salesman")) {
                        sql = " select partyname as party,partyid from salesman where salesmanid=" + brok_id;
                    } else {
                        sql = "select party,partyid from web_partyhelp12";
                    }
                    Log.d("party=", sql);
                    PreparedStatement ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        // Party name goes first and partyid second; the five remaining fields are
                        // blank.
                        ClassAdapter obj = new ClassAdapter(rs.getString("party"), rs.getString("partyid"), "", "", "", "", "");
                        outlist.add(obj);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                // Any failure ends as this message, and rows added before the failure stay in
                // outlist and are still shown.
                z = "Error retrieving data from table";
            }
            return z;
        }
    }

    /**
     * Loads brokers for the broker dialog into outlist, in the same name-then-id order as the
     * party list.
     */
    public class BrokerFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // The result is logged whether or not the load worked.
            Log.w("Error,", result);
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!result.equals("Success")) {
                Toast.makeText(PaymentReceipt.this, result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            try (Connection con = connectionClass.CONN()) {
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    String sql = "";
                    if (category.matches("Salesman")) {
                        // group by collapses repeated broker pairs, so each broker appears once
                        // for the salesman.
                        sql = " select brok,broker from salesman where salesmanid=" + brok_id + " group by brok ,broker";
                    } else {
                        sql = "select brok,broker from web_partyhelp1 where partyid=?";
                    }
                    Log.w("query=", sql);
                    PreparedStatement ps = con.prepareStatement(sql);
                    if (!category.matches("Salesman")) {
                        // Only the non-Salesman query has a placeholder, so the bind must follow
                        // the same category test as the SQL choice.
                        ps.setString(1, selected_pid);
                    }
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        ClassAdapter obj = new ClassAdapter(rs.getString("broker"), rs.getString("brok"), "", "", "", "", "");
                        outlist.add(obj);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                // Unlike the party list, the exception text is appended to the message shown in
                // the toast.
                z = "Error retrieving data from table" + ex;
            }
            return z;
        }
    }

    /**
     * Returns 1 when Wi-Fi or mobile data is connected or connecting; otherwise shows an error
     * dialog and returns 0. && binds tighter than ||, so each network is checked as a whole.
     */
    public int checkNet() {
        int flag = 1;
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING)
                || mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)) {
        } else {
            flag = 0;
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(PaymentReceipt.this).create();
            alertDialog.setTitle("ERROR!");
            alertDialog.setMessage("Ple ase check your Internet Connection and try again");
            alertDialog.show();
        }
        return flag;
    }

    /**
     * Turns button text like "FROM: 5-7-Y" into "Y0705": the prefix up to the first space is
     * dropped, day and month are padded to two digits, and the rest is the year. Text without two
     * dashes makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
     */
    public String formatDate(String d) {
        String day, month, year;
        d = d.substring(d.indexOf(" ") + 1);
        day = d.substring(0, d.indexOf("-"));
        if (day.length() < 2) {
            day = "0" + day;
        }
        d = d.substring(d.indexOf("-") + 1);
        month = d.substring(0, d.indexOf("-"));
        if (month.length() < 2) {
            month = "0" + month;
        }
        d = d.substring(d.indexOf("-") + 1);
        year = d;

        return year + month + day;
    }
}
