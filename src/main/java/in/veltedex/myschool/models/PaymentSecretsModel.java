/*
 * Carries a payment gateway client ID, secret key and environment number together as one value;
 * Users.saveUserDetails builds one from login data and hands it to SharedPrefs.saveKeys.
 */
package in.veltedex.myschool.models;

public class PaymentSecretsModel {
    String ClientSecretKey;
    String ClientID;
    int Environment;

    public PaymentSecretsModel() {
    }

    /**
     * Takes the secret before the ID; swapping these two String arguments still compiles, so the
     * order must be kept by hand.
     */
    public PaymentSecretsModel(String clientSecretKey, String clientID, int environment) {
        ClientSecretKey = clientSecretKey;
        ClientID = clientID;
        Environment = environment;
    }

    public int getEnvironment() {
        return Environment;
    }

    public void setEnvironment(int environment) {
        Environment = environment;
    }

    public String getClientSecretKey() {
        return ClientSecretKey;
    }

    public void setClientSecretKey(String clientSecretKey) {
        ClientSecretKey = clientSecretKey;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }
}
