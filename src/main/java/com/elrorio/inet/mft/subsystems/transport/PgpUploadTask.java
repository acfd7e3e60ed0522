/*
 * Encrypts a virtual file with PGP and writes the result as a sibling file, as a Runnable that
 * start() hands to the executor. run() resolves the target entry, opens both streams and then gets
 * a public key. It obtains the key by passing itself to the source's key provider, which reaches
 * one of the two handle overloads. It then encrypts, marks the source as secured and fires a
 * FileUploadEvent marked successful; any Throwable instead gives a warning and an event marked
 * failed. targetEntry, input, output, publicKey and encrypter are filled in that order during one
 * run and shared by the private steps.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.GetPgpKeystoreRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileImpl;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Encrypts an uploaded file with PGP on the executor and fires the resulting upload event.
 */
public class PgpUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {

  private static final String pathFormat;
  private static final PgpFactory pgpFactory;
  /**
   * Passed as the last argument to every Encrypter that this class creates.
   */
  private static final boolean verifyKeys = true;
  private static final boolean strictMode = true;

  private final EventContext eventContext;
  private final TransportAddress sourceAddress;
  private final TransportAddress targetAddress;
  private final String fileName;
  private final Account account;
  private final VirtualFileTree fileSystem;
  private final VirtualFile sourceEntry;
  private final long size;
  private final Map<String, Object> eventProperties;
  private final ExecutorService executor;
  private final Logger logger;
  /**
   * Set by resolvePaths. It stays null if the failure happens before that step.
   */
  private VirtualFile targetEntry;
  private InputStream input;
  private OutputStream output;
  /**
   * Set only by one of the handle overloads during acceptKeyProvider. createEncrypter reads it
   * right after.
   */
  private PGPPublicKey publicKey;
  private Encrypter encrypter;
  private static final String[] strings;

  static {
    String[] values = new String[4];
    pathFormat = decode(prepare(""));
    values[0] = decode(prepare(""));
    values[1] = decode(prepare(""));
    values[2] = decode(prepare(""));
    values[3] = decode(prepare(""));
    strings = values;
    pgpFactory = new DefaultPgpFactory();
  }

