/*
 * Lets the user pick a date range and optional party, quality, design and shade filters, then
 * turns them into an SQL condition fragment and passes it to GeneratePdf under the key "query".
 * Each filter button opens a searchable list dialog. A matching AsyncTask loads that dialog's rows
 * from the database and writes into the shared adapter, lv1 and pbbbar fields, which the dialog
 * opened last has just set. A row click stores its id in one selected_* field and shows its label
 * on the button. The chosen dates live only as button text such as "FROM: d-m-y", which formatDate
 * turns into yyyymmdd when the report is requested.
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

public class DispatchReport extends AppCompatActivity {

    private DatePicker datePicker;
    /**
     * dateView1 is the from-date button and dateView2 the to-date button; their text is the only
     * place the chosen dates are kept.
     */
    private Button dateView1, dateView2;
    /**
     * category decides both whether the party filter is preset in onCreate and which query
     * PartyFillList runs.
     */
    String username, brokername, category;
    ConnectionClass connectionClass;
    int brok_id;
    /**
     * Stays at the moment onCreate ran and seeds the to-date picker, so that picker always opens
     * on today.
     */
    private Calendar calendar;
    /**
     * After onCreate these hold the default from-date, 120 days back, which the from-date picker
     * opens on.
     */
    private int year, month, day;
    /**
     * Adapter of whichever list dialog finished loading last; every search box filters this one
     * instance, and each FillList replaces it with a new one.
     */
    AdapterOrderStatus adapter;

    /**
     * Ids chosen in the dialogs are inserted verbatim into the IN (...) clauses; an empty string
     * means no filter on that column.
     */
    String selected_shadeid="";
    /**
     * pbbbar points at the spinner inside the dialog opened last, and the load task hides it when
     * done.
     */
    ProgressBar pbar, pbbbar;
    SimpleAdapter ada, desada;
    int alertflag=0;

    /**
     * lv1, sv and sv1 are re-pointed at the widgets of each newly inflated dialog; the party
     * dialog uses sv1 and the other three use sv.
     */
    ListView lv=null,lv1=null;
    SearchView sv=null,sv1=null;
    String selected_pid="",selected_qid="",selected_did="";

    /**
     * Filled from the button labels only when the report is requested, as yyyymmdd strings.
     */
    String dateFrom="",dateTo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_report);
        dateView2 = (Button) findViewById(R.id.DatePicker);
        dateView1 = (Button) findViewById(R.id.statBtn);
        // Calendar months are zero-based, hence the +1 before display; the to-date defaults to
        // today.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate2(year, month + 1, day);

        // The from-date defaults to 120 days before today, and the year, month and day fields are
        // overwritten with it so the from-date picker opens there.
        Calendar cal = GregorianCalendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -120);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        cal.getTime();
        showDate1(year, month + 1, day);


        // brok_id falls back to 0 and category to an empty string when absent; an empty category
        // sends PartyFillList to its unrestricted query.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        username = sp.getString("username_key", null);
        brokername = sp.getString("username", null);
        brok_id = sp.getInt("displayid", 0);
        category = sp.getString("category", "");

        connectionClass = new ConnectionClass();

        final Button partyBtn = (Button) findViewById(R.id.partyBtn);
        final Button qltyBtn = (Button) findViewById(R.id.qualityBtn);
        final Button dsgnBtn = (Button) findViewById(R.id.designBtn);
        final Button shadeBtn = (Button) findViewById(R.id.shadeBtn);
        // dateF and dateT are the same buttons as dateView1 and dateView2; the report reads their
        // current text.
        final Button dateF = (Button)findViewById(R.id.statBtn);
        final Button dateT = (Button)findViewById(R.id.DatePicker);
        Button getOrderBtn = (Button) findViewById(R.id.getOrderBtn);

        // Builds one condition per non-empty filter. For example, selected_pid 12 and selected_qid
        // 7 give " and b.party in (12)  and a.prodid in (7)", and the date bounds are appended
        // after that.
        getOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(),GeneratePdf.class);
                // If GeneratePdf is already in the task, the activities above it are cleared and
                // it receives this intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String query="";
                if(!selected_pid.equals("")){
                    query=query+" and b.party in ("+selected_pid+") ";
                }
                if(!selected_qid.equals("")){
                    query=query+" and a.prodid in ("+selected_qid+")";
                }
                if(!selected_did.equals("")){
                    query=query+" and a.dsnoid in ("+selected_did+")";
                }
                if(!selected_shadeid.equals("")){
                    query=query+" and a.shadeid in ("+selected_shadeid+")";
                }
                // Button text like "FROM: 5-3-YYYY" becomes YYYY0305; formatDate never returns an
                // empty string, so both date bounds are always added.
                dateFrom=formatDate(dateF.getText().toString());
                dateTo=formatDate(dateT.getText().toString());
                if(!dateFrom.equals("")){
                    // Each quote is written doubled, the SQL escaped form of one single quote, so
                    // the fragment carries the date between '' pairs exactly as built here.
                    query=query+" and b.ENTDT>=''"+dateFrom+"''";
                }
                if(!dateTo.equals("")){
                    query=query+" and b.ENTDT<=''"+dateTo+"''";
                }

                // Every piece begins with " and", so with no selections the fragment holds only
                // the two date bounds.
                intent.putExtra("query",query);
                intent.putExtra("sabquery","dispatch");
                startActivity(intent);
            }
        });



        // matches compares the whole string as a regex, which here means exact equality. A Party
        // user starts with their own brok_id as the party filter and their name on the button, and
        // the dialog can still replace both.
        if(category.matches("Party")) {
            selected_pid=String.valueOf(brok_id);
            partyBtn.setText(brokername);
        }

        // Opens a list of parties filtered by the user's category; a row click replaces
        // selected_pid with one id.
        partyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.orderstatuslayout);
                LayoutInflater li = LayoutInflater.from(DispatchReport.this);
                View promptsView = li.inflate(R.layout.pop_list_2, null);
                lv1=(ListView)promptsView.findViewById(R.id.listor);
                sv1=(SearchView)promptsView.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) promptsView.findViewById(R.id.pbbar);
                // The spinner stays visible until PartyFillList.onPostExecute hides it.
                pbbbar.setVisibility(View.VISIBLE);
                AlertDialog.Builder alert = new AlertDialog.Builder(DispatchReport.this);
                alert.setTitle("Select Party");
                alert.setView(promptsView);
                // The task starts before the dialog is created, but its onPostExecute runs later
                // on the UI thread, by which time lv1 and pbbbar already point at this dialog's
                // widgets.
                PartyFillList p =new PartyFillList();
                p.execute("");
                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                // Removing and re-adding the button makes it the last child of the layout, so it
                // is drawn above its siblings.
                relativeLayout.removeView(partyBtn);
                relativeLayout.addView(partyBtn);
                // The dialog is shown only when mobile or Wi-Fi is connected or connecting;
                // otherwise checkNet shows an error, although the load task is already running.
                if ( checkNet() == 1 )
                    dialog.show();
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The text of lblproid becomes the button label, and the text of
                        // lblproname becomes the id stored for the query, replacing any earlier
                        // choice.
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        String lpname = lblproid.getText().toString();
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        String selValue = lblproname.getText().toString();
                        selected_pid=selValue;
                        partyBtn.setText(lpname);
                        dialog.dismiss();
                        alertflag=1;
                    } // item clicked
                });
                sv1.setQueryHint("Search...");
                sv1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        // adapter is null until the first load finishes, and filtering applies to
                        // whichever list loaded last.
                        if (adapter != null) {
                            adapter.getFilter().filter(s);
                        }

                        return false;
                    }
                });
            }
        });

        // Same dialog flow as the party picker, but filled by QualityFillList and stored into
        // selected_qid, which DesignFillList later uses to narrow designs.
        qltyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.orderstatuslayout);
                LayoutInflater li = LayoutInflater.from(DispatchReport.this);
                View promptsView = li.inflate(R.layout.pop_list_2, null);
                lv1=(ListView)promptsView.findViewById(R.id.listor);
                sv=(SearchView)promptsView.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) promptsView.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);
                AlertDialog.Builder alert = new AlertDialog.Builder(DispatchReport.this);
                alert.setTitle("Select Quality");
                alert.setView(promptsView);
                QualityFillList qfl=new QualityFillList();
                qfl.execute("");
                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                relativeLayout.removeView(qltyBtn);
                relativeLayout.addView(qltyBtn);
                if ( checkNet() == 1 )
                    dialog.show();
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        String lpname = lblproid.getText().toString();
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        String selValue = lblproname.getText().toString();
                        selected_qid=selValue;
                        qltyBtn.setText(lpname);
                        dialog.dismiss();
                        alertflag=1;

                    } // item clicked
                });
                sv.setQueryHint("Search...");
                sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        if (adapter != null) {
                            adapter.getFilter().filter(s);
                        }

                        return false;
                    }
                });
            }
        });

        // Design rows depend on the quality picked first, because DesignFillList binds
        // selected_qid; with no quality chosen it asks for a qualityid equal to an empty string.
        dsgnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.orderstatuslayout);
                LayoutInflater li = LayoutInflater.from(DispatchReport.this);
                View promptsView = li.inflate(R.layout.pop_list_2, null);
                lv1=(ListView)promptsView.findViewById(R.id.listor);
                sv=(SearchView)promptsView.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) promptsView.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);
                AlertDialog.Builder alert = new AlertDialog.Builder(DispatchReport.this);
                alert.setTitle("Select Design");
                alert.setView(promptsView);
                DesignFillList dfl =new DesignFillList();
                dfl.execute("");
                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                relativeLayout.removeView(dsgnBtn);
                relativeLayout.addView(dsgnBtn);
                if ( checkNet() == 1 )
                    dialog.show();
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        String lpname = lblproid.getText().toString();
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        String selValue = lblproname.getText().toString();
                        selected_did=selValue;
                        dsgnBtn.setText(lpname);
                        dialog.dismiss();
                        alertflag=1;

                    } // item clicked
                });
                sv.setQueryHint("Search...");
                sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        if (adapter != null) {
                            adapter.getFilter().filter(s);
                        }

                        return false;
                    }
                });
            }
        });

        // Same flow; ShadeFillList lists every shade, and the choice goes into selected_shadeid.
        shadeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.orderstatuslayout);
                LayoutInflater li = LayoutInflater.from(DispatchReport.this);
                View promptsView = li.inflate(R.layout.pop_list_2, null);
                lv1=(ListView)promptsView.findViewById(R.id.listor);
                sv=(SearchView)promptsView.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) promptsView.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);
                AlertDialog.Builder alert = new AlertDialog.Builder(DispatchReport.this);
                alert.setTitle("Select Shade");
                alert.setView(promptsView);
                ShadeFillList sfl =new ShadeFillList();
                sfl.execute("");
                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                relativeLayout.removeView(shadeBtn);
                relativeLayout.addView(shadeBtn);
                if ( checkNet() == 1 )
                    dialog.show();
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        String lpname = lblproid.getText().toString();
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        String selValue = lblproname.getText().toString();
                        selected_shadeid=selValue;
                        shadeBtn.setText(lpname);
                        dialog.dismiss();
                        alertflag=1;

                    } // item clicked
                });
                sv.setQueryHint("Search...");
                sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        if (adapter != null) {
                            adapter.getFilter().filter(s);
                        }

                        return false;
                    }
                });
            }
        });
    }
    /**
     * 9991 and 9992 are the ids that onCreateDialog maps to the from-date and to-date pickers.
     */
    public void setDate1(View view) {
        showDialog(9991);
    }

    public void setDate2(View view) {
        showDialog(9992);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 9991)
            return new DatePickerDialog(this,
                    myDateListener1, year, month, day);
        else if (id == 9992)
            return new DatePickerDialog(this,
                    myDateListener2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        else
            return null;
    }

    /**
     * Both listeners only rewrite the button text and leave the year, month and day fields
     * unchanged; the picker month is zero-based, hence the +1.
     */
    private DatePickerDialog.OnDateSetListener myDateListener1 = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int year, int month, int day) {

                    showDate1(year, month + 1, day);
                }
            };
    private DatePickerDialog.OnDateSetListener myDateListener2 = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int year, int month, int day) {

                    showDate2(year, month + 1, day);
                }
            };

    /**
     * Produces "FROM: d-m-y" without zero padding; formatDate depends on this exact shape.
     */
    private void showDate1(int year, int month, int day) {
        dateView1.setText(new StringBuilder().append("FROM: ")
                .append(day).append("-").append(month).append("-").append(year));
    }

    private void showDate2(int year, int month, int day) {
        dateView2.setText(new StringBuilder().append("TO: ")
                .append(day).append("-").append(month).append("-").append(year));
    }
    /**
     * Returns 1 when the mobile or Wi-Fi network is connected or connecting, and 0 otherwise,
     * showing an error dialog in the 0 case. Either NetworkInfo can be null when the device lacks
     * that network type, hence the null checks.
     */
    public int checkNet()
    {
        ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED )||
                (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTING)  ||
                (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTING)   )
        {
            return 1;
        }
        else
        {
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(DispatchReport.this).create();
            alertDialog.setTitle("ERROR!");
            alertDialog.setMessage("Ple ase check your Internet Connection and try again");
            alertDialog.show();
            return 0;
        }
    }
    /**
     * Takes the text after the first space, splits it on "-", left-pads day and month to two
     * digits and returns year, month and day joined. Text without two "-" characters throws
     * StringIndexOutOfBoundsException.
     */
    public String formatDate(String date)
    {
        String days=date.substring(date.indexOf(" ")+1);
        String dd=days.substring(0,days.indexOf("-"));
        if(dd.length()<2)
            dd="0"+dd;
        days=days.substring(days.indexOf("-")+1);
        String mm=days.substring(0,days.indexOf("-"));
        if(mm.length()<2)
            mm="0"+mm;
        days=days.substring(days.indexOf("-")+1);
        String yy=days;
        return yy+mm+dd;
    }

    /**
     * Loads every quality, ordered by name, into outlist on a background thread, then on the UI
     * thread puts it into lv1 through a new shared adapter.
     */
    public class QualityFillList extends AsyncTask<String, String, String> {
        /**
         * Result message; only the exact text "Success" suppresses the toast.
         */
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the UI thread after doInBackground, so it may touch lv1 and pbbbar. The list is
         * set even on failure, empty or partly filled.
         */
        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(DispatchReport.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // try-with-resources closes the connection on every path. A null connection from CONN
            // is reported as a message rather than thrown.
            try (Connection con = connectionClass.CONN()) {        // Connect to database
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    String query = "select * from web_quality order by quality";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()) {
                        // The label is passed first and the id second; the other five constructor
                        // arguments are empty here.
                        ClassAdapter cAdapter = new ClassAdapter(rs.getString("quality"),rs.getString("qualityid"),"","","","","");
                        outlist.add(cAdapter);
                    }
                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                // Any failure, including SQL errors, becomes a message string, so doInBackground
                // itself never throws.
                z = "Error retrieving data from table" + ex;

            }
            return z;
        }
    }
    /**
     * Picks the party query from the user's category. Agent sees parties whose brok equals
     * brok_id, Party sees only its own partyid, Salesman sees the salesman rows for that
     * salesmanid, and any other category sees all of web_partyhelp12.
     */
    public class PartyFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(DispatchReport.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try (Connection con = connectionClass.CONN()) {        // Connect to database
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    String query="";
                    if(category.matches("Agent")) {
                        // brok_id is an int, so the condition is built by concatenation instead of
                        // a bound parameter.
                        query="select party,partyid from web_partyhelp1 where brok=" + brok_id;
                    }
                    else if(category.matches("Party")) {
                        query="select party,partyid from web_partyhelp1 where partyid=" + brok_id;
                    }
                    else if(category.matches("Salesman")) {
                        // partyname is aliased to party so the row loop reads the same column
                        // names for every branch.
                        query=" select partyname as party,partyid from salesman where salesmanid=" + brok_id;
                    }
                    else {
                        query="select party,partyid from web_partyhelp12";
                    }
                    Log.d("party=",query);
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()) {
                        ClassAdapter cAdapter = new ClassAdapter(rs.getString("party"),rs.getString("partyid"),"","","","","");
                        outlist.add(cAdapter);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                z = "Error retrieving data from table" + ex;
            }
            return z;
        }
    }
    /**
     * Lists the designs of the selected quality; selected_qid is read on the background thread
     * when the task runs.
     */
    public class DesignFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(DispatchReport.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try (Connection con = connectionClass.CONN()) {        // Connect to database
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    String query="select design,designid from web_design1 where qualityid=? order by design";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // Binds selected_qid as one string value, so only a single quality chosen
                    // before this dialog opened can be matched.
                    stmt.setString(1, selected_qid);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()) {
                        ClassAdapter cAdapter = new ClassAdapter(rs.getString("design"),rs.getString("designid"),"","","","","");
                        outlist.add(cAdapter);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                z = "Error retrieving data from table" + ex;
            }
            return z;
        }
    }
    /**
     * Lists all shades by name, independent of the other selections.
     */
    public class ShadeFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(DispatchReport.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try (Connection con = connectionClass.CONN()) {        // Connect to database
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    String query="select * from web_shade " +" order by shade";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()) {
                        ClassAdapter cAdapter = new ClassAdapter(rs.getString("shade"),rs.getString("shadeid"),"","","","","");
                        outlist.add(cAdapter);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                z = "Error retrieving data from table" + ex;
            }
            return z;
        }
    }
}
