/*
 * Lets the user pick filters for an order report (party, quality, design, order number, status)
 * and then opens GeneratePdf with an SQL condition fragment built from those picks. Each picker
 * button inflates the same list dialog layout and points the shared fields lv, sv and pbar at its
 * views. It then starts an AsyncTask that reads rows through ConnectionClass on a background
 * thread; in onPostExecute the task puts a fresh AdapterOrderStatus on lv, and that adapter also
 * serves the search box. The picks are kept in the selected_* fields, and later lists depend on
 * earlier ones: designs are filtered by the chosen quality and order numbers by the chosen party,
 * so picking in that order matters.
 */
package normelin.com.kreonsilkindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all picker state in fields, because the anonymous listeners and the inner AsyncTask
 * classes need to read and write them across callbacks.
 */
public class OrderStatus extends Activity {

    /**
     * Filled in onCreate from the "UserDetails" preferences; brok_id is the numeric id that
     * PartyFillList uses to narrow the party list, and for a "Party" user it is also the
     * preselected party.
     */
    String  username =""; String  brokername=""; int brok_id=0;
    /**
     * Chooses which party query PartyFillList runs, and whether the party is preselected in
     * onCreate.
     */
    String category="";

    /**
     * Set to 1 whenever an item is picked in any of the five dialogs.
     */
    int alertflag=0;

    SimpleAdapter ada;
    /**
     * Replaced by every fill task's onPostExecute, so the search listeners always filter the
     * adapter set most recently; it stays null until the first task finishes, and the listeners
     * skip filtering in that case.
     */
    AdapterOrderStatus adapter1;

    /**
     * Re-pointed at the views of each newly opened dialog; a fill task writes its result into
     * whatever lv and pbar refer to when its onPostExecute runs.
     */
    ListView lv = null;
    SearchView sv=null;
    ProgressBar pbar;

    /**
     * Each holds the value taken from the picked row's lblproname label; an empty string means no
     * filter, and a non-empty value is placed inside an "in (...)" clause when the report is
     * requested.
     */
    String selected_pid ="";
    String selected_quality ="";
    String selected_design ="";
    String selected_order ="";
    String selected_status ="";
    String selected_haste ="";

    Button myButton;

