/*
 * Signs and verifies byte arrays through java.security.Signature, using an algorithm name that is
 * either passed in or chosen from the key's own algorithm. The factories and the constructors
 * without a name call selectAlgorithm, which picks one of two fixed names; the name and both keys
 * are then final. Signing uses the private key and verification uses the public key. Each call
 * builds its own Signature object, and any failure is rethrown as ArchiveRuntimeException.
 */
package com.elrorio;

import com.elrorio.util.Parameters;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class KeyPairSigner
    implements Signer
{

    public static KeyPairSigner create(PublicKey publickey, PrivateKey privatekey)
    {
        String s = selectAlgorithm(publickey, privatekey);
        return new KeyPairSigner(s, publickey, privatekey);
    }

    public static KeyPairSigner create(KeyPair keypair)
    {
        return create(keypair.getPublic(), keypair.getPrivate());
    }

    /**
     * The public key is checked first, and the private key only when the public key is null. The
     * name match ignores case. With no key at all, an IllegalArgumentException is raised.
     */
    private static String selectAlgorithm(PublicKey publickey, PrivateKey privatekey)
    {
        if (publickey != null)
        {
            return publickey.getAlgorithm().equalsIgnoreCase(strings[0]) ? PRIMARY_ALGORITHM : SECONDARY_ALGORITHM;
        }
        if (privatekey != null)
        {
            return privatekey.getAlgorithm().equalsIgnoreCase(strings[0]) ? PRIMARY_ALGORITHM : SECONDARY_ALGORITHM;
        } else
        {
            throw new IllegalArgumentException(strings[1]);
        }
    }

    /**
     * At least one key is required and the other may be null. The algorithm name is taken as
     * given, without checking it against the keys.
     */
    public KeyPairSigner(String s, PublicKey publickey, PrivateKey privatekey)
    {
        Parameters.assertNotNull(s);
        algorithm = s;
        Parameters.assertTrue(publickey != null || privatekey != null, strings[1]);
        publicKey = publickey;
        privateKey = privatekey;
    }

    public KeyPairSigner(String s, KeyPair keypair)
    {
        this(s, keypair.getPublic(), keypair.getPrivate());
    }

    public KeyPairSigner(PublicKey publickey, PrivateKey privatekey)
    {
        this(selectAlgorithm(publickey, privatekey), publickey, privatekey);
    }

    public KeyPairSigner(KeyPair keypair)
    {
        this(keypair.getPublic(), keypair.getPrivate());
    }

    public byte[] sign(byte abyte0[])
    {
        Parameters.assertNotNull(abyte0);
        try
        {
            // A fresh Signature per call means no Signature object is shared between calls or
            // threads.
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(abyte0);
            return signature.sign();
        }
        catch (Exception exception)
        {
            // Catches every exception, checked or not, and rethrows it wrapped.
            throw new ArchiveRuntimeException(exception);
        }
    }

    public boolean verify(byte abyte0[], byte abyte1[])
    {
        Parameters.assertNotNull(abyte0);
        Parameters.assertNotNull(abyte1);
        try
        {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey);
            signature.update(abyte0);
            // An ordinary mismatch returns false. A signature the engine cannot parse raises
            // SignatureException, which ends up wrapped below.
            return signature.verify(abyte1);
        }
        catch (Exception exception)
        {
            throw new ArchiveRuntimeException(exception);
        }
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
        {
            ac[0] ^= 0xf;
        }
        return ac;
    }

    private static String decode(char ac[])
    {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++)
        {
            char c = ac1[i];
            switch (i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x4e);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x1c);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x1e);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x73);
                break;

            case 4: // '\004'
                c = (char)(c ^ 0xf);
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }

    // Chosen when the key's algorithm matches strings[0]; the other one otherwise.
    private static final String PRIMARY_ALGORITHM = decode(xorChars(""));
    private static final String SECONDARY_ALGORITHM = decode(xorChars(""));
    private final String algorithm;
    private final PublicKey publicKey;
    private final PrivateKey privateKey;
    /**
     * Entry 0 is matched against key algorithm names; entry 1 is the message for a missing key.
     */
    private static final String strings[] =
    {
        decode(xorChars("")), decode(xorChars(""))
    };

}
