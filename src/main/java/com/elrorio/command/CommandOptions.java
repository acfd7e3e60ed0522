/*
 * Turns command-line arguments into an immutable option set. Ten fixed named options and a list of
 * arbitrary pair options go together to the default CommandLineService, whose parse fills the
 * shared static option objects. The values are then read back into a new CommandOptions, and the
 * arbitrary options that were present become its variables map. toConnectionConfig maps the result
 * into FtclTransferParameters. The static counters stateCounter and AbstractEvent.a are read and
 * bumped across parse, the list builders and toString, and a nonzero stateCounter cuts both
 * arbitrary-option loops short after their first entry.
 */
package com.elrorio.command;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.ext.ArbitraryPairOption;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.Option;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CommandOptions {
  /**
   * The option objects are static and hold the parse results, so every parse call reuses them and
   * their values are only meaningful after service.parse has run.
   */
  private static final PairOption<String> hostOption;
  private static final PairOption<String> userOption;
  private static final PairOption<Integer> portOption;
  private static final PairOption<Long> timeoutOption;
  private static final PairOption<String> passphraseOption;
  private static final PairOption<String> remoteDirOption;
  private static final PairOption<Boolean> sftpOption;
  private static final PairOption<String> localPathOption;
  private static final PairOption<Boolean> passiveOption;
  private static final PairOption<String> proxyOption;

  public static final String defaultLabel;

  private static final String emptyValue = "";

  /**
   * Upper bound on how many arbitrary options newOptionList creates per parse.
   */
  private static final int initialOptionCount = 20;

  public final String host;
  public final String username;
  public final Integer port;
  public final Time timeout;
  public final String passphrase;
  public final String remoteDir;
  public final Boolean sftp;
  public final String localPath;
  public final Boolean passiveMode;
  public final String proxy;
  public final ReservableMap variables;

  public static CommandOptions parse(String[] args) throws InvalidArgumentsException {
    int counter = stateCounter;
    CommandLineService service = CommandLineService.defaultService();

    // The arbitrary options are created before the array so that buildVariables can read these
    // same objects after parsing.
    List<ArbitraryPairOption> arbitraries = newOptionList();
    Option[] allOptions = toOptionArray(arbitraries);

    service.parse(args, allOptions);

    ReservableMap applicationVariables = buildVariables(arbitraries);

    // Only the host is read with the no-argument value(), matching its option being created with
    // true in the static block, and the constructor also rejects a null host. The timeout is
    // wrapped only when given, e.g. 30 becomes Time.seconds(30); otherwise it stays null.
    CommandOptions options = new CommandOptions(
          hostOption.value(),
          userOption.value(null),
          portOption.value(null),
          timeoutOption.present() ? Time.seconds(timeoutOption.value()) : null,
          passphraseOption.value(null),
          remoteDirOption.value(null),
          sftpOption.value(null),
          localPathOption.value(null),
          passiveOption.value(null),
          proxyOption.value(null),
          applicationVariables
    );
    // stateCounter is incremented only here, and only when AbstractEvent.a is nonzero.
    if (AbstractEvent.a != 0) {
      counter++;
      stateCounter = counter;
    }
    return options;
  }

  private static Option[] toOptionArray(List<ArbitraryPairOption> arbitraries) {
    // The list is copied into a LinkedList because the list from Arrays.asList is fixed-size and
    // addAll on it would throw. Fixed options come first, so with 20 arbitraries the array has 30
    // entries.
    List<Option> options = new LinkedList<Option>(Arrays.asList(hostOption, userOption, portOption, timeoutOption,
          passphraseOption, remoteDirOption, sftpOption, localPathOption, passiveOption, proxyOption));

    options.addAll(arbitraries);

    return options.toArray(new Option[options.size()]);
  }

  private static List<ArbitraryPairOption> newOptionList() {
    int counter = stateCounter;
    List<ArbitraryPairOption> arbitraries = new ArrayList<ArbitraryPairOption>(initialOptionCount);

    // Every option gets the same name from emptyValue; if stateCounter was nonzero on entry, the
    // loop stops after one option.
    for (int i = 0; i < initialOptionCount; i++) {
      String name = emptyValue;
      ArbitraryPairOption option = new ArbitraryPairOption(name);
      arbitraries.add(option);
      if (counter != 0) {
        break;
      }
    }

    return arbitraries;
  }

  private static ReservableMap buildVariables(List<ArbitraryPairOption> arbitraries) {
    int counter = stateCounter;
    ReservableMap variables = new ReservableMap();

    // Only options the parser marked present become variables, keyed by option name; with a
    // nonzero stateCounter only the first option is examined.
    for (ArbitraryPairOption opt : arbitraries) {
      if (opt.present()) {
        variables.put(opt.name(), opt.value());
      }
      if (counter != 0) {
        break;
      }
    }

    return variables;
  }

  public CommandOptions(String host, String username, Integer port, Time timeout, String passphrase, String remoteDir,
                        Boolean sftp, String localPath, Boolean passiveMode, String proxy, ReservableMap variables) {
    // The host is required here, while every other field may be null.
    Parameters.assertNotNull(host);
    this.host = host;
    this.username = username;
    this.port = port;
    this.timeout = timeout;
    this.passphrase = passphrase;
    this.remoteDir = remoteDir;
    this.sftp = sftp;
    this.localPath = localPath;
    this.passiveMode = passiveMode;
    this.proxy = proxy;
    this.variables = variables;
  }

  public FtclTransferParameters toConnectionConfig() {
    // A null or false sftp both select FTP; only an explicit true selects SFTP.
    Protocol protocol = (sftp != null) && sftp ? Protocol.SFTP : Protocol.FTP;

    // A null passiveMode counts as passive, so passive mode is off only when it is explicitly
    // false. A null localPath gives a null File.
    return new FtclTransferParameters(protocol, username, port, timeout, passphrase, remoteDir, null, null,
          (passiveMode == null) || passiveMode, null, null, (localPath != null) ? new File(localPath) : null,
          null, null, null, null, null, null, null, null, null, null);
  }

  @Override
  public String toString() {
    int counter = stateCounter;
    // Labels are taken by index in the order 0, 2, 1, 7, 6, 4, 5, 8, 3, 10, 9, so each buffer slot
    // in the static block belongs to one field; reassigning slots changes which field a label
    // precedes.
    String text = strings[0] + host + '\'' +
          strings[2] + username + '\'' +
          strings[1] + port +
          strings[7] + timeout +
          strings[6] + passphrase + '\'' +
          strings[4] + remoteDir + '\'' +
          strings[5] + sftp +
          strings[8] + localPath + '\'' +
          strings[3] + passiveMode +
          strings[10] + proxy + '\'' +
          strings[9] + variables + '}';
    // When stateCounter is nonzero, each toString call increments AbstractEvent.a, and that in
    // turn lets later parse calls increment stateCounter.
    if (counter != 0) {
      int eventCounter = AbstractEvent.a;
      eventCounter++;
      AbstractEvent.a = eventCounter;
    }
    return text;
  }

  static {
    // strings is assigned only after all eleven slots, indices 0 through 10 as used by toString,
    // are filled.
    String[] buffer = new String[11];
    defaultLabel = decodeString(decodeChars(""));
    buffer[0] = decodeString(decodeChars(""));
    buffer[1] = decodeString(decodeChars(""));
    buffer[2] = decodeString(decodeChars(""));
    buffer[3] = decodeString(decodeChars(""));
    buffer[4] = decodeString(decodeChars(""));
    buffer[5] = decodeString(decodeChars(""));
    buffer[6] = decodeString(decodeChars(""));
    buffer[7] = decodeString(decodeChars(""));
    buffer[8] = decodeString(decodeChars(""));
    buffer[9] = decodeString(decodeChars(""));
    buffer[10] = decodeString(decodeChars(""));
    strings = buffer;

    // Each option is created with its name and a required flag; only the host option passes true.
    hostOption = PairOption.stringOption(decodeString(decodeChars("")), true);
    userOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    portOption = PairOption.integerOption(decodeString(decodeChars("")), false);
    timeoutOption = PairOption.longOption(decodeString(decodeChars("")), false);

    passphraseOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    remoteDirOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    sftpOption = PairOption.booleanOption(decodeString(decodeChars("")), false);
    localPathOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    passiveOption = PairOption.booleanOption(decodeString(decodeChars("")), false);
    proxyOption = PairOption.stringOption(decodeString(decodeChars("")), false);
  }

  private static char[] decodeChars(String chars) {
    char[] letters = chars.toCharArray();
    if (letters.length < 2) {
      letters[0] = (char) (letters[0] ^ 0x16);
    }
    return letters;
  }

  // XOR-decodes the characters with a five-value repeating key
  private static String decodeString(char[] letters) {
    // Position 8 gives 8 % 5 = 3, so key 123.
    for (int i = 0; i < letters.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 22;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }

  /**
   * This field is public and mutable, and parse, newOptionList, buildVariables and toString all
   * read it, so any code that sets it changes how many arbitrary options are created and read.
   */
  public static int stateCounter;
  private static final String[] strings;
}
