/*
 * Collects payer details and takes a payment through a chain of background steps run by AsyncData.
 * A SOAP call fetches an access token, a second SOAP call creates a payment request, and a POST
 * places an order for that request. The Instamojo SDK then fetches the order and opens its payment
 * screen. Each step's onPostExecute parses its reply and starts the next step, passing data
 * through the accessToken and paymentRequestID fields rather than through task arguments. When the
 * payment screen returns with transaction and payment ids, a final SOAP call verifies the payment
 * and a dialog reports success, pending or failure.
 */
package in.veltedex.myschool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.InstamojoInternetAccess;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.Messages;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PaymentActivity extends AppCompatActivity {
    EditText edtName, edtEmail, edtPhone, edtDescription, edtAmount;
    TextInputLayout tilName, tilEmail, tilPhone, tilDescription, tilAmount;
    TextView txtLastTransactionID;
    Button btnPayNow;
    ProgressDialog progressDialog;
    AsyncData asyncTask;
    /**
     * Values carried between chain steps. fetchAccessToken sets accessToken and createOrder sets
     * paymentRequestID, and later steps read them from here, so the steps must run in chain order
     * within one activity instance.
     */
    String accessToken = "", paymentRequestID = "", instamojoPaymentID = "", paymentID = "", OrderID = "";
    /**
     * Selectors for showPaymentSuccessDialog. They are not the server's status codes, which
     * readPaymentStatusResponse maps onto them.
     */
    public static final int SUCCESS = 0, FAILED = 1, PENDING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmailID);
        edtPhone = (EditText) findViewById(R.id.edtMobile);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        tilName = (TextInputLayout) findViewById(R.id.tilName);
        tilEmail = (TextInputLayout) findViewById(R.id.tilEmailID);
        tilPhone = (TextInputLayout) findViewById(R.id.tilMobile);
        tilDescription = (TextInputLayout) findViewById(R.id.tilDescription);
        tilAmount = (TextInputLayout) findViewById(R.id.tilAmount);
        btnPayNow = (Button) findViewById(R.id.btnPayNow);
        // One dialog is shared by all steps. Each step shows it in onPreExecute and dismisses it
        // in onPostExecute or onCancelled.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while processing...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chain starts only when every field holds text and a connection is available.
                // Otherwise the button does nothing beyond marking the first empty field.
                if (!isEmpty()) {
                    if (InternetConnection.isInternetConnection(PaymentActivity.this)) {
                        asyncTask = new AsyncData();
                        asyncTask.execute(Consts.RC_ACCESS_TOKEN);
                    }
                }
            }
        });

        // Prefill uses the logged-in user and the amount passed in the "amount_to_pay" extra, and
        // the amount field is disabled so the payer can't change it. If the activity has no
        // extras, bundle is null and the exception is caught after the name is set, leaving amount
        // and description empty.
        try {
            Bundle bundle = getIntent().getExtras();
            if (GlobalVariables.user != null) {
                edtName.setText(GlobalVariables.user.getUserName());
                // setSelection places the cursor after the prefilled text.
                edtName.setSelection(edtName.getText().length());
                String amount = bundle.getString("amount_to_pay");
                edtAmount.setText(amount);
                edtAmount.setEnabled(false);
                edtDescription.setText(GlobalVariables.user.getDomainName());
                edtDescription.setSelection(edtDescription.getText().length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchAccessToken(String response) {
        try {
            // A null or empty reply ends the chain with no message. The dialog was already
            // dismissed by onPostExecute.
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                accessToken = jsonObject.getString("access_token");
                // token_type is read only so that a reply without it throws and shows the failure
                // toast. Its value is not kept.
                jsonObject.getString("token_type");
                createPaymentRequest(accessToken);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("Payment Request Failed");
        }
    }

    private void createPaymentRequest(String token) {
        // An empty token is only logged, so the chain stops with no message to the user.
        if (!TextUtils.isEmpty(token)) {
            // onPostExecute has already dismissed the dialog, so this check normally finds it
            // hidden. The next step's onPreExecute shows it again.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            asyncTask = new AsyncData();
            asyncTask.execute(Consts.RC_PAYMENT_REQUEST);
        } else {
            Log.e("AccessToken", "Access Token Is Blanked");
        }
    }

    private void createOrder(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // The reply must hold an "order" object with an "id". A missing key throws and is
                // only printed, which ends the chain without a toast.
                JSONObject jsonOrderObject = jsonObject.getJSONObject("order");
                paymentRequestID = jsonOrderObject.getString("id");
                // The RC_PLACE_ORDER step reads both ids from these fields, so both must be set
                // before it starts.
                if (!TextUtils.isEmpty(paymentRequestID) && !TextUtils.isEmpty(accessToken)) {
                    Log.e("PaymentRequest", paymentRequestID);
                    asyncTask = new AsyncData();
                    asyncTask.execute(Consts.RC_PLACE_ORDER);
                } else {
                    Toast.makeText(this, "Payment request fetched failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PaymentActivity.this, "Payment Request Failed",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchOrder(String accesstoken, String orderID) {
        // The base URL is set before the request is built, so the SDK call goes to the endpoint
        // given by Consts.
        Instamojo.setBaseUrl(Consts.instamojoURL());
        Request request = new Request(accesstoken, orderID, new OrderRequestCallBack() {
            @Override
            public void onFinish(final Order order, final Exception error) {
                // runOnUiThread puts the toast or the screen launch on the main thread, whichever
                // thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            if (error instanceof Errors.ConnectionError) {
                                showToast("No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                showToast("Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                showToast("Access token is invalid or expired. Please Update the token!!");
                            } else {
                                showToast(error.toString());
                            }
                            // On any error the chain stops here and no payment screen opens.
                            return;
                        }
                        startPreCreatedUI(order);
                    }
                });
            }
        });
        request.execute();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when a required field is blank and marks only the first blank one, checking
     * name, phone, email, description and amount in that order. For example, an empty phone and an
     * empty email show only the phone error.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(edtName.getText())) {
            tilName.setError("Please enter name");
            return true;
        } else if (TextUtils.isEmpty(edtPhone.getText())) {
            tilPhone.setError("Please enter mobile no");
            return true;
        } else if (TextUtils.isEmpty(edtEmail.getText())) {
            tilEmail.setError("Please enter email ID");
            return true;
        } else if (TextUtils.isEmpty(edtDescription.getText())) {
            tilDescription.setError("Please enter description");
            return true;
        } else if (TextUtils.isEmpty(edtAmount.getText())) {
            tilAmount.setError("Please enter amount");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the same keys the RC_PAYMENT_REQUEST step sends, but takes Studentid from getId
     * rather than getStudentId.
     */
    private HashMap<String, Object> getPaymentRequestParams() {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("Studentid", GlobalVariables.user.getId());
        parameter.put("domainID", GlobalVariables.user.getDomainId());
        parameter.put("strAccessToken", accessToken);
        parameter.put("Amount", edtAmount.getText().toString());
        parameter.put("Buyername", edtName.getText().toString());
        parameter.put("EmailID", edtEmail.getText().toString());
        parameter.put("Phoneno", edtPhone.getText().toString());
        return parameter;
    }

    /**
     * Holds the payment request id under "id" and the access token under "access_token".
     */
    private HashMap<String, String> getOrderParams() {
        HashMap<String, String> orderparameter = new HashMap<String, String>();
        orderparameter.put("id", paymentRequestID);
        orderparameter.put("access_token", accessToken);
        return orderparameter;
    }

    /**
     * Step codes in chain order: RC_ACCESS_TOKEN, RC_PAYMENT_REQUEST, RC_PLACE_ORDER, RC_VERIFICATION.
     * Any other code does nothing. On failure a step calls cancel(true), so onPostExecute is
     * skipped and onCancelled only closes the dialog.
     */
    private class AsyncData extends AsyncTask<Integer, Void, Integer> {
        /**
         * Reply of this task's step, read by onPostExecute. It is set to null when the SOAP call
         * returns nothing, and it stays empty for a step code that matches no branch.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the dialog is already up it is dismissed and shown again, so each step starts
            // with one visible dialog.
            if (!progressDialog.isShowing())
                progressDialog.show();
            else {
                progressDialog.dismiss();
                progressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The SOAP steps call the same service endpoint with different method names and
            // parameter maps. Each step's catch block cancels the task.
            if (params[0] == Consts.RC_ACCESS_TOKEN) {
                try {
                    HashMap<String, Object> parameter = new HashMap<String, Object>();
                    String method = "getAccessToken";
                    // The token request identifies the payer only by student id and domain.
                    parameter.put("Studentid", GlobalVariables.user.getStudentId());
                    parameter.put("domainID", GlobalVariables.user.getDomainId());
                    SoapPrimitive responseObject = InternetConnection.reponseString(method,
                            "https://myschool.example/service.asmx", parameter);
                    if (responseObject != null) {
                        response = responseObject.toString();
                    } else {
                        response = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cancel(true);
                }
            } else if (params[0] == Consts.RC_PAYMENT_REQUEST) {
                try {
                    String method = "instamojoPaymentRequest";
                    HashMap<String, Object> parameter = new HashMap<String, Object>();
                    parameter.put("Studentid", GlobalVariables.user.getStudentId());
                    parameter.put("domainID", GlobalVariables.user.getDomainId());
                    // The token from the previous step is sent with the payer's form values. The
                    // reply must be JSON holding order.id for createOrder to continue.
                    parameter.put("strAccessToken", accessToken);
                    parameter.put("Amount", edtAmount.getText().toString());
                    parameter.put("Buyername", edtName.getText().toString());
                    parameter.put("EmailID", edtEmail.getText().toString());
                    parameter.put("Phoneno", edtPhone.getText().toString());
                    SoapPrimitive responseObject = InternetConnection.reponseString(method,
                            "https://myschool.example/service.asmx", parameter);
                    if (responseObject != null) {
                        Messages.debugOnLog("paymentRequestToken", responseObject.toString());
                        response = responseObject.toString();
                    } else {
                        response = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cancel(true);
                }
            } else if (params[0] == Consts.RC_PLACE_ORDER) {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token fetched in the RC_ACCESS_TOKEN step is sent as a bearer token.
                headers.put("Authorization", "Bearer " + accessToken);
                try {
                    HashMap<String, String> orderparameter = new HashMap<String, String>();
                    orderparameter.put("id", paymentRequestID);
                    // Only the payment request id goes as a parameter. The reply must be JSON with
                    // an order_id for processFetchedOrder.
                    response = InstamojoInternetAccess.loadFromNetwork(Consts.TEST_PLACE_ORDER_URL, Consts.POST, orderparameter, headers, true, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                }

            } else if (params[0] == Consts.RC_VERIFICATION) {
                String method = "getPaymentVerification";
                HashMap<String, Object> parameter = new HashMap<String, Object>();
                // Verification sends the token and payment request id from earlier steps, not the
                // ids returned by the payment screen.
                parameter.put("strAccessToken", accessToken);
                parameter.put("payment_request_id", paymentRequestID);
                try {
                    SoapPrimitive responseObject = InternetConnection.reponseString(method, "https://myschool.example/service.asmx", parameter);
                    if (responseObject != null) {
                        Messages.debugOnLog("final_verification", responseObject.toString());
                        response = responseObject.toString();
                    } else {
                        response = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cancel(true);
                }
            }
            // The step code is returned so onPostExecute can dispatch on it. A step that got no
            // reply still reaches its handler, with a null response.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer step) {
            super.onPostExecute(step);
            // The dialog is closed before dispatch. Each handler that continues the chain starts a
            // new AsyncData, whose onPreExecute shows the dialog again.
            progressDialog.dismiss();
            if (step == Consts.RC_ACCESS_TOKEN) {
                fetchAccessToken(response);
            } else if (step == Consts.RC_PAYMENT_REQUEST) {
                Messages.debugOnLog("PaymentReq", response);
                createOrder(response);
            } else if (step == Consts.RC_PLACE_ORDER) {
                Messages.debugOnLog("orderRequest", response);
                processFetchedOrder(response);
            } else if (step == Consts.RC_VERIFICATION) {
                Messages.debugOnLog("PaymentStatusCheck", response);
                readPaymentStatusResponse(response);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void processFetchedOrder(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonOrderObject = new JSONObject(response);
                // order_id is kept in OrderID and passed to the SDK together with the access
                // token.
                final String orderID = jsonOrderObject.getString("order_id");
                OrderID = orderID;
                fetchOrder(accessToken, orderID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkPaymentStatus(String transactionID, String orderID) {
        // transactionID and orderID only decide whether to check. The RC_VERIFICATION step sends
        // the accessToken and paymentRequestID fields.
        if (accessToken != null && (transactionID != null || orderID != null)) {
            if (InternetConnection.isInternetConnection(PaymentActivity.this)) {
                asyncTask = new AsyncData();
                asyncTask.execute(Consts.RC_VERIFICATION);
            } else {
                Toast.makeText(PaymentActivity.this, "Please check your internet connection",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void readPaymentStatusResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                // A reply of "1" maps to SUCCESS and "0" maps to PENDING. Any other non-empty text
                // maps to FAILED, so a reply of "2" shows the failure dialog.
                if (response.equalsIgnoreCase("1")) {
                    showPaymentSuccessDialog(SUCCESS);
                } else if (response.equalsIgnoreCase("0")) {
                    showPaymentSuccessDialog(PENDING);
                } else {
                    showPaymentSuccessDialog(FAILED);
                }
            } else {
                Toast.makeText(PaymentActivity.this, "Payment failed please retry",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {

        }
    }

    private void startPreCreatedUI(Order order) {
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        // Request code 9 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a pending or running step means its onPostExecute does not run, so no further
        // step starts after the activity is destroyed.
        if (asyncTask != null) {
            AsyncTask.Status status = asyncTask.getStatus();
            if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                asyncTask.cancel(true);
            }
        }
    }

    private void showPaymentSuccessDialog(int value) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View mView = layoutInflater.inflate(R.layout.dialog_payment_success, null);
        ImageView imageView = (ImageView) mView.findViewById(R.id.imgSuccessOrFail);
        TextView txtMessage = (TextView) mView.findViewById(R.id.txtMessage);
        TextView txtversion = (TextView) mView.findViewById(R.id.txtVersionInfo);
        // The icon and message follow the selector, and the version text is cleared in each case.
        // A value outside the three constants leaves the layout's defaults.
        switch (value) {
            case SUCCESS:
                imageView.setImageResource(R.drawable.ic_check_circle_green_400_48dp);
                txtMessage.setText("Congratulations!\nPayment done successfully");
                txtversion.setText("");
                break;
            case FAILED:
                imageView.setImageResource(R.drawable.ic_error_red_400_48dp);
                txtMessage.setText("Payment not completed\nIf payment done, then kindly wait for 30 minutes.\nElse pay again.");
                txtversion.setText("");
                break;
            case PENDING:
                imageView.setImageResource(R.drawable.ic_access_time_blue_500_48dp);
                txtMessage.setText("Your last Transaction is Pending.\nYou will be notify by email when your transaction get success or fail.");
                txtversion.setText("");
                break;
        }
        dialog.setView(mView);
        dialog.setPositiveButton("Ok", null);
        final AlertDialog mDialog = dialog.create();
        // Back and outside touches can't close the dialog, so Ok is the only way out.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // The positive button exists only once the dialog is shown, so its listener is replaced
        // here. The new listener dismisses the dialog and also finishes the activity.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button mPositiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results with no data, are ignored.
        if (requestCode == 9) {
            if (data != null) {
                String orderID = data.getStringExtra("orderId");
                String transactionID = data.getStringExtra("transactionID");
                String paymentID = data.getStringExtra("paymentID");
                // Both transactionID and paymentID must be present for the payment to count as
                // made. Anything less is reported as cancelled, and orderID alone does not decide
                // this.
                if (!TextUtils.isEmpty(transactionID) && !TextUtils.isEmpty(paymentID)) {
                    this.paymentID = paymentID;
                    Toast.makeText(PaymentActivity.this, "Payment Success " + paymentID,
                            Toast.LENGTH_SHORT).show();
                    checkPaymentStatus(transactionID, orderID);
                } else {
                    Toast.makeText(PaymentActivity.this, "Payment was cancelled",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
