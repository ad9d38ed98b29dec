/*
 * Shows the signed-in student's fee account and, when the school reports an online amount due, a
 * pay button. Each time the fragment resumes, GetUserAccountDetails fetches the account JSON and
 * fills two lists, one for account fees and one for fee details. When that parsing succeeds, it
 * starts GetPaymentAmountForInstamojo, which sets AmountToPay and shows or hides the button. Both
 * tasks share one progress dialog and one responseString field, which works because the second
 * task starts only after the first has read the reply. The pay button passes AmountToPay to
 * PaymentActivity.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import in.veltedex.myschool.adapters.UserAccountAdapter;
import in.veltedex.myschool.adapters.UserAccountFeeAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.InternetErrors;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.models.AccountModel;
import in.veltedex.myschool.models.FeesModel;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserAccount#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserAccount extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private String mParam1;

    RecyclerView rvUserAccount;
    RecyclerView rvFooterList;
    ProgressDialog progressDialog;
    /**
     * Written by each task's background step and read in that task's onPostExecute; the second
     * task overwrites the first task's reply.
     */
    SoapPrimitive responseString;

    /**
     * Set only when the server reports a positive amount; otherwise the button is hidden, so it
     * cannot pass the value on.
     */
    double AmountToPay = 0.0;

    Button btnPay;

    public UserAccount() {
        // Required empty public constructor
    }

    public static UserAccount newInstance(String param1, String param2) {
        UserAccount fragment = new UserAccount();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);

        // Built once per view, shown in each task's onPreExecute and dismissed in the matching
        // onPostExecute.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait while processing...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        btnPay = (Button)view.findViewById(R.id.btnPay);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getContext(),PaymentActivity.class);
                // The amount is passed as text, so 1500.5 arrives as "1500.5".
                i.putExtra("amount_to_pay",String.valueOf(AmountToPay));

                startActivity(i);
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // Get user account
        if(InternetConnection.isInternetConnection(getContext()))
        {
            // Because of the lifecycle, the views are looked up and the data fetched on every
            // resume, for example when returning from PaymentActivity, so the lists and the button
            // reflect the latest server state.
            rvUserAccount = (RecyclerView)getView().findViewById(R.id.rvUserAccountBalanceSheet);
            rvFooterList = (RecyclerView)getView().findViewById(R.id.rvFooterUserBalanceSheet);

            new GetUserAccountDetails().execute();
        }
        else
        {
            InternetErrors.showErrorMessage(getContext(),"Error!","Please check your internet connection!");
        }

        super.onResume();
    }

    /**
     * The student id is sent under the key UserID together with the domain id; the reply is one
     * JSON object that holds two arrays.
     */
    public class GetUserAccountDetails extends AsyncTask<String,Void,Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Users users = SharedPrefsData.getUserDetails(getContext());

            HashMap<String,Object> hashMap = new HashMap<String,Object>();
            hashMap.put("UserID",users.getStudentId());
            hashMap.put("domainId",users.getDomainId());

            responseString = InternetConnection.reponseString("getuseraccount", "https://app-host.example/service.asmx",hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            // Without a reply, the dialog is closed and the lists are left unchanged, with no
            // error shown and no payment-amount request.
            if(responseString != null)
            {
                List<FeesModel> feesModelList = new ArrayList<FeesModel>();
                List<AccountModel> accountModelList =  new ArrayList<AccountModel>();

                try {
                    JSONObject jsonObject = new JSONObject(responseString.toString());

                    Messages.debugOnLog("UserAccounts",jsonObject.toString());



                    // Each AccountFee entry becomes a row in the footer list. A missing key throws
                    // JSONException, so no list is filled and no payment amount is requested.
                    JSONArray jsonArrayAccountFee = jsonObject.getJSONArray("AccountFee");

                    for(int i=0;i<jsonArrayAccountFee.length(); i++)
                    {
                        JSONObject accounts = jsonArrayAccountFee.getJSONObject(i);

                        AccountModel accountModel = new AccountModel();
                        accountModel.setTitle(accounts.getString("departmentHead_Title"));
                        accountModel.setAccountFee(accounts.getString("accountFee_Fee"));
                        accountModel.setOutStandingFee(accounts.getString("accountFee_OutstandingFee"));
                        accountModel.setModifiedOn(accounts.getString("accountFee_ModifiedOn"));

                        accountModelList.add(accountModel);
                    }

                    // Each FeeDetail entry becomes a row in the main balance list.
                    JSONArray jsonArray = jsonObject.getJSONArray("FeeDetail");

                    for(int i=0;i<jsonArray.length(); i++)
                    {
                        JSONObject feeDetail = jsonArray.getJSONObject(i);

                        FeesModel feesModel = new FeesModel();
                        feesModel.setNewFee(feeDetail.getString("new_Fee"));
                        feesModel.setFeePaid(feeDetail.getString("fee_paid"));
                        feesModel.setBalance(feeDetail.getString("Balance"));
                        // The JSON keys, including Recieptno and the differently cased ones, must
                        // match the server's field names exactly, because getString throws on any
                        // key it does not find.
                        feesModel.setReceiptNo(feeDetail.getString("Recieptno"));
                        feesModel.setDate(feeDetail.getString("Date"));

                        feesModelList.add(feesModel);
                    }

                    // The account-fee adapter goes into rvFooterList and the fee-detail adapter
                    // into rvUserAccount, not the reverse.
                    UserAccountAdapter userAccountAdapter = new UserAccountAdapter(getContext(),accountModelList);
                    rvFooterList.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvFooterList.setHasFixedSize(false);
                    rvFooterList.setAdapter(userAccountAdapter);


                    UserAccountFeeAdapter userAccountAdapter1 = new UserAccountFeeAdapter(getContext(),feesModelList);
                    rvUserAccount.setHasFixedSize(false);
                    rvUserAccount.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvUserAccount.setAdapter(userAccountAdapter1);


                    // if everything is ok then get amount to pay from server
                    new GetPaymentAmountForInstamojo().execute();


                } catch (JSONException e) {
                    // A parse failure shows an error and skips the amount request, so the pay
                    // button keeps whatever visibility it already had.
                    e.printStackTrace();
                    InternetErrors.showErrorMessage(getContext(), "Error!", "Could not read the account details!");
                }
            }
            else {
                super.onPostExecute(aVoid);
            }
        }
    }

    /**
     * Asks the server how much can be paid online, sending the keys Studentid and domainID with
     * the casing shown.
     */
    public class GetPaymentAmountForInstamojo extends AsyncTask<String,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Users users = SharedPrefsData.getUserDetails(getContext());

            HashMap<String,Object> hashMap = new HashMap<String,Object>();
            hashMap.put("Studentid",users.getStudentId());
            hashMap.put("domainID",users.getDomainId());

            responseString = InternetConnection.reponseString("getPaymentAmount_ForInstaMojo","https://app-host.example/service.asmx",hashMap);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            if(responseString != null)
            {
                Messages.debugOnLog("UserAmountToPay",responseString.toString());

                double resultFromServer;
                try {
                    // A reply that is not a number is treated as zero: "1500.5" gives 1500.5 and
                    // shows the button, while "0" or any non-numeric text hides it.
                    resultFromServer = Double.parseDouble(responseString.toString());
                } catch (NumberFormatException e) {
                    // no amount to pay online, as where the school has no payment gateway
                    resultFromServer = 0;
                }

                if(resultFromServer>0) {
                    AmountToPay = resultFromServer;

                    btnPay.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnPay.setVisibility(View.GONE);
                }

            }
            else{
                super.onPostExecute(aVoid);
            }
        }
    }

}
