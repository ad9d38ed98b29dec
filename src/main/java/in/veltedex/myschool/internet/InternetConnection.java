package in.veltedex.myschool.internet;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.veltedex.myschool.R;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Methods to check internet connection avaialability and soap api response string
 */


public class InternetConnection {

    /**
     * Check device is connected to internet ot not
     *
     * @param context Application Context
     * @return Is devide is connected to internet or not
     */
    public static boolean isInternetConnection(Context context) {
        boolean isInternet = false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isInternet = true;
                    }
                }
            }
        }
        return isInternet;

    }

    /**
     * Method to return the SoapPrimitive Response from Server with paramenter of method and url and parameters send to server
     *
     * @param method Method Name
     * @param url    URL
     * @param params parameters send to server by HashMap
     */
    public static SoapPrimitive reponseString(String method, String url, HashMap<String, Object> params) {
        SoapPrimitive response = null;
        try {
            SoapObject request = new SoapObject(Consts.TEMP_URL, method);
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                request.addProperty(entry.getKey().toString(), entry.getValue());
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            androidHttpTransport.call(Consts.TEMP_URL + method, envelope);
            response = (SoapPrimitive) envelope.getResponse();

        } catch (Exception e) {
            Log.e(method, "Error: " + e.getMessage());

        }

        return response;
    }

    /**
     * If there is an error with internet connection
     */
    public static void showInternetConnectionErr(CoordinatorLayout coordinatorLayout) {

        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }

}
