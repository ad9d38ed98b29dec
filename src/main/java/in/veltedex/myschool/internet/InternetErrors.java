package in.veltedex.myschool.internet;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;

/**
 * Messages for a missing connection or a failed request
 */
public class InternetErrors {

    /**
     * Shows the connection error on the layout.
     *
     * @return 1 once the error is shown, so that the caller checks the connection again
     */
    public static int SnakInternetConnectionError(CoordinatorLayout layout) {
        InternetConnection.showInternetConnectionErr(layout);
        return 1;
    }

    public static void showErrorMessage(Context context, String title, String message) {
        Messages.showErrorMessage(context, title, message);
    }
}
