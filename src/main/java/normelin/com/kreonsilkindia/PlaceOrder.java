/*
 * Lets a broker pick a party and then opens PlaceOrderForm for it. onCreate reads the broker id
 * from the "UserDetails" preferences, takes optional "pid" and "partyValue" extras to prefill, and
 * wires the party button to a dialog filled by PartyFillList, which queries the broker's parties
 * in the background and binds them with a SimpleAdapter. The party button's text is the record of
 * the chosen party, and the place-order button won't continue while it is empty.
 */
package normelin.com.kreonsilkindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class PlaceOrder extends AppCompatActivity {
    ConnectionClass connectionClass;
    SimpleAdapter ada;
    SimpleAdapter desada;
    String username, brokername;
    ProgressBar pbar, pbbbar;
    int alertflag = 0;
    int brok_id;
    ListView lv = null;
    ListView lv1 = null;
    SearchView sv = null;
    SearchView sv1 = null;
    /**
     * selected_pid is set only by a pick in the party dialog; until then null is what gets
     * forwarded.
     */
    String selected_qid = null, selected_pid = null;
    String party;
    /**
     * Static, so the value outlives this screen and is shared by every instance; it is set from
     * the incoming "pid" extra.
     */
    public static int qid = -1;
    public static int did = -1;
    int returnCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_place_order);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("UserDetails", MODE_PRIVATE);
        username = preferences.getString("username_key", null);
        brokername = preferences.getString("brokername_key", null);
        // brok_id is the broker whose parties the dialog lists.
        brok_id = preferences.getInt("brokid_key", 0);

        connectionClass = new ConnectionClass();
        final Button btnPerson = (Button) findViewById(R.id.button3);

        Intent intent = getIntent();
        String s = intent.getStringExtra("pid");
        if (null != s) {
            // The incoming pid goes to the static qid, not to selected_pid; parseInt throws
            // NumberFormatException on non-numeric text.
            qid = Integer.parseInt(s);
        }
        s = intent.getStringExtra("partyValue");
        if (null != s) {
            // A prefilled party name lets the user go straight to placing an order without opening
            // the dialog.
            btnPerson.setText(s);
        }

        Button btnPerson1 = (Button) findViewById(R.id.placeOrder);
        btnPerson1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no party name a dialog asks for one and PlaceOrderForm is not started.
                if (btnPerson.getText().equals("")) {
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PlaceOrder.this);
                    alertDialogBuilderUserInput.setTitle("Fill Details");
                    alertDialogBuilderUserInput.setMessage("Kindly Select the Party Name ");
                    final AlertDialog alert = alertDialogBuilderUserInput.create();
                    alert.show();

                } else {
                    Intent iin = new Intent(getBaseContext(), PlaceOrderForm.class);
                    String s = btnPerson.getText().toString();
                    // The name from the button and the id from the last dialog pick travel
                    // together; a prefilled name comes with a null pid unless a party is picked.
                    iin.putExtra("pid", selected_pid);
                    iin.putExtra("partyValue", s);
                    iin.putExtra("qid", selected_qid);
                    startActivity(iin);
                }
            }

        });

        btnPerson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.orderlayout);

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(PlaceOrder.this);
                // A new list layout per click; lv1, sv1 and pbbbar are repointed so PartyFillList
                // binds into this dialog.
                View rlayout = layoutInflaterAndroid.inflate(R.layout.pop_list_2, null);
                lv1 = (ListView) rlayout.findViewById(R.id.listor);
                sv1 = (SearchView) rlayout.findViewById(R.id.searchli);
                pbbbar = (ProgressBar) rlayout.findViewById(R.id.pbbar);
                pbbbar.setVisibility(View.VISIBLE);

                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PlaceOrder.this);
                alertDialogBuilderUserInput.setTitle("Select Party");
                alertDialogBuilderUserInput.setView(rlayout);

                PartyFillList s = new PartyFillList();
                s.execute("");
                final AlertDialog alert = alertDialogBuilderUserInput.create();
                rl.removeView(btnPerson);
                rl.addView(btnPerson);
                // Shown without a network check, so a failed load only shows the task's error
                // toast.
                alert.show();
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                        TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                        // lblproid carries the party name for the button and lblproname carries
                        // the partyid kept as selected_pid.
                        String lpname = lblproid.getText().toString();
                        String selValue = lblproname.getText().toString();
                        selected_pid = selValue;

                        Toast.makeText(PlaceOrder.this, "You selected : " + lpname + " ID : " + selValue, Toast.LENGTH_SHORT).show();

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
                        // desada stays null until a load finishes, so typing earlier filters
                        // nothing.
                        if (desada != null) {
                            desada.getFilter().filter(newText);
                        }
                        return false;
                    }
                });
            }
        });

    }

    public class PartyFillList extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // SimpleAdapter pairs keys and view ids by position, so A (party) fills lblproid and B
            // (partyid) fills lblproname, which is what the click handler reads back.
            String[] from = {"A", "B", "C"};
            desada = new SimpleAdapter(PlaceOrder.this, prolist, R.layout.pop_list_label, from, new int[]{R.id.lblproid, R.id.lblproname});
            lv1.setAdapter(desada);
            pbbbar.setVisibility(View.GONE);
            if (!result.equals("Success")) {
                Toast.makeText(PlaceOrder.this, result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            try (Connection con = connectionClass.CONN()) {
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {

                    // Every row of the view for this broker is read, though only party and partyid
                    // are used.
                    String sql = "select * from web_sabuser_view where brok = " + brok_id;
                    PreparedStatement ps = con.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        Map<String, String> datanum = new HashMap<>();
                        String party = rs.getString("party");
                        String partyid = rs.getString("partyid");
                        datanum.put("A", party);
                        datanum.put("B", partyid);
                        prolist.add(datanum);
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                // Rows read before a failure remain in prolist and are still bound.
                z = "Error retrieving data from table";
            }
            return z;
        }
    }
}
