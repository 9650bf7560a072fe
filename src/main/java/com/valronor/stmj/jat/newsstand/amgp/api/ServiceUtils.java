/*
 * Static helpers that insert a hyphen into an ISSN, encrypt and decrypt strings with AES using a
 * Base64-encoded key, and store an app title in shared preferences. encryptString produces Base64
 * text and decryptString expects Base64 text, so with the same key the two round-trip. Both cipher
 * helpers return null instead of throwing when anything fails.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is for service utility.
 */
public class ServiceUtils {

  private static final String AES = "AES";
  private static final String SHARED_PREF_KEY = "JBSM_SHARED_PREF";
  private static final String APP_TITLE_KEY = "App_Title";

  /**
   * Returns null for a blank ISSN; otherwise it inserts a hyphen after the fourth character.
   * Example: "12345678" becomes "1234-5678". A non-blank value shorter than four characters makes
   * insert throw StringIndexOutOfBoundsException.
   */
  public static String addHyphenInJournalISSN(final String issn) {
    if(StringUtils.isBlank(issn)) return null;

    StringBuilder stringBuilder = new StringBuilder(issn);
    stringBuilder.insert(4, "-");
    return stringBuilder.toString();
  }

  /**
   * This is for getting decrypted string.
   *
   * @param encryptedText encoded string
   * @param secretKey     secret key value for Advanced Encryption Standard(AES)
   * @return decoded string
   */

  public static String decryptString(final String encryptedText, final String secretKey) {
    try {
      KeyGenerator keyGen = KeyGenerator.getInstance(AES);
      keyGen.init(256);

      // The key string is Base64-decoded into raw bytes, and their length sets the AES key size,
      // which must be 16, 24 or 32 bytes.
      byte[] decodedKey = Base64.decode(secretKey, Base64.DEFAULT);
      SecretKeySpec key = new SecretKeySpec(decodedKey, AES);
      Cipher cipher = Cipher.getInstance(AES);
      cipher.init(Cipher.DECRYPT_MODE, key);
      return new String(cipher.doFinal(Base64.decode(encryptedText.getBytes(), Base64.DEFAULT)));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * This is for getting encoded string.
   *
   * @param data      string to be encoded
   * @param secretKey secret key value for Advanced Encryption Standard(AES)
   * @return encoded string using the secret key
   */
  public static String encryptString(final String data, final String secretKey) {
    try {
      KeyGenerator keyGen = KeyGenerator.getInstance(AES);
      keyGen.init(256);

      byte[] decodedKey = Base64.decode(secretKey, Base64.DEFAULT);
      SecretKeySpec key = new SecretKeySpec(decodedKey, AES);
      Cipher cipher = Cipher.getInstance(AES);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // DEFAULT flags wrap the Base64 output every 76 characters; decryptString's Base64.decode
      // with DEFAULT accepts those line breaks.
      return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Stores the application title in shared preferences.
   */
  public static void saveAppTitle(Context context, String appTitle) {
    // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk asynchronously, but the in-memory
    // preferences are updated at once.
    SharedPreferences preference = context.getSharedPreferences(SHARED_PREF_KEY, 0);
    SharedPreferences.Editor editor = preference.edit();
    editor.putString(APP_TITLE_KEY, appTitle);
    editor.apply();
  }

}
