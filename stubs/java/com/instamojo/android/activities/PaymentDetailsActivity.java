/*
 * Stand-in for the Instamojo payment SDK's payment screen (not served; a billing service). It
 * answers unpaid: it returns the order id without a transaction. Only a test's own call to
 * setNextPaymentStatus makes it report the payment to the gateway and return its ids.
 */
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.instamojo.android.Instamojo;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentDetailsActivity extends Activity {
    private static String nextPaymentStatus;

    // For tests only: the next payment screen pays with this gateway status ("Credit", "Failed", ...)
    public static void setNextPaymentStatus(String status) {
        nextPaymentStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Order order = getIntent().getParcelableExtra("order");
        TextView text = new TextView(this);
        text.setText("Payment of " + order.getAmount() + " for order " + order.getId());
        setContentView(text);
        final String status = nextPaymentStatus;
        nextPaymentStatus = null;
        if (status == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("orderId", order.getId()));
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent().putExtra("orderId", order.getId());
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Instamojo.getBaseUrl()
                            + "v2/gateway/orders/" + order.getId() + "/payments/").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(("status=" + status).getBytes("UTF-8"));
                    out.close();
                    JSONObject payment = new JSONObject(Request.read(connection.getInputStream()));
                    result.putExtra("transactionID", payment.getString("transaction_id"))
                            .putExtra("paymentID", payment.getString("payment_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }).start();
    }
}
