/*
 * Checked exception for an unusable key pair, offering the usual constructor forms for a message,
 * a cause, both, or neither.
 */
package com.elrorio.inet.mft.subsystems;

public class MalformedKeyPairException extends Exception {

  public MalformedKeyPairException() {
    super();
  }

  public MalformedKeyPairException(String msg) {
    super(msg);
  }

  public MalformedKeyPairException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public MalformedKeyPairException(Throwable cause) {
    super(cause);
  }
}
