package in.veltedex.myschool.internet;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log lines, error dialogs and toasts shown across the app
 */
public class Messages {

    public static void debugOnLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void showErrorMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * @param type Consts.ERROR or Consts.INFORMATION; an error stays on screen longer
     */
    public static void CustomToast(Context context, int type, String message) {
        Toast.makeText(context, message, type == Consts.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
