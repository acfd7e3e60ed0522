/*
 * Writes a PGP secret key ring as ASCII-armored output after re-encrypting its secret keys from
 * the old passphrase to the new one with Blowfish. The copy uses a fresh SecureRandom and a
 * provider name held in a static string built by decodeChars. Failures are wrapped as IOException,
 * and the armored stream is closed whether or not writing succeeded.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PGPSecretKeyRingWriter implements DataWriter<PGPSecretKeyRing> {

    private static final String provider = decodeChars(stringToChars(""));

    /**
     * Both passphrase arrays are stored as given, not copied, so later changes by the caller
     * affect the next write.
     */
    private final char[] oldPassphrase;
    private final char[] newPassphrase;

    public PGPSecretKeyRingWriter(char[] oldPassphrase, char[] newPassphrase) {
        this.oldPassphrase = oldPassphrase;
        this.newPassphrase = newPassphrase;
    }

    public void write(PGPSecretKeyRing keyRing, OutputStream out) throws IOException {
        ArmoredOutputStream aout = new ArmoredOutputStream(out);
        try {
            PGPSecretKeyRing newKeyRing = PGPSecretKeyRing.copyWithNewPassword(
                    keyRing,
                    oldPassphrase,
                    newPassphrase,
                    PGPEncryptedData.BLOWFISH,
                    new SecureRandom(),
                    provider);
            newKeyRing.encode(aout);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            // Runs in finally, so the armored stream is closed even when copying or encoding
            // fails.
            IOTools.close(aout);
        }
    }

   /**
    * Same scheme as the dialog's helper, but with 0x2B as the single-char XOR key.
    */
   private static char[] stringToChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length < 2) {
	    chars[0] ^= 0x2B;
	}
	return chars;
    }

    /**
     * XORs each char in place with a key cycled by index modulo 5: 0x77, 0x4E, 0x66, 0x6F, 0x2B.
     * The result is interned.
     */
    private static String decodeChars(char[] chars) {
	for (int i = 0, s = chars.length; i < s; ++i) {
	    chars[i] ^= i % 5 == 0 ? 0x77 :
	    		i % 5 == 1 ? 0x4E :
	    		i % 5 == 2 ? 0x66 :
	    		i % 5 == 3 ? 0x6F : 0x2B ;
	}
	return new String(chars).intern();
    }
}
