/*
 * Keeps a local SQLite copy of user rows and of slider JSON in two tables. Both tables are created
 * together in onCreate, and on any version increase both are dropped and rebuilt, so an upgrade
 * discards all stored rows. User rows are written from Users objects with the password replaced by
 * hashPassword's output. At login, isUserExists hashes the typed password the same way and matches
 * on both name and hash. Readers rebuild Users by column position, so the column order in the
 * table definition, the query projections and the setter calls must stay aligned. hashPassword is
 * static and also used by SharedPrefsData, so both stores hold the same hash for the same name and
 * password.
 */
package in.veltedex.myschool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import in.veltedex.myschool.models.SliderModel;
import in.veltedex.myschool.models.Users;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate both tables on existing installs.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "contactsManager";

    /**
     * User table and column names. The positional reads in isUserExists, getUser and getUsers
     * assume the order Id, USER_ID, NAME, DOMAIN_ID, STUDENT_ID, DOMAIN_NAME, CLASS_ID, SCHOOL_ID,
     * USER_NAME, PASSWORD, STATUS, ENVIRONMENT, CLIENT_ID, CLIENT_SECRET. That is indexes 0 to 13,
     * the same order onCreate uses.
     */
    protected final String MSTR_USER = "mstr_users";
    protected final String Id = "id";
    protected final String USER_ID = "user_id";
    protected final String NAME = "name";
    protected final String DOMAIN_ID = "domain_id";
    protected final String STUDENT_ID = "student_id";
    protected final String DOMAIN_NAME = "domain_name";
    protected final String CLASS_ID = "class_id";
    protected final String SCHOOL_ID = "school_id";
    protected final String USER_NAME = "user_name";
    protected final String PASSWORD = "password";
    protected final String STATUS = "status";
    protected final String ENVIRONMENT = "environment";
    protected final String CLIENT_ID = "client_id";
    protected final String CLIENT_SECRET = "client_secret";

    /**
     * getSlider reads SELECT * by position, 0 id, 1 slider_json, 2 version, which matches the
     * column order created in onCreate.
     */
    protected final String MSTR_SLIDERS = "mstr_sliders";
    protected final String S_ID = "id";
    protected final String S_SLIDER_JSON = "slider_json";
    protected final String S_VERSION = "version";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is the local autoincrement key and is separate from USER_ID, which holds
        // Users.getId(). deleteUser(String) matches on Id, while updateUser and deleteUser(Users)
        // match on USER_ID.
        String CREATE_USER_TABLE = "CREATE TABLE " + MSTR_USER + "("
                + Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + USER_ID + " TEXT" + ","
                + NAME + " TEXT" + ", "
                + DOMAIN_ID + " TEXT" + " , "
                + STUDENT_ID + " TEXT" + ","
                + DOMAIN_NAME + " TEXT" + ", "
                + CLASS_ID + " TEXT" + ","
                + SCHOOL_ID + " TEXT" + ","
                + USER_NAME + " TEXT" + ", "
                + PASSWORD + " TEXT" + ", "
                + STATUS + " TEXT" + ","
                + ENVIRONMENT + " INTEGER" + ","
                + CLIENT_ID + " TEXT" + ","
                + CLIENT_SECRET + " TEXT" + ")";
        db.execSQL(CREATE_USER_TABLE);

        // Names here are double-quoted, which SQLite accepts as identifiers. The version column
        // has INTEGER affinity, so the String that addSliders passes is stored as an integer when
        // it is numeric text.
        String CREATE_SLIDER_TABLE = "CREATE TABLE \"" + MSTR_SLIDERS + "\" (\""
                + S_ID + "\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \""
                + S_SLIDER_JSON + "\" TEXT" + ", \""
                + S_VERSION + "\" INTEGER)";
        db.execSQL(CREATE_SLIDER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this check
        // holds whenever the helper calls it. For example, going from 1 to 2 deletes every user
        // and slider row before both tables are recreated.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + MSTR_USER);
            db.execSQL("DROP TABLE IF EXISTS " + MSTR_SLIDERS);
            onCreate(db);
        }
    }

    // Adding new User
    public void addUser(Users user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_ID, user.getId()); // Id
        values.put(NAME, user.getStudentName()); // Student Name
        values.put(DOMAIN_ID, user.getDomainId()); // domain id
        values.put(STUDENT_ID, user.getStudentId()); // student id
        values.put(DOMAIN_NAME, user.getDomainName());
        values.put(CLASS_ID, user.getClassId());
        values.put(SCHOOL_ID, user.getSchoolId());
        values.put(USER_NAME, user.getUserName());
        values.put(PASSWORD, hashPassword(user.getUserName(), user.getPasswords()));
        values.put(STATUS, user.getStatus());
        values.put(ENVIRONMENT, user.getEnvironment());
        values.put(CLIENT_ID, user.getClientId());
        values.put(CLIENT_SECRET, user.getClientSecret());

        try {
            db.insert(MSTR_USER, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    /**
     * The typed password is hashed with the same user-name salt as in addUser, and the query
     * matches on both name and hash. An unknown user and a wrong password therefore both give an
     * empty cursor and false; any matching row gives true.
     */
    public boolean isUserExists(String username, String passwod, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        String passwordHash = hashPassword(username, passwod);

        Cursor cursor = db.query(MSTR_USER, new String[]{Id, USER_ID, NAME, DOMAIN_ID, STUDENT_ID, DOMAIN_NAME, CLASS_ID, SCHOOL_ID, USER_NAME
                        , PASSWORD, STATUS, ENVIRONMENT, CLIENT_ID, CLIENT_SECRET},
                USER_NAME + "= ? AND " + PASSWORD + " = ? ",
                new String[]{username, passwordHash}, null, null, null, null);

        Users user = new Users();
        if (cursor != null && cursor.getCount() > 0) {

            Cursor cs = db.query(MSTR_USER, new String[]{Id, USER_ID, NAME, DOMAIN_ID, STUDENT_ID, DOMAIN_NAME, CLASS_ID, SCHOOL_ID, USER_NAME
                            , PASSWORD, STATUS, ENVIRONMENT, CLIENT_ID, CLIENT_SECRET}, USER_NAME + "= ? AND " + PASSWORD + " = ? ",
                    new String[]{username, passwordHash}, null, null, null, null);
            cs.moveToFirst();

            user.setDbId(cs.getString(0));
            user.setId(cs.getString(1));
            user.setStudentName(cs.getString(2));
            user.setDomainId(cs.getString(3));
            user.setStudentId(cs.getString(4));
            user.setDomainName(cs.getString(5));
            user.setClassId(cs.getString(6));
            user.setSchoolId(cs.getString(7));
            user.setUserName(cs.getString(8));
            user.setPasswords(cs.getString(9));
            user.setStatus(cs.getString(10));
            user.setEnvironment(cs.getInt(11));
            user.setClientId(cs.getString(12));
            user.setClientSecret(cs.getString(13));

            cs.moveToNext();
            cs.close();
            cursor.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            return false;
        }

    }

    /**
     * Looks a user up by name alone, with no password check. The first matching row is copied into
     * a Users whose password field holds the stored hash. When no row matches, it returns a newly
     * constructed Users rather than null.
     */
    public Users getUser(String username) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(MSTR_USER, new String[]{Id, USER_ID, NAME, DOMAIN_ID, STUDENT_ID, DOMAIN_NAME, CLASS_ID, SCHOOL_ID, USER_NAME
                        , PASSWORD, STATUS, ENVIRONMENT, CLIENT_ID, CLIENT_SECRET},
                USER_NAME + "= ?",
                new String[]{username}, null, null, null, null);

        Users user = new Users();
        if (cursor != null && cursor.getCount() > 0) {

            Cursor cs = db.query(MSTR_USER, new String[]{Id, USER_ID, NAME, DOMAIN_ID, STUDENT_ID, DOMAIN_NAME, CLASS_ID, SCHOOL_ID, USER_NAME
                            , PASSWORD, STATUS, ENVIRONMENT, CLIENT_ID, CLIENT_SECRET}, USER_NAME + "= ?",
                    new String[]{username}, null, null, null, null);
            cs.moveToFirst();

            user.setDbId(cs.getString(0));
            user.setId(cs.getString(1));
            user.setStudentName(cs.getString(2));
            user.setDomainId(cs.getString(3));
            user.setStudentId(cs.getString(4));
            user.setDomainName(cs.getString(5));
            user.setClassId(cs.getString(6));
            user.setSchoolId(cs.getString(7));
            user.setUserName(cs.getString(8));
            user.setPasswords(cs.getString(9));
            user.setStatus(cs.getString(10));
            user.setEnvironment(cs.getInt(11));
            user.setClientId(cs.getString(12));
            user.setClientSecret(cs.getString(13));

            cs.moveToNext();
            cs.close();
            cursor.close();
            return user;
        } else {
            if (cursor != null) cursor.close();
            return user;
        }

    }

    /**
     * Adds a new row on every call, and older rows stay in the table. insert signals a failed row
     * by returning -1, which is not checked.
     */
    public void addSliders(String slider_json, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(S_SLIDER_JSON, slider_json); // Slider Json
        values.put(S_VERSION, version); // Slider Version

        try {
            db.insert(MSTR_SLIDERS, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the table is empty; otherwise it returns the row the cursor yields last,
     * with the version read back as a String through getString.
     */
    public SliderModel getSlider() {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + MSTR_SLIDERS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        SliderModel slider = null;

        // the last row wins
        if (cursor.moveToFirst()) {
            do {
                slider = new SliderModel();
                slider.setId(cursor.getString(0));
                slider.setJSON(cursor.getString(1));
                slider.setVersion(cursor.getString(2));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return slider;
    }

    // Getting all users
    public List<Users> getUsers() {
        List<Users> userList = new ArrayList<Users>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + MSTR_USER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Users user = new Users();
                user.setDbId(cursor.getString(0));
                user.setId(cursor.getString(1));
                user.setStudentName(cursor.getString(2));
                user.setDomainId(cursor.getString(3));
                user.setStudentId(cursor.getString(4));
                user.setDomainName(cursor.getString(5));
                user.setClassId(cursor.getString(6));
                user.setSchoolId(cursor.getString(7));
                user.setUserName(cursor.getString(8));
                user.setPasswords(cursor.getString(9));
                user.setStatus(cursor.getString(10));
                user.setEnvironment(cursor.getInt(11));
                user.setClientId(cursor.getString(12));
                user.setClientSecret(cursor.getString(13));
                // Adding user to list
                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return user list
        return userList;
    }

    // Updating single User
    public int updateUser(Users user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_ID, user.getId()); // Id
        values.put(NAME, user.getStudentName()); // Student Name
        values.put(DOMAIN_ID, user.getDomainId()); // domain id
        values.put(STUDENT_ID, user.getStudentId()); // student id
        values.put(DOMAIN_NAME, user.getDomainName());
        values.put(CLASS_ID, user.getClassId());
        values.put(SCHOOL_ID, user.getSchoolId());
        values.put(USER_NAME, user.getUserName());
        values.put(PASSWORD, hashPassword(user.getUserName(), user.getPasswords()));
        values.put(STATUS, user.getStatus());
        values.put(ENVIRONMENT, user.getEnvironment());
        values.put(CLIENT_SECRET, user.getClientSecret());
        values.put(CLIENT_ID, user.getClientId());
        // updating row
        return db.update(MSTR_USER, values, USER_ID + " = ?",
                new String[] { String.valueOf(user.getId()) });
    }

    // Deleting single User
    public void deleteUser(Users contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MSTR_USER, USER_ID + " = ?",
                new String[] { String.valueOf(contact.getId()) });
        db.close();
    }

    /**
     * Whatever the parameter name, this matches the local autoincrement Id column, the value the
     * read methods pass to setDbId, not USER_ID.
     */
    public void deleteUser(String user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MSTR_USER, Id + " = ?",
                new String[] { user_id });
        db.close();
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every user row; slider rows are kept.
     */
    public void logouUsers(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MSTR_USER, null, null);
        db.close();
    }

    // The password is kept only as this salted hash (PBKDF2, salted with the user name)
    public static String hashPassword(String username, String password) {
        // 10000 iterations and a 256-bit key give 32 bytes, which NO_WRAP Base64 turns into a
        // single 44-character line. The salt is the fixed prefix plus the user name. Changing the
        // prefix, the iteration count, the key length or a user's name stops every earlier stored
        // hash from matching. A null user name is concatenated as the text null and still hashes.
        // A null password throws NullPointerException from toCharArray.
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("myschool:" + username).getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // A missing PBKDF2 algorithm or UTF-8 charset is rethrown unchecked, so callers such
            // as addUser and saveUserDetails fail before anything is stored.
            throw new IllegalStateException(e);
        }
    }

    // Getting Users Count
    public int getUsersCount() {
        String countQuery = "SELECT  * FROM " + MSTR_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

}
