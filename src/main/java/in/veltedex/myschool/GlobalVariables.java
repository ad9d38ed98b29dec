/*
 * Process-wide static holders for a context, a login flag and the current user.
 */
package in.veltedex.myschool;

import android.content.Context;

import in.veltedex.myschool.models.Users;

public class GlobalVariables {
    public static Context mContext;
    public static boolean userStatus = false;
    public static Users user = null;
}
