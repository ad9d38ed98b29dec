/*
 * Holds a logged-in student's account, school and payment gateway details, and turns a login reply
 * into a stored user. saveUserDetails parses the reply, fills this object's fields and saves the
 * payment keys to shared preferences. It then adds the user to the local database and writes the
 * same fields to SharedPrefsData. Its boolean result tells the caller whether the login was
 * recorded.
 */
package in.veltedex.myschool.models;

import android.content.Context;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.sharedPrefs.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users {
    /**
     * A separate key from Id; saveUserDetails never assigns it, so it stays null for an object
     * built there.
     */
    String dbId;
    String Id;
    String UserName;
    String Passwords;
    String SchoolName;
    String StudentName;
    String DomainId;
    String StudentId;
    String DomainName;
    String ClassId;
    String SchoolId;
    String Status;

    /**
     * Filled in saveUserDetails and passed unchanged to both PaymentSecretsModel and
     * SharedPrefsData, so both stores hold the same value.
     */
    int Environment;
    String ClientId;
    String ClientSecret;

    public Users() {
    }

    /**
     * Sets every field except dbId; saveUserDetails does not use this constructor and fills fields
     * through setters instead.
     */
    public Users(String id, String userName, String passwords, String schoolName, String studentName, String domainId, String studentId, String domainName, String classId, String schoolId, String status, int environment, String clientId, String clientSecret) {
        Id = id;
        UserName = userName;
        Passwords = passwords;
        SchoolName = schoolName;
        StudentName = studentName;
        DomainId = domainId;
        StudentId = studentId;
        DomainName = domainName;
        ClassId = classId;
        SchoolId = schoolId;
        Status = status;
        Environment = environment;
        ClientId = clientId;
        ClientSecret = clientSecret;
    }

    /**
     * The reply must carry seven leading characters before its JSON, and only the first object in
     * its "User" array is read. A userID of "0" returns false with only Id changed. An empty or
     * missing array, or any missing required key, raises a JSONException, which is printed and
     * yields false. Fields set before the failing key keep their new values.
     */
    public boolean saveUserDetails(Context context, String loginResponse, String Username, String Password, String status) {
        try {
            JSONObject jsonData = new JSONObject(loginResponse.substring(7, loginResponse.length()));
            JSONArray jsonArray = jsonData.getJSONArray("User");

            JSONObject data = jsonArray.getJSONObject(0);

            // Set first because the "0" check below reads it back through getId().
            setId(data.getString("userID"));

            if (getId().equalsIgnoreCase("0")) {
                //no records found
                return false;
            } else {
                // Username and Password come from the caller's arguments, not from the reply.
                setUserName(Username);
                setPasswords(Password);
                setStudentName(data.getString("Name"));
                setDomainId(data.getString("domainID"));
                setStudentId(data.getString("Studentid"));
                setDomainName(data.getString("domain_Name"));
                setClassId(data.getString("classID"));
                setSchoolId(data.getString("schoolID"));

                setClientId(data.getString("InstaMojo_clientID"));
                setClientSecret(data.getString("InstaMojo_secret"));
                // empty where the school has no payment gateway; that reads as 0
                setEnvironment(data.optInt("InstaMojo_Environment"));

                Messages.debugOnLog("Environment", "" + getEnvironment());

                // Runs before the database checks, so the payment keys are saved even when the
                // login is then refused as already logged in.
                SharedPrefs.saveKeys(context, new PaymentSecretsModel(
                        getClientSecret(),
                        getClientId(),
                        getEnvironment()));

                Messages.debugOnLog("Client_id", getClientId());


                setStatus(status);

                // With an empty user table, the new user is added without any duplicate check;
                // otherwise a matching user with status "Online" blocks the login.
                if (new DatabaseHandler(context).getUsersCount() == 0) {
                    new DatabaseHandler(context).addUser(this);

                    // The result comes from SharedPrefsData.saveUserDetails. SchoolName is passed
                    // as whatever this object already held, since this method never sets it.
                    return SharedPrefsData.saveUserDetails(context,
                            getId(),
                            getUserName(),
                            getPasswords(),
                            getSchoolName(),
                            getStudentName(),
                            getDomainId(),
                            getStudentId(),
                            getDomainName(),
                            getClassId(),
                            getSchoolId(),
                            getStatus(),
                            getEnvironment(),
                            getClientId(),
                            getClientSecret());
                } else {
                    DatabaseHandler dbHandler = new DatabaseHandler(context);
                    // Matches on user name, password and the literal status "Online", not on the
                    // status passed into this method.
                    if (dbHandler.isUserExists(getUserName(), getPasswords(), "Online")) {
                        Messages.showErrorMessage(context, "Error!", "User Already Logged In!");
                        return false;
                    } else {
                        dbHandler.addUser(this);

                        return SharedPrefsData.saveUserDetails(context,
                                getId(),
                                getUserName(),
                                getPasswords(),
                                getSchoolName(),
                                getStudentName(),
                                getDomainId(),
                                getStudentId(),
                                getDomainName(),
                                getClassId(),
                                getSchoolId(),
                                getStatus(),
                                getEnvironment(),
                                getClientId(),
                                getClientSecret());
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a caught JSONException; every other path returns from inside the try.
        return false;
    }

    public int getEnvironment() {
        return Environment;
    }

    public void setEnvironment(int environment) {
        Environment = environment;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getClientSecret() {
        return ClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        ClientSecret = clientSecret;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPasswords() {
        return Passwords;
    }

    public void setPasswords(String passwords) {
        Passwords = passwords;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getDomainId() {
        return DomainId;
    }

    public void setDomainId(String domainId) {
        DomainId = domainId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getDomainName() {
        return DomainName;
    }

    public void setDomainName(String domainName) {
        DomainName = domainName;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
