/*
 * Home menu that starts the screen matching the tapped button.
 */
package normelin.com.kreonsilkindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Any view id not listed falls back to PlaceOrder, which is how the place-order button gets
     * there; a new button must add its own branch or it will open PlaceOrder.
     */
    public void openScreen(View view) {
        Class<?> screen = PlaceOrder.class;
        if (view.getId() == R.id.orderStatusBtn) {
            screen = OrderStatus.class;
        } else if (view.getId() == R.id.dispatchReportBtn) {
            screen = DispatchReport.class;
        } else if (view.getId() == R.id.paymentReceiptBtn) {
            screen = PaymentReceipt.class;
        }
        startActivity(new Intent(getBaseContext(), screen));
    }
}
