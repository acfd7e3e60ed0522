/*
 * Builds an OpenPGP secret key ring with a DSA master key and one ElGamal encryption subkey from
 * KeyRingFactory.createSubKey, both with the same creation date. The ring is self-certified with a
 * positive certification, and its secret keys are protected with Blowfish under the base class's
 * shared passphrase. The algorithm and provider names come from a two-entry string table that is
 * built once when the class loads.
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

class DsaKeyRingFactory extends KeyRingFactory {

    public DsaKeyRingFactory() {
    }

    @Override
    public PGPSecretKeyRing generateSecretKeyRing(int strength, String id) throws Exception {
        // One timestamp is used for the master key and the subkey, so both carry the same creation
        // time.
        Date curDate = new Date();
        // The second table entry is the provider name given to the ring generator. The first entry
        // is the algorithm name for the master key pair.
        String provide = strings[1];
        // No parameter spec is passed, so generateKeyPair only calls initialize(strength). A
        // strength of 0 skips that call and leaves the provider's default key size.
        PGPKeyPair dsaKp = new PGPKeyPair(PGPPublicKey.DSA, generateKeyPair(strings[0], null, strength), curDate);
        // The true argument selects a SHA-1 checksum over the protected secret key data instead of
        // a simple checksum.
        PGPKeyRingGenerator keyRingGen = new PGPKeyRingGenerator
                (PGPSignature.POSITIVE_CERTIFICATION, dsaKp, id, PGPEncryptedData.BLOWFISH, passphrase,
                        true, null, null, new SecureRandom(), provide);


        // The subkey's size comes from the prime in the base class table, not from strength.
        keyRingGen.addSubKey(createSubKey(curDate, provide));

        return keyRingGen.generateSecretKeyRing();
    }
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars(""))}; //NOSONAR
    private static char[] decodeChars(String str) { //NOSONAR
        char[] earray1 = str.toCharArray();
        if (earray1.length < 2) {
            earray1[0] = (char) (earray1[0] ^ '~');
        }
        return earray1;
    }

    private static String decodeString(char[] earray1) {  // NOSONAR
        // Each char is XORed in place with one of five keys chosen by i % 5, so position 7 uses
        // the case-2 key. Running the same pass again restores the input.
        for (int i = 0, len = earray1.length; i < len; i++) {  //NOSONAR
            char bkey;  //NOSONAR
            switch (i % 5) {  //NOSONAR
                case 0:
                    bkey = 'z';  //NOSONAR
                    break;  //NOSONAR
                case 1:
                    bkey = 'q';  //NOSONAR
                    break;  //NOSONAR
                case 2:
                    bkey = ':';  //NOSONAR
                    break;  //NOSONAR
                case 3:
                    bkey = 'a';  //NOSONAR
                    break;  //NOSONAR
                default:
                    bkey = '~';  //NOSONAR
                    break;  //NOSONAR
            }
            char pkey = earray1[i];  //NOSONAR
            pkey = (char) (pkey ^ bkey); //NOSONAR
            earray1[i] = pkey; //NOSONAR
        }
        return new String(earray1).intern(); //NOSONAR
    }
}
