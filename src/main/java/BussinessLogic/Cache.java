/*
 * Stores strings as encrypted files in the Facebook SDK's cache directory, reads them back, and
 * tells whether such a file is older than an hour or a day. Save and read both derive
 * AesCbcWithIntegrity keys from a string returned by the native library loaded when the class is
 * first used. Saving encrypts the data and writes the cipher text's string form as one serialized
 * object, and reading reverses those steps. Failures on either path come back as false or an empty
 * string rather than as exceptions.
 */
package BussinessLogic;

import com.facebook.FacebookSdk;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Calendar;
import java.util.Date;

public class Cache {
    public static native String getNativeKey1();
    static {
        // getNativeKey1 can only be called after this library is loaded, so the load runs in the
        // static initializer.
        System.loadLibrary("keys");
    }

    /**
     * Holds the keys from the most recent save or read; each call derives them again and replaces
     * this value.
     */
    static AesCbcWithIntegrity.SecretKeys secretKeys;

    public static boolean saveStringToFile(String data, String CacheFileName)
    {

        try {
            secretKeys = AesCbcWithIntegrity.keys(getNativeKey1());

            try {
                String finalData = AesCbcWithIntegrity.encrypt(data, secretKeys).toString();

                try (ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(FacebookSdk.getCacheDir(), "") + CacheFileName))) {
                    out.writeObject(finalData);

                    return true;
                } catch (IOException ex) {
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                return false;
            }
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public static String readStringFromFile(String CacheFileName)
    {

        try {
            secretKeys = AesCbcWithIntegrity.keys(getNativeKey1());
            String data = "";

            try (ObjectInputStream oin = new ObjectInputStream(new FileInputStream(new File(new File(FacebookSdk.getCacheDir(), "") + CacheFileName)))) {
                String enryptedData = (String) oin.readObject();
                // The stored string is parsed back into cipher text, IV and MAC, and a failed
                // integrity check raises GeneralSecurityException.
                data = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(enryptedData), secretKeys);

            } catch (IOException | ClassNotFoundException | GeneralSecurityException ex){
                // A missing file, an unreadable object and a failed decryption all yield "", the
                // same as an empty cached value.
                data = "";
            }

            return data;
        } catch (InvalidKeyException e) {
            return "";
        }
    }


    public static boolean isCachedOlderThan(String CacheFileName, String period)
    {
        // get the last-modified time
        long lastModTime = new File(new File(FacebookSdk.getCacheDir(), "") + CacheFileName).lastModified();

        // set up a "Date" object initialized with the last-modified time:
        Date lastModDate = new Date(lastModTime);


        // set up a calendar, initialize with your last-mod time
        Calendar cal = Calendar.getInstance();
        // A missing file reports a last-modified time of 0, which is before any cutoff, so it
        // always counts as older.
        cal.setTime(lastModDate);

        // now get "current" time
        Date currentDate = new Date();

        // set up another Calendar instance for today
        Calendar today = Calendar.getInstance();
        // Any period other than "hour" means one day; e.g. with "hour" at 12:00, the cutoff is
        // 11:00, so a file written at 10:30 gives true.
        today.setTime(currentDate);

        // subtract one hour or one day from the current time
        if(period.equals("hour")) {
            today.add(Calendar.HOUR, -1);
        } else {
            today.add(Calendar.DATE, -1);
        }

        // now test: was the file modified before that time
        return (cal.before(today));
    }
}
