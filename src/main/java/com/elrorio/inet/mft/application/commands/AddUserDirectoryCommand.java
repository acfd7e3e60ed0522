/*
 * Attaches a local directory to an existing user account as a resource at a given virtual path,
 * then stores the account back into its domain. main loads the arguments into the shared static
 * CommandLine, and createCommand reads the domain, username, path, directory and optional
 * permissions from it to build the command. process fetches the account, replaces any resource
 * that has the same path with a new PGP-encrypted local descriptor, stores the account and prints
 * a confirmation. Output goes directly to System.out through the strings table.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Iterator;
import java.util.List;

public class AddUserDirectoryCommand extends AbstractCommand {

  private static final PairOption domainOption = new PairOption(
      decode(toXorChars("")),
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );
  private static final PairOption usernameOption = new PairOption(
      decode(toXorChars("")),
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );
  private static final PairOption pathOption = new PairOption(
      decode(toXorChars("")),
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );
  private static final PairOption directoryOption = new PairOption(
      decode(toXorChars("")),
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );
  private static final PairOption permissionsOption = new PairOption(
      decode(toXorChars("")),
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );
  private static final SingleOption helpOption = new SingleOption(
      decode(toXorChars("")), false, Integer.MAX_VALUE
  );

  /**
   * A single static CommandLine holds all six options. setArguments in main must run before any
   * isSet or getOptionValue call reads from it.
   */
  private static final CommandLine commandLine = new CommandLine(
      CollectionTools.array(new AbstractOption[]{domainOption, usernameOption, pathOption, directoryOption, permissionsOption, helpOption})
  );

  private final String domain;
  private final String username;
  private final String path;
  private final String directory;
  private final AccessPermissions permissions;

  public AddUserDirectoryCommand(String configurationFile, String domain, String username, String path, String directory, AccessPermissions permissions)
      throws ManagerException {
    super(configurationFile);
    this.domain = domain;
    this.username = username;
    this.path = path;
    this.directory = directory;
    this.permissions = permissions;
  }

  public static void main(String[] args) {
    try {
      // Only a completed execute reaches exit status 0. Help, usage errors and other failures all
      // fall through to the final System.exit(1).
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
      } else {
        createCommand().execute();
        System.exit(0);
      }
    } catch (IllegalArgumentException e) {
      printUsage();
    } catch (Exception e) {
      // Other exceptions are shown only as a prefix text plus the exception message, without a
      // stack trace.
      System.out.println(strings[4] + e.getMessage());
    }
    System.exit(1);
  }

  private static void printUsage() {
    // The usage text is printed in this fixed index order, with a blank line after each of the
    // first two entries.
    System.out.println(strings[9]);
    System.out.println();
    System.out.println(strings[11]);
    System.out.println();
    System.out.println(strings[5]);
    System.out.println(strings[6]);
    System.out.println(strings[10]);
    System.out.println(strings[12]);
    System.out.println(strings[7]);
    System.out.println(strings[8]);
  }

  private static AbstractCommand createCommand() throws Exception {
    // Each required value is read with its own strings entry passed as the third argument to
    // getStringValue.
    String domain = getStringValue(commandLine, domainOption, strings[3]);
    String username = getStringValue(commandLine, usernameOption, strings[2]);
    String path = getStringValue(commandLine, pathOption, strings[1]);
    String directory = getStringValue(commandLine, directoryOption, strings[0]);
    AccessPermissions permissions = getAccessPermissions();

    return new AddUserDirectoryCommand(getConfigurationFile(), domain, username, path, directory, permissions);
  }

  /**
   * With the option absent, a default AccessPermissions is used. A parse failure is replaced by an
   * exception carrying only the fixed strings[13] text; the original error is not kept as its
   * cause.
   */
  private static AccessPermissions getAccessPermissions() throws Exception {
    if (!commandLine.isSet(permissionsOption)) {
      return new AccessPermissions();
    }

    try {
      String accessPermissions = commandLine.getOptionValue(permissionsOption);
      return new AccessPermissionsParser().parse(accessPermissions);
    } catch (Exception e) {
      throw new Exception(strings[13]);
    }
  }

  @Override
  protected void process() throws Exception {
    try {
      Account account = getAccount(domain, username);
      System.out.println(strings[14]);
      VirtualFileDescriptor[] resources = account.getResources();
      account.setResources(addPath(resources));
      manager.storeAccount(domain, account);
      System.out.println(strings[17] + directory + strings[16] + username + strings[18]);
    } catch (DomainNotFoundException ex) {
      System.out.println(strings[19] + username + strings[15]);
    }
  }

  /**
   * Every existing descriptor whose path equals the new path is removed, and the new one is
   * appended at the end. For example, resources [/a, /b] with path /a become [/b, new /a], so a
   * path never appears twice.
   */
  private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
    List<VirtualFileDescriptor> list = CollectionTools.list(descriptors);
    for (Iterator<VirtualFileDescriptor> iterator = list.iterator(); iterator.hasNext(); ) {
      VirtualFileDescriptor descriptor = iterator.next();
      if (path.equals(descriptor.getPath())) {
        iterator.remove();
      }
    }

    // The new resource uses the permissions parsed from the command line, or the defaults, and the
    // same PGP file-key encryption that AddUserCommand gives new accounts.
    list.add(new VirtualLocalFileDescriptor(path, permissions, directory, true, new PgpEncryption(new PgpFileKeyProvider(), false)));

    return list.toArray(new VirtualFileDescriptor[list.size()]);
  }

  private static final String[] strings = {
      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars("")),

      decode(toXorChars(""))
  };

  /**
   * A value shorter than two chars has its first char XORed with 0x34 before decode applies its
   * own key.
   */
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x34;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string literal with a repeating five-value key
  private static String decode(char[] chars) {
    // Keys repeat every five positions; for example, index 6 gives 6 % 5 = 1 and key 20. The char
    // array is overwritten in place and the built String is interned.
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 82;
          break;
        default:
          key = 52;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
