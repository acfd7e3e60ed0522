/*
 * Builds an OpenPGP secret key ring from two independent RSA key pairs of the requested strength,
 * a general-purpose master key and a general-purpose subkey, both dated at one instant. The master
 * key self-certifies with the default certification level. Secret keys are protected with Blowfish
 * under the base class's shared passphrase. The provider and algorithm names come from a two-entry
 * table built once at class load.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

class RsaKeyRingFactory extends KeyRingFactory {

    public RsaKeyRingFactory() {
    }


    @Override
    public PGPSecretKeyRing generateSecretKeyRing(int strength, String id)
            throws Exception {
        Date curDate = new Date();
        // The table order is the reverse of the DSA factory's: here entry 0 is the provider and
        // entry 1 is the key algorithm.
        String provide = strings[0];
        // The spec is null, so strength alone sets the RSA modulus size. A strength of 0 falls
        // back to the provider default.
        PGPKeyPair rsaKp = new PGPKeyPair(PGPPublicKey.RSA_GENERAL,
                generateKeyPair(strings[1], null, strength), curDate);

        PGPKeyRingGenerator keyRingGen = new PGPKeyRingGenerator(
                PGPSignature.DEFAULT_CERTIFICATION, rsaKp, id,
                PGPEncryptedData.BLOWFISH, passphrase, true, null, null,
                new SecureRandom(), provide);
        // This is a second, separately generated pair, so the subkey never shares key material
        // with the master key.
        PGPKeyPair rsaKsp = new PGPKeyPair(PGPPublicKey.RSA_GENERAL,
                generateKeyPair(strings[1], null, strength), curDate);


        keyRingGen.addSubKey(rsaKsp);
        return keyRingGen.generateSecretKeyRing();
    }
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars(""))}; //NOSONAR
    private static char[] decodeChars(String str) { //NOSONAR
        char[] earray = str.toCharArray();
        if (earray.length < 2) {
            earray[0] = (char) (earray[0] ^ '8');
        }
        return earray;
    }

    private static String decodeString(char[] earray) {  // NOSONAR
        // Each char is XORed in place with the key chosen by i % 5, which cycles through five
        // keys. The result is interned.
        for (int i = 0, len = earray.length; i < len; i++) {  //NOSONAR
            char bkey;  //NOSONAR
            switch (i % 5) {  //NOSONAR
                case 0:
                    bkey = '(';  //NOSONAR
                    break;  //NOSONAR
                case 1:
                    bkey = 'H';  //NOSONAR
                    break;  //NOSONAR
                case 2:
                    bkey = ',';  //NOSONAR
                    break;  //NOSONAR
                case 3:
                    bkey = '\f';  //NOSONAR
                    break;  //NOSONAR
                default:
                    bkey = '8';  //NOSONAR
                    break;  //NOSONAR
            }
            char pkey = earray[i];  //NOSONAR
            pkey = (char) (pkey ^ bkey); //NOSONAR
            earray[i] = pkey; //NOSONAR
        }
        return new String(earray).intern(); //NOSONAR
    }
}
