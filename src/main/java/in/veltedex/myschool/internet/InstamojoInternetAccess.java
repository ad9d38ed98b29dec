/*
 * Sends plain HttpURLConnection GET and POST requests and returns the whole response body as one
 * string. Each loadFromNetwork overload uses the method code to pick GETMethod or POSTMethod.
 * readIt then drains the returned stream, and the finally block closes it. Both request kinds
 * share one connect and read timeout. All members are static, so the fields are shared by every
 * caller.
 */
package in.veltedex.myschool.internet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Internet connection accessing for Instamojo api's
 */


public class InstamojoInternetAccess {
    public static final String TAG = InternetConnection.class.getSimpleName();
    /**
     * Milliseconds for both the connect and read timeouts, which is 20 seconds.
     */
    static final int TIMEOUT = 20000;
    static String tag_string_req = "string_req";
    static String responseStr = "";

    /**
     * case post 0:get,1:post , pass url and params and return string data from server
     *
     * @param weburl    URL
     * @param method    Method int
     * @param params    HashMap<String, String> query or POST data
     * @param headerSet HashMap<String, String> header data
     * @param isDialog  POST data is only sent when both isDialog and isLog are true
     * @param isLog     POST data is only sent when both isDialog and isLog are true
     * @return String response from API
     * @throws IOException on connection or read errors
     */
    public static String loadFromNetwork(String weburl, int method, HashMap<String, String> params, HashMap<String, String> headerSet, boolean isDialog, boolean isLog) throws IOException {
        InputStream stream = null;
        try {
            switch (method) {
                case Consts.GET:
                    stream = GETMethod(weburl, params, isDialog, isLog);
                    break;
                case Consts.POST:
                    stream = POSTMethod(weburl, headerSet, params, isDialog, isLog);
                    break;
                default:
                    break;

            }
            // readIt returns the body joined line by line; the finally block still closes the
            // stream if reading throws.
            return readIt(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Same as the overload that takes headers, but it sends no extra headers.
     */
    public static String loadFromNetwork(String weburl, int method, HashMap<String, String> params, boolean isDialog, boolean isLog) throws IOException {
        InputStream stream = null;
        try {
            switch (method) {
                case Consts.GET:
                    stream = GETMethod(weburl, params, isDialog, isLog);
                    break;
                case Consts.POST:
                    // An empty map is passed rather than null, because POSTMethod calls size() on
                    // the header set.
                    stream = POSTMethod(weburl, new HashMap<String, String>(), params, isDialog, isLog);
                    break;
                default:
                    break;

            }
            return readIt(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }


    private static InputStream POSTMethod(String weburl, HashMap<String, String> headerSet, HashMap<String, String> params, boolean isDialog, boolean isLog) throws IOException {
        URL url = new URL(weburl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);

        // Each header entry becomes a request property. They are set here, before connecting,
        // because properties cannot be changed once the connection is open.
        if (headerSet.size() > 0) {
            for (String key : headerSet.keySet()) {
                connection.setRequestProperty(key, headerSet.get(key));
            }
        }

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(true);

        // The body is form-encoded as UTF-8. The builder starts with "&", each pair adds
        // "key=value&", and the last character is cut off, so {a=x y} gives "&a=x+y".
        if (isDialog && isLog && params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("&");
            for (String key : params.keySet()) {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&");

            }


            String str = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
            byte[] postData = str.getBytes("UTF-8");
            // Writing to the output stream sends the request, so the headers and the method must
            // be set before this point.
            OutputStream out = connection.getOutputStream();
            out.write(postData);
            out.close();
        }

        connection.connect();

        // getInputStream throws an IOException for error HTTP statuses, and that exception passes
        // up to loadFromNetwork's caller.
        return connection.getInputStream();


    }


    private static InputStream GETMethod(String url, HashMap<String, String> params, boolean isDialog, boolean isLog) throws IOException {

        // Builds the query string. Keys are appended raw and only values are URL-encoded, so url
        // "u" with {q=a b} becomes "u?q=a+b&" before its last character is cut off.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        for (String key : params.keySet()) {
            stringBuilder.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
            stringBuilder.append("&");

        }


        // Drop the trailing "&" (or "?" when there are no params)
        url = stringBuilder.toString();
        url = url.substring(0, url.toString().length() - 1);

        URL urlObject = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);
        connection.setDoInput(true);
        connection.setRequestMethod("GET");

        // a request with output would be sent as POST
        connection.setDoOutput(false);
        connection.connect();

        return connection.getInputStream();


    }


    /**
     * Variant that takes an already encoded body string. It logs the string and sends it
     * unchanged, under the same isDialog and isLog condition.
     */
    private static InputStream POSTMethod(String weburl, String postParameters, boolean isDialog, boolean isLog) throws IOException {

        URL url = new URL(weburl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(true);

        if (isDialog && isLog && postParameters != null) {
            Messages.debugOnLog("POST Params", postParameters);
            byte[] postData = postParameters.getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(postData);
            out.close();
        }

        connection.connect();

        return connection.getInputStream();


    }

    /**
     * readLine drops line breaks, so a multi-line body comes back as one line with its lines
     * joined together. Bytes are decoded with the platform default charset.
     */
    private static String readIt(InputStream stream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = in.readLine()) != null) {
            stringBuilder.append(line);
        }
        // Closing the reader also closes the underlying stream.
        in.close();

        return stringBuilder.toString();
    }


}