    ConnectionClass connectionClass; //Connectionclass

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_order_status);


        myButton = (Button)findViewById(R.id.additem);

        // Private app preferences; missing keys fall back to "" or 0, and with category "" the
        // party query takes its unfiltered last branch.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserDetails",
                Context.MODE_PRIVATE);
        username = prefs.getString("username_key", "");
        brokername = prefs.getString("username", "");
        brok_id = prefs.getInt("displayid",0);
        category = prefs.getString("category", "");

        Log.d("category=",category);
        connectionClass = new ConnectionClass();

        final Button partyBtn = (Button) findViewById(R.id.brokerBtn);

        final Button quality = (Button) findViewById(R.id.transportBtn);
        final Button design = (Button) findViewById(R.id.designbtn);
        final Button orderno = (Button) findViewById(R.id.btnorderno);
        final Button status = (Button) findViewById(R.id.btnstatus);
        Button getOrderBtn = (Button) findViewById(R.id.getOrderBtn);
        // String.matches compares against the whole string as a regex, so only the exact text
        // "Party" qualifies; such a user gets their own id as the party filter and their name on
        // the button without opening the dialog.
        if (category.matches("Party")) {
            selected_pid = String.valueOf(brok_id);
            partyBtn.setText(brokername);
        }
        // Builds the filter from whichever selections are non-empty, always in the order party,
        // order, quality, design, status. For example, with selected_pid "12" and selected_status
        // "3" the result is " and b.party in (12)  and ENT.STATUSID in (3)". Every clause begins
        // with " and ", so the fragment is shaped to follow an existing condition; with nothing
        // selected an empty string is sent.
        getOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getBaseContext(), GeneratePdf.class);
                String query = "";
                if(!selected_pid.equals("")) {
                    query = query + " and b.party in (" + selected_pid + ") ";
                }
                if(!selected_order.equals("")) {
                    query = query + " and ENT.ENTNO in (" + selected_order + ")";
                }
                if(!selected_quality.equals("")) {
                    query = query + " and A.PRODID in (" + selected_quality + ")";
                }
                if(!selected_design.equals("")) {
                    query = query + " and  A.DSNOID in (" + selected_design + ")";
                }
                if(!selected_status.equals("")) {
                    query = query + " and ENT.STATUSID in (" + selected_status + ")";
                }

                myIntent.putExtra("query", query);
                // Passed with the fragment so GeneratePdf receives the tag "order" beside the
                // query.
                myIntent.putExtra("sabquery", "order");

                startActivity(myIntent);
            }
        });

        // Party picker. It builds a dialog around a list, a search box and a progress bar, starts
        // PartyFillList to fill the list, and shows the dialog only if a network is available. A
        // row click stores the selection and closes the dialog.
        partyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater inflater = LayoutInflater.from(OrderStatus.this);
                // Inflated with no parent because the dialog becomes its container through
                // setView.
                View subView = inflater.inflate(R.layout.pop_list_2, null);


                lv = (ListView) subView.findViewById(R.id.listor);
                sv = (SearchView)subView.findViewById(R.id.searchli);
                pbar = (ProgressBar)subView.findViewById(R.id.pbbar);
                // The spinner stays visible until the fill task's onPostExecute hides it, whether
                // the load succeeded or failed.
                pbar.setVisibility(View.VISIBLE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(OrderStatus.this);
                builder.setTitle("Select Party");
                builder.setView(subView);
                PartyFillList fillListt = new PartyFillList();
                // Started before the dialog is created; onPostExecute runs on the main thread only
                // after this handler returns, so by then lv already refers to this dialog's list.
                fillListt.execute("");
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);

                // Removing and re-adding the button makes it the last child of the RelativeLayout,
                // which places it above its siblings in drawing order.
                layout1.removeView(partyBtn);
                layout1.addView(partyBtn);
                // If checkNet returns 0 it has already shown its own error dialog and this picker
                // stays hidden, but the fill task started above still runs.
                if (checkNet() == 1) {
                    alert.show();
                }
                // The text of lblproid becomes the button caption and the text of lblproname
                // becomes the stored selection, so the filter gets the second label, not the
                // displayed one.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);

                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        // Replaces any earlier party; only one value is kept. The selected order
                        // is not cleared, so it may no longer belong to the new party.
                        selected_pid = selValue;

                        partyBtn.setText(lpname);
                        alert.dismiss();

                        alertflag=1;
                    }
                });

                sv.setQueryHint("Search...");
                // Every keystroke filters adapter1 with the typed text; the listener is bound to
                // this dialog's SearchView but acts on the adapter most recently set.
                sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to the SearchView's default
                        // behaviour.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (adapter1 != null) {
                            adapter1.getFilter().filter(newText);
                        }
                        return false;
                    }
                });

            }
        });

        // Quality picker, with the same dialog flow as the party picker. The chosen value becomes
        // the parameter of the design query, so a quality should be picked before the design list
        // is opened.
        quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater inflater = LayoutInflater.from(OrderStatus.this);
                View subView = inflater.inflate(R.layout.pop_list_2, null);


                lv = (ListView) subView.findViewById(R.id.listor);
                sv = (SearchView)subView.findViewById(R.id.searchli);
                pbar = (ProgressBar)subView.findViewById(R.id.pbbar);
                pbar.setVisibility(View.VISIBLE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(OrderStatus.this);
                builder.setTitle("Select Quality");
                builder.setView(subView);
                // QualityFillList loads every quality, sorted by name, with no dependency on other
                // picks.
                QualityFillList fillListt = new QualityFillList();
                fillListt.execute("");
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);

                layout1.removeView(quality);
                layout1.addView(quality);
                if (checkNet() == 1) {
                    alert.show();
                }
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);

                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_quality = selValue;
                        // Shows both labels of the picked row, which helps to check which label
                        // holds the displayed name and which holds the value.
                        Toast.makeText(OrderStatus.this, "You selected : " + lpname + " ID : " + selValue,
                                Toast.LENGTH_SHORT).show();

                        quality.setText(lpname);
                        alert.dismiss();

                        alertflag=1;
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
                        if (adapter1 != null) {
                            adapter1.getFilter().filter(newText);
                        }
                        return false;
                    }
                });

            }
        });

        // Design picker, with the same dialog flow. DesignFillList binds selected_quality as its
        // parameter, and it does so even when no quality has been picked and the value is "".
        design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater inflater = LayoutInflater.from(OrderStatus.this);
                View subView = inflater.inflate(R.layout.pop_list_2, null);


                lv = (ListView) subView.findViewById(R.id.listor);
                sv = (SearchView)subView.findViewById(R.id.searchli);
                pbar = (ProgressBar)subView.findViewById(R.id.pbbar);
                pbar.setVisibility(View.VISIBLE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(OrderStatus.this);
                builder.setTitle("Select Design");
                builder.setView(subView);
                DesignFillList fillListt = new DesignFillList();
                fillListt.execute("");
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);

                layout1.removeView(design);
                layout1.addView(design);
                if (checkNet() == 1) {
                    alert.show();
                }
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);

                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_design = selValue;

                        design.setText(lpname);
                        alert.dismiss();

                        alertflag=1;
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
                        if (adapter1 != null) {
                            adapter1.getFilter().filter(newText);
                        }
                        return false;
                    }
                });

            }
        });

        // Order-number picker. OrderNoFillList binds selected_pid as its parameter, so the list
        // reflects the party picked before the dialog was opened. For a "Party" user that is their
        // own id from onCreate.
        orderno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater inflater = LayoutInflater.from(OrderStatus.this);
                View subView = inflater.inflate(R.layout.pop_list_2, null);


                lv = (ListView) subView.findViewById(R.id.listor);
                sv = (SearchView)subView.findViewById(R.id.searchli);
                pbar = (ProgressBar)subView.findViewById(R.id.pbbar);
                pbar.setVisibility(View.VISIBLE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(OrderStatus.this);
                builder.setTitle("Select Order No");
                builder.setView(subView);
                OrderNoFillList fillListt = new OrderNoFillList();
                fillListt.execute("");
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);

                layout1.removeView(orderno);
                layout1.addView(orderno);
                if (checkNet() == 1) {
                    alert.show();
                }
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);

                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_order = selValue;

                        orderno.setText(lpname);
                        alert.dismiss();

                        alertflag=1;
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
                        if (adapter1 != null) {
                            adapter1.getFilter().filter(newText);
                        }
                        return false;
                    }
                });

            }
        });

        // Status picker, loading the whole status table with no dependency on other picks.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.orderstatuslayout);
                LayoutInflater inflater = LayoutInflater.from(OrderStatus.this);
                View subView = inflater.inflate(R.layout.pop_list_2, null);


                lv = (ListView) subView.findViewById(R.id.listor);
                sv = (SearchView)subView.findViewById(R.id.searchli);
                pbar = (ProgressBar)subView.findViewById(R.id.pbbar);
                pbar.setVisibility(View.VISIBLE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(OrderStatus.this);
                builder.setTitle("Select Status");
                builder.setView(subView);
                StatusFillList fillListt = new StatusFillList();
                fillListt.execute("");
                final AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.white);

                layout1.removeView(status);
                layout1.addView(status);
                if (checkNet() == 1) {
                    alert.show();
                }
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);

                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_status = selValue;

                        status.setText(lpname);
                        alert.dismiss();

                        alertflag=1;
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
                        if (adapter1 != null) {
                            adapter1.getFilter().filter(newText);
                        }
                        return false;
                    }
                });

            }
        });

    }
    /**
     * Returns 1 if the mobile or the Wi-Fi network is connected or connecting, and 0 otherwise. On
     * 0 it also shows an error dialog before returning. A null NetworkInfo for either type counts
     * as not connected, and mobile is checked before Wi-Fi.
     */
    public int checkNet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        int flag = 0;
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            // mobile
            flag = 1;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            // Wifi
            flag = 1;
        } else {
            // Uses the support-library AlertDialog, unlike the platform AlertDialog.Builder used
            // for the pickers.
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(OrderStatus.this).create();
            alertDialog.setTitle("ERROR!");
            alertDialog.setMessage("Please check your Internet Connection and try again");
            alertDialog.show();
        }
        return flag;
    }

    /**
     * Loads all statuses. Each task instance collects rows in its own outlist, which onPostExecute
     * turns into the list adapter; execute is called once per dialog opening, so each opening gets
     * a new instance.
     */
    public class StatusFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {



            // The adapter is built even after a failure, so a failed load shows an empty list or
            // only the rows read before the error.
            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);
            // Any result other than "Success" is shown to the user as a short toast.
            if (!r.equals("Success")) {
                Toast.makeText(OrderStatus.this, r, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            // try-with-resources closes the connection when the block ends; a null resource is
            // simply not closed, which allows the null check inside.
            try (Connection con = connectionClass.CONN())        //Connection Object
            {
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {

                    String query = "select * from web_status";

                    PreparedStatement preparedStatement = con.prepareStatement(query);

                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        // Each row becomes a ClassAdapter whose first argument is the status name
                        // and second the status id, with the other five fields empty.
                        ClassAdapter pr = new ClassAdapter(rs.getString("status"),rs.getString("statusid"),"","","","","");
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                // Any SQL or connection failure is reduced to this fixed message, and the
                // exception detail is dropped.
                z = "Error retrieving data from table";
            }

            return z;
        }
    }

    /**
     * Loads the order numbers of the currently selected party, sorted by order number.
     */
    public class OrderNoFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {



            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(OrderStatus.this, r, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            try (Connection con = connectionClass.CONN())        //Connection Object
            {
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {
                    // The party value is bound as a string parameter; with selected_pid "" the
                    // query filters on an empty party value.
                    String query = "select orderno ,ordernoid from web_order where party=? order by orderno";
                    Log.d("Query=",query);

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, selected_pid);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {

                        ClassAdapter pr = new ClassAdapter(rs.getString("orderno"),rs.getString("ordernoid"),"","","","","");
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                z = "Error retrieving data from table";
                Log.d("result=",z);
            }

            return z;
        }
    }

    /**
     * Loads the "hastey" rows with the same pattern. Its onPostExecute shows no toast, so a
     * failure only leaves the list empty.
     */
    public class HasteFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {



            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {


            // The connection is taken inside a plain try rather than try-with-resources, so this
            // method does not close it.
            try
            {
                Connection con = connectionClass.CONN();        //Connection Object
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {

                    String query = "select * from hastey_app";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        // The id column is repeated into all six fields after the name.
                        ClassAdapter pr = new ClassAdapter(rs.getString("hasteyname"),rs.getString("hasteyid"),rs.getString("hasteyid"),rs.getString("hasteyid"),rs.getString("hasteyid"),rs.getString("hasteyid"),rs.getString("hasteyid"));
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                z = "Error retrieving data from table";
            }

            return z;
        }
    }


    /**
     * Loads the designs of the selected quality, sorted by design name. Besides outlist it also
     * fills prolist with maps keyed "A" (design) and "B" (design id), which onPostExecute does not
     * use.
     */
    public class  DesignFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {

            // Logs the raw result, which on failure includes the exception text appended below.
            Log.d("result",r);

            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(OrderStatus.this, r, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            try (Connection con = connectionClass.CONN())        //Connection Object
            {
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {

                    String query = "select design,designid from web_design1 where qualityid=? order by design";
                    Log.d("query",query);
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    // Binds the quality value taken from the quality picker as the single
                    // parameter.
                    preparedStatement.setString(1, selected_quality);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        Map<String, String> item = new HashMap<String, String>();

                        String code = rs.getString("design");
                        String id = rs.getString("designid");

                        item.put("A", code);
                        item.put("B", id);
                        prolist.add(item);

                        ClassAdapter pr = new ClassAdapter(rs.getString("design"),rs.getString("designid"),"","","","","");
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                // Appending the exception puts its toString into the toast shown by onPostExecute.
                z = "Error retrieving data from table"+ex;
            }

            return z;
        }
    }

    /**
     * Loads all qualities sorted by name, with the quality name shown and the quality id as the
     * row value.
     */
    public class QualityFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);


            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(OrderStatus.this, r, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            try (Connection con = connectionClass.CONN())        //Connection Object
            {
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {

                    String query = "select * from web_quality order by quality";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        ClassAdapter pr = new ClassAdapter(rs.getString("quality"),rs.getString("qualityid"),"","","","","");
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                // Like the design task, it appends the exception to the message so the toast shows
                // the cause.
                z = "Error retrieving data from table"+ex;
            }

            return z;
        }
    }

    /**
     * Loads broker rows for the selected party; unlike the other tasks, the party value is written
     * directly into the SQL text instead of being bound as a parameter.
     */
    public class brokerFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String r) {
            Log.d("result",r);


            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);

        }

        @Override
        protected String doInBackground(String... params) {


            try
            {
                // The connection is taken inside a plain try, so this method does not close it.
                Connection con = connectionClass.CONN();        //Connection Object
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {

                    String query = "select brok,brokername from brok_app where partyid="+selected_pid+" ";
                    Log.d("brok=",query);

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        // The broker name comes first, and the broker id fills all six remaining
                        // fields.
                        ClassAdapter pr = new ClassAdapter(rs.getString("brokername"),rs.getString("brok"),rs.getString("brok"),rs.getString("brok"),rs.getString("brok"),rs.getString("brok"),rs.getString("brok"));
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                z = "Error retrieving data from table"+ex;
            }

            return z;
        }



    }


    /**
     * Loads the parties the current user may choose from; the query depends on category and
     * brok_id from the preferences.
     */
    public class PartyFillList extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String, String>> prolist =new ArrayList<Map<String, String>>();
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String r) {
            Log.d("Result=",r);


            adapter1 = new AdapterOrderStatus(outlist, getApplicationContext());
            lv.setAdapter(adapter1);
            pbar.setVisibility(View.GONE);
            if (!r.equals("Success")) {
                Toast.makeText(OrderStatus.this, r, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            try (Connection con = connectionClass.CONN())        //Connection Object
            {
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {
                    String query = "";
                    // Branches by category. "Party" sees only its own party row, "Agent" sees
                    // parties whose brok equals brok_id, "Salesman" sees the parties listed for
                    // that salesman id, and any other category sees the full list from
                    // web_partyhelp12.
                    if(category.matches("Party"))
                    {
                        query = "select party,partyid from web_partyhelp1 where partyid="+brok_id+" order by party";
                    }
                    else if(category.matches("Agent"))
                    {
                        // The columns come in the opposite order to the other branches, but rows
                        // are read by column name, so the order makes no difference.
                        query = "select partyid,party from web_partyhelp1 where brok="+brok_id+" order by party";
                    }
                    else if(category.matches("Salesman"))
                    {
                        // partyname is aliased to party so the shared read loop below can use the
                        // same column name for every branch.
                        query = " select partyname as party,partyid from salesman where salesmanid="+brok_id;
                    }else{
                        query = "select party,partyid from web_partyhelp12 order by party";
                    }

                    Log.d("Query:Party",query);

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        // The party name comes first and partyid second; the row click reads these
                        // back through the two labels of the list item.
                        ClassAdapter pr = new ClassAdapter(rs.getString("party"),rs.getString("partyid"),"","","","","");
                        outlist.add(pr);
                    }

                    z = "Success";
                }
            }
            catch (Exception ex)
            {
                z = "Error retrieving data from table"+ex;
            }

            return z;
        }
    }
}