  public PgpUploadTask(EventContext eventContext, OperationContext context, VirtualFile sourceEntry, long size,
                       Map<String, Object> eventProperties, ExecutorService executor) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    this.sourceAddress = context.sourceAddress;
    this.targetAddress = context.targetAddress;
    this.fileName = context.fileName;
    this.account = context.account;
    this.fileSystem = context.fileSystem;
    Assert.notNull(sourceEntry);
    this.sourceEntry = sourceEntry;
    this.size = size;
    Assert.notNull(eventProperties);
    this.eventProperties = eventProperties;
    Assert.notNull(executor);
    this.executor = executor;
    logger = Logger.getLogger(strings[1]);
  }

  /**
   * Success is fired only after open and transfer both complete. A Throwable from any of the three
   * steps, including fireSuccess itself, is logged and followed by fireFailure. The finally block
   * closes the streams on every path, so a run that fails midway does not leave the source or
   * target open.
   */
  public void run() {
    try {
      open();
      transfer();
      fireSuccess();
    } catch (Throwable e) {
      logError(e);
      fireFailure();
    } finally {
      cleanup();
    }
  }

  /**
   * The Future is discarded. run() catches every Throwable itself, so failures surface only as the
   * failure event and the log.
   */
  public void start() {
    executor.submit(this);
  }

  /**
   * Reads a key file from the same VirtualFileTree. PGPUtil.getDecoderStream accepts both armored
   * and binary key data. The first key whose isEncryptionKey() is true wins. In strict mode only
   * the first key of the first ring is examined: a ring whose first key is signing-only fails,
   * even if a later subkey could encrypt. Without strict mode every key of every ring is tried
   * before the exception is thrown.
   */
  public void handle(FileKeyProvider keyProvider) throws Exception {
    boolean strict = TransportFlags.strict;
    VirtualFile keyFile = fileSystem.getFile(keyProvider.getFile());
    InputStream input = keyFile.openInputStream(0L);
    try {
      InputStream decoderInput = PGPUtil.getDecoderStream(input);
      PGPPublicKeyRingCollection keyRingCollection = new PGPPublicKeyRingCollection(decoderInput);
      Iterator rings = keyRingCollection.getKeyRings();
      parseKeyRings:
      while (rings.hasNext()) {
        Iterator keys = ((PGPPublicKeyRing) rings.next()).getPublicKeys();
        parseKeys:
        while (keys.hasNext()) {
          PGPPublicKey key = (PGPPublicKey) keys.next();
          if (key.isEncryptionKey()) {
            publicKey = key;
            return;
          }
          if (strict) {
            // Leaves only the inner loop; the matching check after the loop then ends the scan of
            // further rings.
            break parseKeys;
          }
        }
        if (strict) {
          break parseKeyRings;
        }
      }
      // Reached when no encryption key was found. The key file path is formatted into the message.
      throw new Exception(String.format(strings[0], keyProvider.getFile()));
    } finally {
      // The key file stream is closed whether a key was found, none matched or parsing threw.
      IOTools.close(input);
    }
  }

  public void handle(ServerKeyProvider keyProvider) throws Exception {
    String keyAlias = keyProvider.getKeyAlias();
    // Fetches the server keystore by posting a request on the event context, then looks the alias
    // up in it. A missing alias yields null, which is turned into an exception below.
    publicKey = eventContext.post(new GetPgpKeystoreRequest()).getKeystore().findEncryptionKey(keyAlias);
    if (publicKey == null) {
      throw new Exception(String.format(strings[3], keyAlias));
    }
  }

  /**
   * The order matters. The target path must exist before the output stream can open. The key
   * lookup happens last, so a missing key fails after both streams are open; run's finally then
   * closes them.
   */
  private void open() throws Exception {
    resolvePaths();
    openInput();
    openOutput();
    createEncrypter();
  }

  /**
   * The streams are closed before setSecured. The source is flagged only when encryption returned
   * without throwing.
   */
  private void transfer() throws Exception {
    encrypter.encrypt(input, output);
    closeStreams();
    sourceEntry.setSecured(true);
  }

  private void fireSuccess() {
    // The success event carries targetEntry, the encrypted file.
    new FileUploadEvent(eventContext, sourceAddress, targetAddress, fileName, account, targetEntry, size,
                        eventProperties, true).fire();
  }

  private void fireFailure() {
    // The failure event carries sourceEntry, because targetEntry may still be null when
    // resolvePaths failed.
    new FileUploadEvent(eventContext, sourceAddress, targetAddress, fileName, account, sourceEntry, size,
                        eventProperties, false).fire();
  }

  private void logError(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[2], e);
    }
  }

  private void cleanup() {
    closeStreams();
  }

  private void resolvePaths() throws Exception {
    String path = PathUtils.parentPath(sourceEntry.getPath());
    VirtualFile currentDirectory = fileSystem.getFile(path);
    // The target sits in the same directory as the source. Its name is pathFormat formatted with
    // the source name.
    targetEntry = fileSystem.getFile(currentDirectory.resolve(String.format(pathFormat, sourceEntry.getName())).getPath());
  }

  private void openInput() throws Exception {
    input = sourceEntry.openInputStream(0L);
  }

  private void openOutput() throws Exception {
    output = targetEntry.openOutputStream(0L);
  }

  private void createEncrypter() throws Exception {
    acceptKeyProvider();
    // The key comes from acceptKeyProvider, which must run first, or publicKey is still null here.
    encrypter = pgpFactory.createEncrypter(publicKey, null, "", false, true, verifyKeys);
  }

  private void closeStreams() {
    IOTools.close(input);
    IOTools.close(output);
  }

  private void acceptKeyProvider() throws Exception {
    ((VirtualFileImpl)sourceEntry).getVfsContext().getKeyProvider().accept(this);
  }

  // string constant decoding
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x72;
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
          key = 120;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
