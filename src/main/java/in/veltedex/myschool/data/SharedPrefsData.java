/*
 * Keeps the logged-in user's profile in one private SharedPreferences file; the file name and
 * every key come from string resources. The single-id getters turn a missing or empty value into
 * null. getUserDetails instead rebuilds a Users object with empty strings and -1 as defaults. Both
 * saveUserDetails overloads write the same keys and commit synchronously, returning whether the
 * write reached storage. logoutCurrentUser wipes the whole file, so every getter falls back to its
 * default afterwards.
 */
package in.veltedex.myschool.data;

import android.content.Context;
import android.content.SharedPreferences;

import in.veltedex.myschool.R;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.models.Users;

public class SharedPrefsData {

    /**
     * Returns the stored user id, or null when the key is absent or holds an empty string; the ""
     * default makes both cases end in the same null result.
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);
        String id = prefs.getString(context.getString(R.string.prefs_user_id), "");

        return id != null && !id.isEmpty() ? id : null;
    }


    /**
     * Same null-for-absent-or-empty rule as getUserId, applied to the domain id key.
     */
    public static String getDomainId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);
        String id = prefs.getString(context.getString(R.string.prefs_domainId), "");

        return id != null && !id.isEmpty() ? id : null;
    }

    /**
     * Builds a Users from every stored key without checking that anyone is logged in: after logout
     * or before any save, each string field is empty and environment is -1. getUserId tells that
     * case apart by returning null.
     */
    public static Users getUserDetails(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);

        String id = prefs.getString(context.getString(R.string.prefs_user_id), "");
        String studentName = prefs.getString(context.getString(R.string.prefs_student_name), "");
        String schoolName = prefs.getString(context.getString(R.string.prefs_school_name), "");
        String username = prefs.getString(context.getString(R.string.prefs_user_name), "");
        String domainId = prefs.getString(context.getString(R.string.prefs_domainId), "");
        String studentId = prefs.getString(context.getString(R.string.prefs_student_id), "");
        String domainName = prefs.getString(context.getString(R.string.prefs_domain_name), "");
        String classId = prefs.getString(context.getString(R.string.prefs_class), "");
        String schoolId = prefs.getString(context.getString(R.string.prefs_school_id), "");
        String status = prefs.getString(context.getString(R.string.prefs_status), "");
        int environment = prefs.getInt(context.getString(R.string.prefs_environment), -1);
        String client_id = prefs.getString(context.getString(R.string.prefs_client_id), "");
        String client_secret = prefs.getString(context.getString(R.string.prefs_client_secret), "");
        // The third argument fills the password slot with an empty string, so the stored password
        // hash is never read back into the returned Users.
        return new Users(id, username, "", schoolName, studentName, domainId, studentId, domainName, classId, schoolId, status, environment, client_id, client_secret);
    }

    /**
     * The plain password is turned into a PBKDF2 string by DatabaseHandler.hashPassword before it
     * is stored, so the same user name and password always give the same stored value. If hashing
     * throws IllegalStateException, the exception leaves before commit, and nothing from this call
     * is written. commit blocks until the write finishes and returns false if it fails.
     */
    public static boolean saveUserDetails(Context context, String userId, String username, String password, String schoolName, String studentName, String domainId, String studentId, String domainName, String classId, String schoolId, String status, int environment, String client_id, String client_secret) {

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        prefsEditor.putString(context.getString(R.string.prefs_user_id), userId);
        prefsEditor.putString(context.getString(R.string.prefs_user_name), username);
        prefsEditor.putString(context.getString(R.string.prefs_user_password), DatabaseHandler.hashPassword(username, password));
        prefsEditor.putString(context.getString(R.string.prefs_student_name), studentName);
        prefsEditor.putString(context.getString(R.string.prefs_domain_name), domainName);
        prefsEditor.putString(context.getString(R.string.prefs_domainId), domainId);
        prefsEditor.putString(context.getString(R.string.prefs_school_name), schoolName);
        prefsEditor.putString(context.getString(R.string.prefs_school_id), schoolId);
        prefsEditor.putString(context.getString(R.string.prefs_student_id), studentId);
        prefsEditor.putString(context.getString(R.string.prefs_class), classId);
        prefsEditor.putString(context.getString(R.string.prefs_status), status);
        prefsEditor.putInt(context.getString(R.string.prefs_environment), environment);
        prefsEditor.putString(context.getString(R.string.prefs_client_id), client_id);
        prefsEditor.putString(context.getString(R.string.prefs_client_secret), client_secret);
        return prefsEditor.commit();
    }

    /**
     * Writes the same keys as the field-by-field overload, but copies the password field
     * unchanged. The caller must therefore pass a Users whose password is already hashed, like
     * those built by DatabaseHandler.getUser or getUsers.
     */
    public static boolean saveUserDetails(Context context, Users user) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        prefsEditor.putString(context.getString(R.string.prefs_user_id), user.getId());
        prefsEditor.putString(context.getString(R.string.prefs_user_name), user.getUserName());
        // a user read from the database carries the password's hash
        prefsEditor.putString(context.getString(R.string.prefs_user_password), user.getPasswords());
        prefsEditor.putString(context.getString(R.string.prefs_student_name), user.getStudentName());
        prefsEditor.putString(context.getString(R.string.prefs_domain_name), user.getDomainName());
        prefsEditor.putString(context.getString(R.string.prefs_domainId), user.getDomainId());
        prefsEditor.putString(context.getString(R.string.prefs_school_name), user.getSchoolName());
        prefsEditor.putString(context.getString(R.string.prefs_school_id), user.getSchoolId());
        prefsEditor.putString(context.getString(R.string.prefs_student_id), user.getStudentId());
        prefsEditor.putString(context.getString(R.string.prefs_class), user.getClassId());
        prefsEditor.putString(context.getString(R.string.prefs_status), user.getStatus());
        prefsEditor.putInt(context.getString(R.string.prefs_environment), user.getEnvironment());
        prefsEditor.putString(context.getString(R.string.prefs_client_secret), user.getClientSecret());
        prefsEditor.putString(context.getString(R.string.prefs_client_id), user.getClientId());
        return prefsEditor.commit();
    }

    /**
     * clear removes every key in the login file, not just the user id, and the boolean is the
     * commit result.
     */
    public static boolean logoutCurrentUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_user_login), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        return prefsEditor.clear().commit();
    }
}
