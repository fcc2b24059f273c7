/*
 * Checks that GeneratePdf shows its failure message and starts no viewer when the report service
 * is unreachable or drops the download partway. Each case points the static reportUrl at its own
 * address.
 */
package normelin.com.kreonsilkindia;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static normelin.com.kreonsilkindia.Screens.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneratePdfTest {

    static void assertTheMessage(String serviceUrl) throws Exception {
        // Saved and restored in finally because reportUrl is static and shared with every later
        // test.
        String reportUrl = GeneratePdf.reportUrl;
        GeneratePdf.reportUrl = serviceUrl;
        try {
            Intent intent = new Intent().putExtra("query", "").putExtra("sabquery", "order");
            GeneratePdf screen = Robolectric.buildActivity(GeneratePdf.class, intent).setup().get();
            TextView message = (TextView) screen.findViewById(R.id.pdfmessage);
            waitFor(() -> message.getText().toString().startsWith("The report could not be fetched"));
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            GeneratePdf.reportUrl = reportUrl;
        }
    }

    @Test
    public void serviceDownShowsTheMessage() throws Exception {
        // Nothing is expected to listen on this loopback port, so the connection fails.
        assertTheMessage("http://127.0.0.1:9/report");
    }

    @Test
    public void droppedDownloadShowsTheMessage() throws Exception {
        // Port 0 lets the system choose a free port; the server accepts a single client.
        try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = service.accept()) {
                    // Reads the request before replying.
                    client.getInputStream().read(new byte[4096]);
                    // Announces one 8-byte chunk holding a PDF header, then closes without the
                    // final zero-length chunk, so the body is cut short.
                    client.getOutputStream().write(
                            "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n%PDF-1.4\r\n".getBytes());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            assertTheMessage("http://127.0.0.1:" + service.getLocalPort() + "/report");
        }
    }
}
