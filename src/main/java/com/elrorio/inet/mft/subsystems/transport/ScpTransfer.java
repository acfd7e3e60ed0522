/*
 * Base class for SCP transfers, holding the connection, server file system, operation context and
 * buffer size that every subclass uses in perform(). It supplies the shared protocol steps:
 * sending OK, reading an acknowledgement, sending a fatal error, and reading a time message
 * followed by an OK. describeError turns VFS exception types into the text sent to the client.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VfsLockException;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ScpTransfer {

  protected final ScpConnection connection;
  protected final ServerContext fileSystem;
  protected final OperationContext context;
  protected final int bufferSize;
  protected final Logger logger;

  public static boolean verbose;
  private static final String[] strings = {decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")), decode(prepare("")),
          decode(prepare("")), decode(prepare("")),
          decode(prepare("")), decode(prepare("")),
          decode(prepare(""))};

  protected ScpTransfer(ScpConnection connection, ServerContext fileSystem, OperationContext context, int bufferSize) {
    Assert.notNull(connection);
    this.connection = connection;
    Assert.notNull(fileSystem);
    this.fileSystem = fileSystem;
    Assert.notNull(context);
    this.context = context;
    // Same rule as the executor: the buffer size must be positive.
    Assert.greater(bufferSize, 0L, strings[7]);
    this.bufferSize = bufferSize;
    logger = Logger.getLogger(strings[6]);
  }

  public abstract void perform() throws Exception;

  protected void sendOk() throws IOException {
    connection.write(new OkMessage());
  }

  protected void readAck() throws IOException {
    // Reads exactly one message. assertNoErrors is where an error reply from the peer becomes an
    // exception.
    Message m = connection.read();
    connection.assertNoErrors(m);
  }

  /**
   * A failure while writing the error message is only logged. This keeps the caller's original
   * exception from being replaced by the write failure.
   */
  protected void sendError(Throwable e) {
    String message = describeError(e);
    try {
      connection.write(new FatalErrorMessage(message));
    } catch (Exception ee) {
      logWarning(strings[8], ee);
    }
  }

  // Maps VFS failures to the text reported to the SCP client.
  protected String describeError(Throwable e) {
    // Rethrowing lets the catch clauses dispatch on the exception type. A throwable that fits
    // several clauses gets the first one. Any non-VFS throwable falls through to its message, or
    // to toString() when the message is null.
    try {
      throw e;
    } catch (NamedPathException pnfe) {
      return strings[2];
    } catch (VfsLockException lock) {
      return strings[4];
    } catch (VfsGeneralException gen) {
      return strings[1];
    } catch (VfsException vfse) {
      return strings[3];
    } catch (BaseVfsException vfs) {
      return strings[5];
    } catch (Throwable o) {
      return e.getMessage() != null ? e.getMessage() : e.toString();
    }
  }

  /**
   * -1 is the end-of-stream value returned by Java read methods.
   */
  protected boolean isEndOfStream(int n) {
    return n == -1;
  }

  /**
   * The type is checked before OK is sent, so a wrong message is never acknowledged. Any failure,
   * including the type check, is rethrown as an IOException.
   */
  protected Long readTime() throws IOException {
    try {
      Message message = connection.read();
      assertTimeMessage(message);
      sendOk();
      return ((TimeMessage)message).modificationDate;
    } catch (Exception e) {
      throw IOTools.ioException(e);
    }
  }

  protected void assertTimeMessage(Message message) throws IOException {
    if (!(message instanceof TimeMessage)) {
      // The unexpected message is appended to the text so the log shows what arrived instead.
      throw new IOException(strings[0] + message);
    }
  }

  protected void logWarning(String message, Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, e);
    }
  }

  // string constant decoding
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x70;
    }
    return chars;
  }

  /**
   * Each char is XORed with one of five keys, picked by its index modulo 5. The result is
   * interned.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 4;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 112;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
