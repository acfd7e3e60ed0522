/*
 * A command-line tool that adds a local directory to a group's resources in the management
 * configuration and saves the group again. main loads the arguments into the shared static
 * commandLine. If help is asked for it prints usage and exits; otherwise createCommand reads the
 * option values and builds an instance whose execute, from AbstractCommand, is then called.
 * process loads the group and passes its resource array through addPath, which replaces any
 * descriptor for the same virtual path with a new PGP-encrypted local descriptor. It then stores
 * the group through the manager.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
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

public class AddGroupDirectoryCommand extends AbstractCommand {

    /**
     * All options are static and built in the static block, so main, createCommand and
     * getAccessPermissions all read the same parsed arguments through commandLine.
     */
    private static final PairOption groupOption;
    private static final PairOption directoryOption;
    private static final PairOption pathOption;
    private static final PairOption localPathOption;

    private static final PairOption permissionsOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;

    /**
     * Values for one invocation, fixed at construction and read by process and addPath.
     */
    private final String groupName;
    private final String directoryName;
    private final String path;
    private final String localPath;
    private final AccessPermissions permissions;
    /**
     * Message table read by position: usage lines, error prefixes, progress text and the
     * per-option values passed to getStringValue, so reordering entries changes which text is
     * printed where.
     */
    private static final String[] strings = {decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

    static {
        // The options must be created before commandLine at the end of this block, because the
        // array built there captures their current references.
        groupOption = new PairOption(decodeString(toXoredChars("")), decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        directoryOption = new PairOption(decodeString(toXoredChars("")), decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        pathOption = new PairOption(decodeString(toXoredChars("")), decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        localPathOption = new PairOption(decodeString(toXoredChars("")), decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        permissionsOption = new PairOption(decodeString(toXoredChars("")), decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(decodeString(toXoredChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(
                CollectionTools.array(new AbstractOption[]{groupOption, directoryOption, pathOption, localPathOption, permissionsOption, helpOption}));
    }

    /**
     * Any exception from parsing, option lookup or execute is caught and printed as a single line,
     * and main then returns without calling System.exit.
     */
    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption)) {
                printUsage();
                // The help path exits with status 1, not 0.
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            // Only the exception message is printed, after the prefix strings[1]; the stack trace
            // and cause are dropped.
            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[3]);
        System.out.println();
        System.out.println(strings[2]);
        System.out.println();
        System.out.println(strings[9]);
        System.out.println(strings[7]);
        System.out.println(strings[6]);
        System.out.println(strings[4]);
        System.out.println(strings[8]);
        System.out.println(strings[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        // Each value is fetched through getStringValue, with its own message from the table; the
        // configuration file path comes from getConfigurationFile.
        String groupName = getStringValue(commandLine, groupOption, strings[19]);
        String directoryName = getStringValue(commandLine, directoryOption, strings[16]);
        String path = getStringValue(commandLine, pathOption, strings[18]);
        String localPath = getStringValue(commandLine, localPathOption, strings[17]);

        AccessPermissions permissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigurationFile(), groupName, directoryName, path, localPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        // With no permissions option, a default AccessPermissions is used rather than a parse
        // result.
        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }

        try {
            String value = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsParser().parse(value);
        } catch (Exception e) {
            // Any failure while reading or parsing the value is replaced by one generic exception
            // carrying strings[0], so the original cause is not kept.
            throw new Exception(strings[0]);
        }
    }

    public AddGroupDirectoryCommand(String cf, String g, String d, String p, String l, AccessPermissions ap) throws ManagerException {
        // The superclass constructor takes the configuration file path and may throw
        // ManagerException before any field is set.
        super(cf);
        groupName = g;
        directoryName = d;
        path = p;
        localPath = l;
        permissions = ap;
    }

    @Override
    protected void process() throws Exception {
        try {
            // Steps run in order: lookup, resource rewrite, store. A GroupLookupException is
            // reported with the directory name, and nothing is stored in that case.
            System.out.println(strings[15]);
            Group group = getGroup(groupName, directoryName);
            // addPath returns a new array, and the group's resource list is replaced as a whole.
            group.setResources(addPath(group.getResources()));
            // The group is stored under groupName only after its resources have been rewritten.
            manager.storeGroup(groupName, group);
            System.out.println(strings[13] + localPath + strings[14] + directoryName + strings[10]);
        } catch (GroupLookupException e) {
            System.out.println(strings[12] + directoryName + strings[11]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] vfds) {
        // Works on a list copy of the current descriptors; path must be non-null because it is the
        // receiver of equals. For example, resources [/a, /b] with path /a become [/b, /a].
        List newVfds = CollectionTools.list(vfds);

        // Drop any existing descriptor for the same path before adding the new one
        Iterator iterator = newVfds.iterator();
        while (iterator.hasNext()) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator.next();
            // Every descriptor with the same path is removed, so the new one never sits beside an
            // older entry for that path.
            if (path.equals(descriptor.getPath())) iterator.remove();
            if (breakFlag != 0) break;
        }

        // The new descriptor is always appended at the end, with the parsed permissions, the local
        // path and a PGP encryption setup backed by a new PgpFileKeyProvider.
        newVfds.add(new VirtualLocalFileDescriptor(path, permissions, localPath, true,
                new PgpEncryption(new PgpFileKeyProvider(), false)));
        // Passing an array sized to the list yields a correctly typed VirtualFileDescriptor[] for
        // setResources.
        return (VirtualFileDescriptor[]) newVfds.toArray(new VirtualFileDescriptor[newVfds.size()]);
    }

    // Decodes an encoded string literal
    private static char[] toXoredChars(String text) {
        // A one-character input has that character XORed with 69 first; longer input is passed on
        // unchanged.
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 69);
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Walks from the last index down to 0 and XORs each character in place with a key chosen
        // by i % 5 (0→12, 1→16, 2→110, 3→106, 4→69). Index 7, for example, uses 110. The result is
        // interned, so equal texts share one instance.
        for (int i = chars.length - 1; i >= 0; i--) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 12);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 16);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 110);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 69);
                    break;
            }


        }
        return new String(chars).intern();
    }
}
