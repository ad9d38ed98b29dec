/*
 * Stand-in for the Instamojo payment SDK (not served; a billing service): fetches the order from
 * the gateway's base address in the background and hands it, or the error, to the callback.
 */
package com.instamojo.android.network;

import com.instamojo.android.Instamojo;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request {
    private final String accessToken;
    private final String orderID;
    private final OrderRequestCallBack callBack;

    public Request(String accessToken, String orderID, OrderRequestCallBack callBack) {
        this.accessToken = accessToken;
        this.orderID = orderID;
        this.callBack = callBack;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Order order = null;
                Exception error = null;
                try {
                    order = fetchOrder();
                } catch (Exception e) {
                    error = e;
                }
                callBack.onFinish(order, error);
            }
        }).start();
    }

    private Order fetchOrder() throws Exception {
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Instamojo.getBaseUrl() + "v2/gateway/orders/" + orderID + "/").openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            status = connection.getResponseCode();
            body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        } catch (IOException e) {
            throw new Errors.ConnectionError(e.getMessage());
        }
        if (status == 401 || status == 403) {
            throw new Errors.AuthenticationError(body);
        }
        if (status != 200) {
            throw new Errors.ServerError("HTTP " + status + " " + body);
        }
        JSONObject order = new JSONObject(body).getJSONObject("order");
        return new Order(order.getString("id"), order.getString("amount"));
    }

    public static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
