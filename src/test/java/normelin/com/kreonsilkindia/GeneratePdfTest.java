package normelin.com.kreonsilkindia;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static normelin.com.kreonsilkindia.Screens.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneratePdfTest {

    @Test
    public void serviceDownShowsTheMessage() throws Exception {
        String reportUrl = GeneratePdf.reportUrl;
        GeneratePdf.reportUrl = "http://127.0.0.1:9/report";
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
}
