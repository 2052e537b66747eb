/*
 * Checks that the bridge's desTest action sends back decrypted text for server-style ciphertext
 * and nothing for data that does not decrypt. It also checks that Des.decrypt round-trips text
 * produced the way the server produces it.
 */
package com.webapp.activity;

import static com.webapp.activity.AppHost.BRIDGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.webapp.utils.Des;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DesTest {

    /** What the server sends: DES/ECB/PKCS5 under the key's first 8 bytes, in Base64. */
    static String encrypt(String text) throws Exception {
        // Des.decrypt asks for plain "DES", so this round trip relies on the provider's default
        // mode and padding for "DES" being ECB and PKCS5.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_DES".getBytes(StandardCharsets.UTF_8), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void desTestSendsDecryptedTextAndNothingForBrokenData() throws Exception {
        AppHost host = new AppHost(null);
        // The Base64 ciphertext is URL-encoded twice before it goes into the query.
        String token = URLEncoder.encode(URLEncoder.encode(encrypt("hello pay"), "UTF-8"), "UTF-8");
        assertEquals(List.of("javascript:JSCallBackDesTest('hello\\u0020pay')"), host.scriptsFor(BRIDGE + "desTest?token=" + token));
        // A token that does not decrypt must produce no script at all.
        assertTrue(host.scriptsFor(BRIDGE + "desTest?token=bm90LWRlcw%3D%3D").isEmpty());
    }

    @Test
    public void decryptsWhatTheServerEncrypted() throws Exception {
        // Non-ASCII characters plus '=' and '&' exercise the UTF-8 decoding of the plaintext.
        String text = "\u8ba2\u5355 order=42&sum=9.90 \u20ac";
        // The key here is longer, but DESKeySpec reads only its first 8 bytes, which match the key
        // used by encrypt.
        assertEquals(text, Des.decrypt(encrypt(text), "YOUR_DES_KEY"));
    }
}
