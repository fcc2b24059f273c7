/*
 * Second step of placing an order. It takes the party from the starting intent and lets the user
 * pick a quality and then a design from database-backed popup lists. It then saves one order
 * header with one detail line. The chosen ids live in the static PlaceOrder.qid and
 * PlaceOrder.did, with -1 meaning not chosen, and the design query reads qid, so quality must be
 * picked first. The popup's list, progress bar and adapter are held in fields that the loading
 * task fills once its rows arrive.
 */
package normelin.com.kreonsilkindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PlaceOrderForm extends AppCompatActivity {
    ConnectionClass connectionClass;
    AdapterOrderStatus adapter;
    ListView lv1 = null;
    ProgressBar pbbbar;
    /**
     * Party id from the intent; it is written as the order header's party column.
     */
    String pid;
    EditText quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_form);
        connectionClass = new ConnectionClass();

        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        String s = intent.getStringExtra("qid");
        // A quality may arrive preselected through the intent, but design never does, so did is
        // reset on every new form.
        PlaceOrder.qid = (null != s) ? Integer.parseInt(s) : -1;
        PlaceOrder.did = -1;
        TextView partyName = (TextView) findViewById(R.id.partyName);
        partyName.setText(intent.getStringExtra("partyValue"));

        final Button qualityBtn = (Button) findViewById(R.id.qualityBtn);
        final Button designBtn = (Button) findViewById(R.id.designBtn);
        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        quantity = (EditText) findViewById(R.id.quantity);

        qualityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList("Select Quality", qualityBtn,
                        new FillList("select quality,qualityid from web_quality order by quality", null));
            }
        });

        designBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qid is read when the button is clicked, so the list follows the latest quality
                // pick; it is bound as the query's only placeholder.
                showList("Select Design", designBtn,
                        new FillList("select design,designid from web_design1 where qualityid=? order by design", PlaceOrder.qid));
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = quantity.getText().toString().trim();
                // All three picks are required; a quantity of only spaces trims to empty and is
                // refused too.
                if (PlaceOrder.qid == -1 || PlaceOrder.did == -1 || qty.equals("")) {
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PlaceOrderForm.this);
                    alertDialogBuilderUserInput.setTitle("Fill Details");
                    alertDialogBuilderUserInput.setMessage("Kindly Select the Quality, Design and Quantity ");
                    alertDialogBuilderUserInput.create().show();
                } else {
                    // The quantity goes to the database as text; the test's "12" comes back as
                    // 12.00.
                    new SaveOrder().execute(qty);
                }
            }
        });
    }

    /**
     * Builds a popup with a search box over a list and starts loading its rows. A tap stores the
     * row's id in qid or did, depending on which button opened the popup, and shows the row's name
     * on that button.
     */
    void showList(String title, final Button button, FillList fillList) {
        View rlayout = LayoutInflater.from(PlaceOrderForm.this).inflate(R.layout.pop_list_2, null);
        // Kept in fields so FillList.onPostExecute can attach the loaded adapter to this list and
        // hide this bar.
        lv1 = (ListView) rlayout.findViewById(R.id.listor);
        SearchView sv1 = (SearchView) rlayout.findViewById(R.id.searchli);
        pbbbar = (ProgressBar) rlayout.findViewById(R.id.pbbar);
        pbbbar.setVisibility(View.VISIBLE);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(PlaceOrderForm.this);
        alertDialogBuilderUserInput.setTitle(title);
        alertDialogBuilderUserInput.setView(rlayout);
        // The string argument is not used by doInBackground; the SQL and its parameter were set in
        // the constructor.
        fillList.execute("");
        final AlertDialog alert = alertDialogBuilderUserInput.create();
        alert.getWindow().setBackgroundDrawableResource(R.color.white);
        alert.show();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView lblproid = (TextView) view.findViewById(R.id.lblproid);
                TextView lblproname = (TextView) view.findViewById(R.id.lblproname);
                // lblproname holds the row's id (see AdapterOrderStatus.getView); for example,
                // "12" for STRIPE becomes did 12.
                int selected = Integer.parseInt(lblproname.getText().toString());
                if (button.getId() == R.id.qualityBtn) {
                    PlaceOrder.qid = selected;
                } else {
                    PlaceOrder.did = selected;
                }
                button.setText(lblproid.getText().toString());
                alert.dismiss();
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
                // adapter stays null until the first load finishes, so typing before then is
                // dropped; the adapter built afterwards starts from the full row list.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning false leaves SearchView's own handling in place.
                return false;
            }
        });
    }

    /**
     * Runs a query with one placeholder or none off the UI thread and turns column 1 into name and
     * column 2 into id; select quality,qualityid gives name SILK with id 1. It returns the text
     * Success or an error message, which onPostExecute compares.
     */
    public class FillList extends AsyncTask<String, String, String> {
        String z = "";
        String sql;
        Integer param;
        List<ClassAdapter> outlist = new ArrayList<ClassAdapter>();

        FillList(String sql, Integer param) {
            this.sql = sql;
            this.param = param;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so outlist is complete; the adapter is
            // set even on failure, which leaves an empty list.
            adapter = new AdapterOrderStatus(outlist, getApplicationContext());
            lv1.setAdapter(adapter);
            pbbbar.setVisibility(View.GONE);
            if (!result.equals("Success")) {
                Toast.makeText(PlaceOrderForm.this, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // try-with-resources skips closing a null resource, so a failed connection reaches the
            // null check and a good one is closed on every path.
            try (Connection con = connectionClass.CONN()) {
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    PreparedStatement ps = con.prepareStatement(sql);
                    // Queries without a placeholder are given a null param, so no value is bound.
                    if (param != null) {
                        ps.setInt(1, param);
                    }
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        outlist.add(new ClassAdapter(rs.getString(1), rs.getString(2), "", "", "", "", ""));
                    }
                    z = "Success";
                }
            } catch (Exception ex) {
                // The exception's text is appended so the toast shows the cause.
                z = "Error retrieving data from table" + ex;
            }
            return z;
        }
    }

    /**
     * Writes the order as a header row in ordermst and one line in orderdet keyed by the header's
     * generated ENTNO, then closes the form on success.
     */
    public class SaveOrder extends AsyncTask<String, String, String> {
        String z = "";

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                Toast.makeText(PlaceOrderForm.this, "Order Saved", Toast.LENGTH_SHORT).show();
                // Closing the form returns to the screen below it in the back stack.
                finish();
            } else {
                Toast.makeText(PlaceOrderForm.this, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try (Connection con = connectionClass.CONN()) {
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    // The entry date comes from the server's CURDATE; RETURN_GENERATED_KEYS makes
                    // the new ENTNO readable below.
                    PreparedStatement ps = con.prepareStatement("insert into ordermst (ENTDT, party) values (CURDATE(), ?)",
                            Statement.RETURN_GENERATED_KEYS);
                    ps.setString(1, pid);
                    ps.executeUpdate();
                    ResultSet rs = ps.getGeneratedKeys();
                    // Moves to the single generated key; getLong cannot read it before this call.
                    rs.next();
                    PreparedStatement line = con.prepareStatement("insert into orderdet (ENTNO, PRODID, DSNOID, QTY) values (?, ?, ?, ?)");
                    // For example, party 1 with SILK, STRIPE and quantity 12 gives the orderdet
                    // row ENTNO, 1, 12, 12 under the new header.
                    line.setLong(1, rs.getLong(1));
                    line.setInt(2, PlaceOrder.qid);
                    line.setInt(3, PlaceOrder.did);
                    line.setString(4, params[0]);
                    line.executeUpdate();
                    z = "Success";
                }
            } catch (Exception ex) {
                z = "Error saving the order" + ex;
            }
            return z;
        }
    }
}
