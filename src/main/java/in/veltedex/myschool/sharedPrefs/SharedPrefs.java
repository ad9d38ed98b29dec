/*
 * Stores, reads and erases a payment client secret key, client ID and environment in one private
 * SharedPreferences file named by a string resource. saveKeys writes the three values of a
 * PaymentSecretsModel, getKeys builds a new model from them, and clearKeys empties the file.
 */
package in.veltedex.myschool.sharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.PaymentSecretsModel;

public class SharedPrefs {

    // To save the secret keys in a sharedPrefs.
    public static boolean saveKeys(Context context, PaymentSecretsModel paymentSecretsModel) {

        SharedPreferences paymentSharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_payment_secrets), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = paymentSharedPreferences.edit();

        editor.putString("secret_key", paymentSecretsModel.getClientSecretKey());
        editor.putString("client_id", paymentSecretsModel.getClientID());
        editor.putInt("env", paymentSecretsModel.getEnvironment());

        // commit writes synchronously and returns false if saving fails, and the caller receives
        // that result.
        return editor.commit();
    }

    // To fetch the secret keys from sharedPrefs.
    public static PaymentSecretsModel getKeys(Context context) {

        PaymentSecretsModel paymentSecretsModel = new PaymentSecretsModel();

        SharedPreferences appSharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_payment_secrets), Context.MODE_PRIVATE);

        // Before any save, or after clearKeys, both strings come back null.
        paymentSecretsModel.setClientSecretKey(appSharedPreferences.getString("secret_key", null));
        paymentSecretsModel.setClientID(appSharedPreferences.getString("client_id", null));
        // -1 is returned here when no environment has been stored.
        paymentSecretsModel.setEnvironment(appSharedPreferences.getInt("env", -1));

        return paymentSecretsModel;
    }

    // To clear the payment secrets SharedPrefs.
    public static boolean clearKeys(Context context){
        SharedPreferences paymentSharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_payment_secrets), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = paymentSharedPreferences.edit();

        // clear removes every key in this file, not only the three that saveKeys writes.
        return editor.clear().commit();
    }
}
