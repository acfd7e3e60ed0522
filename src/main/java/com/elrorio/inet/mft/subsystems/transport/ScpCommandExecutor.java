/*
 * Turns an SCP command line arriving on an SSH channel into a transfer running on the executor.
 * execute parses the command and wraps the channel in an ScpConnection using the message codec. It
 * then picks one ScpTransfer subclass from the command options and submits a CommandTask, so the
 * call returns before any data moves. The naming crosses over: a READ command builds the Upload
 * classes and a WRITE command builds the Download classes. Every transfer shares this executor's
 * file system and buffer size, plus the OperationContext registered for the connection.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.CommandOption;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.ssh.ChannelConnection2;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpCommandExecutor implements CommandLineExecutor {

  private static final String defaultPath;
  private static final String defaultName;
  private static final int startOffset = 0;
  private static final int noLimit = -1;

  private final CommandLine.Formatter formatter;
  private final DataCodec<Message> messageCodec;
  private final ServerContext fileSystem;
  private final ExecutorService executor;
  private final int bufferSize;
  private final Logger logger;
  private static final String[] strings;

  static {
    String[] values = new String[6];
    defaultPath = decode(prepare(""));
    defaultName = decode(prepare(""));
    values[0] = decode(prepare(""));
    values[1] = decode(prepare(""));
    values[2] = decode(prepare(""));
    values[3] = decode(prepare(""));
    values[4] = decode(prepare(""));
    values[5] = decode(prepare(""));
    strings = values;
  }

  public ScpCommandExecutor(CommandLine.Formatter formatter, DataCodec<Message> messageCodec, ServerContext fileSystem,
                            ExecutorService executor, int bufferSize) {
    Assert.notNull(formatter);
    this.formatter = formatter;
    Assert.notNull(messageCodec);
    this.messageCodec = messageCodec;
    Assert.notNull(fileSystem);
    this.fileSystem = fileSystem;
    Assert.notNull(executor);
    this.executor = executor;
    // Rejects zero and negative buffer sizes at construction, before any transfer can be built
    // with them.
    Assert.greater(bufferSize, 0L, strings[1]);
    this.bufferSize = bufferSize;
    logger = Logger.getLogger(strings[2]);
  }

  /**
   * Only parsing and operation setup can fail here; those failures are logged and rethrown as
   * ExecutionException. Errors during the transfer itself occur later on the executor thread and
   * never reach this caller.
   */
  public void execute(String command, ConnectionContext context, Channel channel) throws ExecutionException {
    logCommand(command);
    try {
      CommandLine params = parseCommand(command);
      ScpTransfer operation = createOperation(params, new ScpConnection(new ChannelConnection2(channel), messageCodec),
                                              context);
      executor.submit(new CommandTask(this, operation, channel));
    } catch (Exception e) {
      logFailure(e);
      throw new ExecutionException(e);
    }
  }

  private CommandLine parseCommand(String command) throws Exception {
    return formatter.parse(command);
  }

  /**
   * READ is tested first, so a command line carrying both READ and WRITE is handled as a read. A
   * READ with RECURSIVE or a wildcard path goes to the pattern or directory path, otherwise to a
   * single file. A WRITE with RECURSIVE or TARGET_DIRECTORY receives a directory tree, otherwise a
   * single file. A command with neither option fails, with the command line appended to the
   * message.
   */
  private ScpTransfer createOperation(CommandLine scpCmdLine, ScpConnection connection,
                                      ConnectionContext connectionContext) throws Exception {
    if (CommandOption.READ.in(scpCmdLine)) {
      ParsedPath localPath = ParsedPath.parse(scpCmdLine.path);
      return CommandOption.RECURSIVE.in(scpCmdLine) || localPath.nameMatcher != null ?
              createPatternDownload(scpCmdLine, localPath, connectionContext, connection) :
              createDownload(scpCmdLine, connectionContext, connection);
    }
    if (CommandOption.WRITE.in(scpCmdLine)) {
      return CommandOption.RECURSIVE.in(scpCmdLine) || CommandOption.TARGET_DIRECTORY.in(scpCmdLine) ?
              createRecursiveUpload(scpCmdLine, connectionContext, connection) :
              createUpload(scpCmdLine, connectionContext, connection);
    }
    throw new Exception(strings[3] + scpCmdLine);
  }

  private ScpTransfer createPatternDownload(CommandLine scpCmdLine, ParsedPath localPath,
                                            ConnectionContext connectionContext, ScpConnection connection)
          throws Exception {
    OperationContext context = getOperationContext(connectionContext);
    boolean preserveAttrs = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(scpCmdLine);
    return localPath.nameMatcher != null ? new PatternFileUpload(connection, fileSystem, context, localPath.directory,
                                                                 localPath.nameMatcher, preserveAttrs, defaultName,
                                                                 bufferSize) :
            new DirectoryUpload(connection, fileSystem, context, scpCmdLine.path, preserveAttrs, defaultPath, defaultName,
                                bufferSize);
  }

  private ScpTransfer createDownload(CommandLine scpCmdLine, ConnectionContext connectionContext,
                                     ScpConnection connection) throws Exception {
    OperationContext context = getOperationContext(connectionContext);
    boolean preserveAttrs = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(scpCmdLine);
    return new FileUpload(connection, fileSystem, context, scpCmdLine.path, preserveAttrs, defaultName, bufferSize);
  }

  private ScpTransfer createRecursiveUpload(CommandLine scpCmdLine, ConnectionContext connectionContext,
                                            ScpConnection connection) throws Exception {
    OperationContext context = getOperationContext(connectionContext);
    boolean preserveAttrs = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(scpCmdLine);
    return new DirectoryDownload(connection, fileSystem, context, scpCmdLine.path, preserveAttrs, bufferSize);
  }

  private ScpTransfer createUpload(CommandLine scpCmdLine, ConnectionContext connectionContext,
                                   ScpConnection connection) throws Exception {
    OperationContext context = getOperationContext(connectionContext);
    boolean preserveAttrs = CommandOption.PRESERVE_FILE_ATTRIBUTES.in(scpCmdLine);
    return new FileDownload(connection, fileSystem, context, scpCmdLine.path, preserveAttrs, bufferSize);
  }

  private OperationContext getOperationContext(ConnectionContext connectionContext) throws Exception {
    // The OperationContext is looked up from the registry by the connection context and cast
    // without a check.
    return (OperationContext)OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);
  }

  private void logCommand(String command) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, strings[5] + command);
    }
  }

  private void logFailure(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[0], e);
    }
  }

  /**
   * Package-private, not private: CommandTask receives this executor, so code outside this class
   * can log through it.
   */
  void logWarning(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[4], e);
    }
  }

  // string constant decoding
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5e;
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
          key = 79;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 30;
          break;
        default:
          key = 94;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
