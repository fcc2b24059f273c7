/*
 * Opens a new MariaDB connection on each call from the fields below and returns null instead of
 * throwing when the driver or server fails, so every caller must check for null and close what it
 * gets.
 */
package normelin.com.kreonsilkindia;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionClass {
    // The SQL server: MariaDB on this machine
    String ip = "127.0.0.1:3306";
    String db = "kreonsilkindia";
    String un = "root";
    String password = "";

    public Connection CONN() {
        Connection conn = null;
        try {
            Class.forName("org.mariadb.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:mariadb://" + ip + "/" + db, un, password);
        } catch (Exception ex) {
            Log.e("ERROR", "No connection with SQL server", ex);
        }
        return conn;
    }
}
