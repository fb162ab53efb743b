/*
 * Checks SignatureHash's fingerprints of the app's signing certificate. The test installs a known
 * byte array as the package's only signature and computes its SHA-1 itself. It then compares the
 * library's upper-case hex form, its Base64 form and the key-hash line written to the log.
 */
package aljx.android.util.hash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignatureHashTest {

    @Test
    public void sha1OfSigningCertificate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // these bytes hash to a digest whose first byte is 0, which the hex form must keep
        byte[] cert = "sig749".getBytes("US-ASCII");
        // Changing Robolectric's internal package info makes the package manager report this
        // signature for the app.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .signatures = new Signature[] {new Signature(cert)};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(cert);
        String hex = HexFormat.of().withUpperCase().formatHex(sha1);
        // Confirms the premise: without a leading 00 the leading-zero case would not be exercised.
        assertTrue(hex.startsWith("00"));

        assertArrayEquals(new String[] {hex}, SignatureHash.getSignatureFingerprintSha(ctx));
        // The Base64 form is expected to end with a newline, which java.util.Base64's basic
        // encoder does not add, hence the appended "\n".
        assertArrayEquals(new String[] {Base64.getEncoder().encodeToString(sha1) + "\n"},
                SignatureHash.getSignatureFingerprintShaBase64(ctx));
        SignatureHash.printVkKeyHash(ctx);
        // The logged line shows the hex values in brackets, as an array prints.
        assertEquals("SignatureHash.printVkKeyHash() keyHash = [" + hex + "]",
                ShadowLog.getLogsForTag("Tracer").get(0).msg);
    }
}
