/*
 * Base class for workflow actions that move files with a trading partner through a
 * TradingPartnerTransfer client. Setters store the configured properties in protected fields, and
 * the static descriptors declare the same properties. initClient must run before connect,
 * initTransferMode, cleanup and the fire methods, because each of them uses client, which only
 * initClient assigns. When a debug file is set, initClient opens it in append mode as the client's
 * debug stream and cleanup closes it after disconnecting.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartnerTransfer;
import com.elrorio.inet.mft.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public abstract class AbstractTradingPartnerAction
  extends AbstractAction
{
  /**
   * The three mode names are the choices offered by TRANSFER_MODE_DESCRIPTOR, and initTransferMode
   * compares transferMode against them with equals.
   */
  protected static final String BINARY_MODE;
  protected static final String ASCII_MODE;
  protected static final String AUTO_MODE;
  /**
   * Multiplier applied in setRetryInterval, so a configured 60 is stored as 60000.
   */
  protected static final int TIMEOUT_FACTOR = 1000;

  protected static final PropertyDescriptor PARTNER_DESCRIPTOR;
  protected static final PropertyDescriptor PASSIVE_MODE_DESCRIPTOR;
  protected static final PropertyDescriptor TRANSFER_MODE_DESCRIPTOR;
  protected static final PropertyDescriptor RETRY_LIMIT_DESCRIPTOR;
  protected static final PropertyDescriptor RETRY_INTERVAL_DESCRIPTOR;
  protected static final PropertyDescriptor THREADS_DESCRIPTOR;
  protected static final PropertyDescriptor DEBUG_FILE_DESCRIPTOR;

  protected String partner;
  protected boolean passive;
  protected String transferMode;
  protected int retryLimit;
  protected long retryInterval;
  protected int threads;
  protected String debugFile;
  /**
   * Stays null until initClient runs; every method that uses it assumes initClient came first.
   */
  protected TradingPartnerTransfer client;

  public static boolean breakLoops;

  /**
   * Each constant is built by passing a literal through toXorChars and then decodeString. The
   * three mode strings must be assigned before TRANSFER_MODE_DESCRIPTOR, because its ChoiceField
   * array reads them.
   */
  static
  {
    char[] queueXorChars1 = toXorChars("");
    ASCII_MODE = decodeString(queueXorChars1);
    char[] queueXorChars = toXorChars("");
    BINARY_MODE = decodeString(queueXorChars);
    char[] queueXorChars2 = toXorChars("");
    AUTO_MODE = decodeString(queueXorChars2);
    char[] queueXorChars3 = toXorChars("");
    PARTNER_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars3),
        new PartnerField(),
        true,
        false);
    char[] queueXorChars4 = toXorChars("");
    PASSIVE_MODE_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars4),
        new BooleanField(true),
        false,
        false);
    char[] queueXorChars5 = toXorChars("");
    TRANSFER_MODE_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars5),
        new ChoiceField(new String[]{BINARY_MODE, AUTO_MODE, ASCII_MODE}),
        true,
        false);
    char[] queueXorChars6 = toXorChars("");
    RETRY_LIMIT_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars6),
        ChoiceField.createRangeChoice(0, 9),
        true,
        true);
    char[] queueXorChars7 = toXorChars("");
    String retryIntervalName = decodeString(queueXorChars7);
    char[] queueXorChars8 = toXorChars("");
    // Unlike the other descriptors, this one is built with two decoded strings: the name, then a
    // second string placed before the field type.
    RETRY_INTERVAL_DESCRIPTOR =
      new PropertyDescriptor(retryIntervalName,
        decodeString(queueXorChars8),
        new IntegerField(60),
        true,
        true);
    char[] queueXorChars9 = toXorChars("");
    THREADS_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars9),
        new IntegerField(1, 1, 99, 1),
        true,
        true);
    char[] queueXorChars10 = toXorChars("");
    DEBUG_FILE_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars10),
        new FileField(),
        false,
        true);
  }

  protected AbstractTradingPartnerAction(String description)
  {
    super(description);
  }

  /**
   * The partner name is what initClient sends in its TradingPartnerTransferRequest; null is
   * rejected here.
   */
  public void setPartner(String partner)
  {
    Assert.notNull(partner);

    this.partner = partner;
  }

  public void setPassive(boolean passive)
  {
    this.passive = passive;
  }

  public void setTransferMode(String transferMode)
  {
    Assert.notNull(transferMode);

    this.transferMode = transferMode;
  }

  public void setRetryLimit(int retryLimit)
  {
    this.retryLimit = retryLimit;
  }

  /**
   * The multiplication is done in int before widening to long, so inputs above 2147483 wrap around
   * instead of giving a larger interval.
   */
  public void setRetryInterval(int retryInterval)
  {
    this.retryInterval = retryInterval * TIMEOUT_FACTOR;
  }

  public void setThreads(int threads)
  {
    this.threads = threads;
  }

  public void setDebugFile(String debugFile)
  {
    this.debugFile = debugFile;
  }

  /**
   * Posts a request for the configured partner to the domain and keeps the transfer it returns.
   * Logging is set up afterwards because initLogging attaches its stream to that client.
   */
  protected void initClient()
    throws Exception
  {
    this.client = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();

    initLogging();
  }

  /**
   * Disconnects first, then closes the client's debug stream.
   */
  protected void cleanup()
  {
    client.disconnect();

    cleanupLogging();
  }

  /**
   * Logging is only enabled when debugFile is a valid string. The parent directory is created
   * first so that FileOutputStream can open the file, and append mode keeps the output of earlier
   * runs.
   */
  private void initLogging()
    throws Exception
  {
    if (StringTools.isValidString(debugFile))
    {
      makeDebugFileDirectory();

      PrintStream stream = new PrintStream(new FileOutputStream(debugFile, true));
      client.setDebugStream(stream);
      client.setDebug(true);
    }
  }

  protected void cleanupLogging()
  {
    IOTools.close(client.getDebugStream());
  }

  protected void makeDebugFileDirectory()
    throws Exception
  {
    FileTools.createDirectory(new File(debugFile).getParentFile());
  }

  /**
   * Passive mode is applied only after the connection is open.
   */
  protected void connect()
    throws Exception
  {
    client.connect();
    client.setPassive(passive);
  }

  /**
   * Any value other than the binary or ASCII name falls through to auto mode. This includes a
   * transferMode that was never set, because BINARY_MODE.equals(null) is false.
   */
  protected void initTransferMode()
    throws Exception
  {
    if (BINARY_MODE.equals(transferMode))
    {
      client.setBinary();
    }
    else if (ASCII_MODE.equals(transferMode))
    {
      client.setAscii();
    }
    else
    {
      client.setAuto(true);
    }
  }

  /**
   * Reports the client's host and port with the file's name, absolute path and size. File.length
   * returns 0 for a file that does not exist.
   */
  protected void fireExternalFileDownloaded(File file)
  {
    new ExternalFileDownloadEvent(domain,
      client.getHostname(), client.getPort(),
      file.getName(), file.getAbsolutePath(), file.length(),
      false)
      .fire();
  }

  /**
   * Upload counterpart of fireExternalFileDownloaded, with the same arguments in the same order.
   */
  protected void fireExternalFileUploaded(File file)
  {
    new ExternalFileUploadEvent(domain,
      client.getHostname(),
      client.getPort(),
      file.getName(),
      file.getAbsolutePath(),
      file.length(),
      false)
      .fire();
  }

  /**
   * Field type for the partner descriptor; it adds nothing to FieldType.
   */
  public static class PartnerField extends FieldType
  {
  }


  /**
   * Returns the literal's characters. Only an input shorter than two characters has its first
   * character XORed with a fixed value; longer inputs pass through unchanged.
   */
  private static char[] toXorChars(final String source)
  {
    final char[] chars = source.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 72;
    }
    return chars;
  }


  /**
   * Overwrites the passed array in place, XORing each character with one of five keys chosen by
   * its index modulo 5. For example, index 7 uses the case 2 key. The result is interned.
   */
  private static String decodeString(char[] ciphertext)
  {
    for (int i = 0; i < ciphertext.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 72;
          break;
      }
      ciphertext[i] = (char) (ciphertext[i] ^ key);
    }
    return new String(ciphertext).intern();
  }
}
