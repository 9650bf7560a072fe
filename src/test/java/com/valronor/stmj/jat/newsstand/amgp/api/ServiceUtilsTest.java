/*
 * Checks two static helpers of ServiceUtils: a text encrypted with a Base64 key decrypts only with
 * the same key, and an ISSN with eight digits gains its hyphen.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;

public class ServiceUtilsTest {

    /**
     * Builds a 16-byte key with every byte set to fill and Base64-encodes it, so different fill
     * values give different keys.
     */
    private static String key(int fill) {
        byte[] raw = new byte[16];
        java.util.Arrays.fill(raw, (byte) fill);
        return Base64.encodeToString(raw, Base64.DEFAULT);
    }

    @Test
    public void encryptedTextDecryptsWithItsKeyOnly() {
        String secret = ServiceUtils.encryptString("user:secret-token", key(7));
        assertNotEquals("user:secret-token", secret);
        assertEquals("user:secret-token", ServiceUtils.decryptString(secret, key(7)));
        // Another key fails the padding check, which the method answers with null.
        assertNull(ServiceUtils.decryptString(secret, key(9)));
    }

    @Test
    public void issnGetsItsHyphenAfterTheFourthDigit() {
        // The eight digits are split four and four: 01406736 becomes 0140-6736.
        assertEquals("0140-6736", ServiceUtils.addHyphenInJournalISSN("01406736"));
        // Blank input gives null rather than a hyphenated string.
        assertNull(ServiceUtils.addHyphenInJournalISSN(" "));
    }
}
