/*
 * Downloads a PDF report from an HTTP service in the background, named after the sabquery extra,
 * and opens it in a PDF viewer through a FileProvider URI. An empty or missing file is the only
 * failure signal; it leads to a message on screen instead of the viewer.
 */
package normelin.com.kreonsilkindia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GeneratePdf extends AppCompatActivity {
    // The report service (its replacement in stubs/ runs on this machine)
    static String reportUrl = "http://127.0.0.1:8085/report";
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pdf);
        message = (TextView) findViewById(R.id.pdfmessage);

        Intent intent = getIntent();
        DownloadReport downloadReport = new DownloadReport();
        downloadReport.execute(intent.getStringExtra("sabquery"), intent.getStringExtra("query"));
    }

    public class DownloadReport extends AsyncTask<String, String, File> {

        @Override
        protected File doInBackground(String... params) {
            File pdfFile = new File(getFilesDir(), params[0] + ".pdf");
            // Removes any file left by an earlier report of the same name, so a failed download
            // never opens stale content.
            pdfFile.delete();
            try {
                String url = reportUrl + "?sabquery=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&query=" + URLEncoder.encode(params[1], "UTF-8");
                if (!FileDownloader.downloadFile(url, pdfFile)) {
                    // A failed download is removed, which leaves onPostExecute a length of zero.
                    pdfFile.delete();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return pdfFile;
        }

        @Override
        protected void onPostExecute(File pdfFile) {
            // File.length is zero for a missing file too, so this covers a deleted download as
            // well as an empty one.
            if (pdfFile.length() == 0) {
                message.setText("The report could not be fetched. Please try again later.");
                return;
            }
            // The authority must match the provider the app declares; the read-grant flag below
            // lets the viewer open this private file.
            Uri uri = FileProvider.getUriForFile(GeneratePdf.this, "normelin.com.kreonsilkindia.fileprovider", pdfFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(pdfIntent);
            finish();
        }
    }
}
