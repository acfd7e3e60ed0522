/*
 * Rebuilds a DSA key pair from a record whose key bytes are already in plain form. The record's
 * bytes hold one length-prefixed blob, and the blob's contents are read as a second stream of six
 * multiple-precision integers. The first integer is skipped and the others are taken as p, q, g, y
 * and x. The public and private specs share the same p, q and g, and both are returned in one
 * KeyPairSpec under this class's algorithm name.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {
  private static final String algorithmName = decodeString(decodeChars(""));

  @Override
  protected String getAlgorithm() {
    return algorithmName;
  }

  @Override
  protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
    DataReader in = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

    // The outer length prefix marks where the key blob ends, so any bytes after it are never read.
    byte[] keyBlob = in.readStringAsByteArray();
    in = new DataReader(new ByteArrayInputStream(keyBlob));

    in.readMpint();    /* leading value, not used */
    // Each readMpint consumes a bit-count int and then its bytes, so the values must be read
    // exactly in stored order.
    BigInteger p = in.readMpint();
    BigInteger q = in.readMpint();
    BigInteger g = in.readMpint();
    BigInteger y = in.readMpint();
    BigInteger x = in.readMpint();

    KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, g, q), new DSAPrivateKeySpec(x, p, g, q));

    if (flag) {
      AbstractEvent.counter++;
    }

    return keyPairSpec;
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 15;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length=chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 109;
          break;
        case 1:
          chars[i] ^= 83;
          break;
        case 2:
          chars[i] ^= 20;
          break;
        case 3:
          chars[i] ^= 8;
          break;
        default:
          chars[i] ^= 15;
          break;
      }
    }

    return new String(chars).intern();
  }
}
