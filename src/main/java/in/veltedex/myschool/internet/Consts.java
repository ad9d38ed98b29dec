/*
 * Holds the service endpoints, SOAP method names, request-type codes and Instamojo payment URLs
 * used by the networking classes. Each SOAP name is joined to TEMP_URL to form that call's action.
 * GET and POST choose the branch in InstamojoInternetAccess.loadFromNetwork. The Instamojo URLs
 * are built from instamojoURL(), which picks the live or test host from the signed-in user's
 * environment value.
 */
package in.veltedex.myschool.internet;

import in.veltedex.myschool.GlobalVariables;

/**
 * Consts for the api connectivity
 */

public class Consts {

    public static final String Website = "https://portal.example/";
    public static final String INSTAMOJO_BASE_URL = "https://test.instamojo.com/";
    public static final String SERVICE = "https://portal.example/service.asmx";
    public static final String TEMP_URL = "http://tempuri.org/";

    public static final String SOAP_LOGIN = "getuserdetail";
    public static final String SOAP_HOMEPAGE_COUNTER = "homepagecounter";
    public static final String SOAP_SLIDER = "slider";
    public static final String SOAP_NOTICEBOARD = "noticeboardwithpaging";
    public static final String SOAP_TOUGHT_OF_THE_DAY = "thoughtwithpaging";
    public static final String SOAP_POSTS = "Postlistwithpaging";
    public static final String SOAP_GALLERY = "Gallerylistwithpaging";
    public static final String SOAP_ALBUM = "Albumlistwithpaging";
    public static final String SOAP_REGITER_DEVICES = "insertdevice_ForAndroid";
    public static final String SOAP_USER_ACCOUNT = "getuseraccount";
    public static final String SOAP_HOMEWORK = "Calender_Homework_bymonth";

    public static final String HOLIDAYS = "Calender_holiday_bymonth";
    public static final String ATTENDENCE = "Calender_Attendence_bymonth";
    public static final String ENOTES = "getuserenotes";
    public static final String SHINING_STAR = "getshiningstar";
    public static final String SOAP_PROGRESS_REPORT = "getuserProgressReport";


    public static final String SOAP_PAYMENT_REQUEST = "instamojoPaymentRequest";
    public static final String SOAP_GET_PAYMENT_AMOUNT_FOR_INSTAMOJO = "getPaymentAmount_ForInstaMojo";
    public static final String SOAP_GET_PAYMENT_VERIFICATION = "getPaymentVerification";
    public static final String SOAP_GET_ACCESS_TOKEN = "getAccessToken";

    public static final String FB_URL = "URLfor_Facebook";

    /**************** POST AND GET *******************/
    public static final int ERROR = 0;
    public static final int INFORMATION = 1;
    /**
     * POST and GET are the method codes that loadFromNetwork switches on; any other value matches
     * neither case.
     */
    public static final int POST = 1;
    public static final int GET = 0;
    /**
     * Distinct request codes, 1 to 4, one for each of the Instamojo calls named.
     */
    public static final int RC_ACCESS_TOKEN = 1;
    public static final int RC_PLACE_ORDER = 2;
    public static final int RC_PAYMENT_REQUEST = 3;
    public static final int RC_VERIFICATION = 4;

    /************* Instamojo URLs ***********/
    public static final String TEST_ACCESS_TOKEN_URL = "https://test.instamojo.com/oauth2/token/";
    /**
     * These fields are set once, when Consts is first initialized, so they keep the host chosen by
     * the environment at that moment. GlobalVariables.user must already be set by then, because
     * instamojoURL reads it.
     */
    public static final String TEST_PAYMENT_REQUEST_URL = instamojoURL() + "v2/payment_request/";
    public static final String TEST_PLACE_ORDER_URL = instamojoURL() + "v2/gateway/orders/payment-request/";
    public static final String TEST_RE_VERIFICATION_URL = instamojoURL() + "v2/payment_request/";

    /**
     * Returns the live base URL when the environment is 1 and the test base URL for any other
     * value, logging the value in both cases.
     */
    public static final String instamojoURL() {
        if (GlobalVariables.user.getEnvironment() == 1) {
            Messages.debugOnLog("Environment", GlobalVariables.user.getEnvironment() + "");
            return "https://api.instamojo.com/";
        } else {
            Messages.debugOnLog("Environment", GlobalVariables.user.getEnvironment() + "");
            return "https://test.instamojo.com/";
        }
    }


}
