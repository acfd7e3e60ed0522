/*
 * Rebuilds an RSA key pair from a record whose key bytes are already in plain form. The record's
 * bytes hold one length-prefixed blob, and the blob's contents are read as three
 * multiple-precision integers in the order e, d, n; anything after n is ignored. The public spec
 * pairs n with e, the private spec pairs n with d, and both go into one KeyPairSpec under this
 * class's algorithm name.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
  private static final String algorithmName = decodeString(decodeChars(""));

  @Override
  protected String getAlgorithm() {
    return algorithmName;
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record commentedSequence) throws IOException {
    boolean flag = SSHComFormat.flag;
    DataReader in = new DataReader(new ByteArrayInputStream(commentedSequence.getKeyPairData()));

    // The outer length prefix marks where the key blob ends, so any bytes after it are not read.
    byte[] keyBlob = in.readStringAsByteArray();
    in = new DataReader(new ByteArrayInputStream(keyBlob));

    BigInteger e = in.readMpint();        // public key: e
    BigInteger d = in.readMpint();        // private key: d
    BigInteger n = in.readMpint();        // public key: n

    KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new RSAPublicKeySpec(n,e), new RSAPrivateKeySpec(n,d));

    if (AbstractEvent.counter != 0) {
      SSHComFormat.flag = !flag;
    }

    return keyPairSpec;
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 9;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 97;
          break;
        case 1:
          chars[i] ^= 77;
          break;
        case 2:
          chars[i] ^= 113;
          break;
        case 3:
          chars[i] ^= 27;
          break;
        default:
          chars[i] ^= 9;
          break;
      }
    }

    return new String(chars).intern();
  }
}
