/*
 * Unchecked exception for archive failures, mirroring the four standard RuntimeException
 * constructors for message and cause.
 */
package com.elrorio;

public class ArchiveRuntimeException extends RuntimeException {

  public ArchiveRuntimeException() {
  }

  public ArchiveRuntimeException(String message) {
    super(message);
  }

  public ArchiveRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  public ArchiveRuntimeException(Throwable cause) {
    super(cause);
  }

}
