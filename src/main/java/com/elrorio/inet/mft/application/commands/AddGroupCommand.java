/*
 * Provides a command-line entry point that stores a group with a local root directory in a domain.
 * main fills the shared static commandLine, prints usage and exits on the help option, and
 * otherwise createCommand gathers domain, group name, root path, alias, parsed permissions and the
 * strict-create flag and calls execute. Its process override checks for an existing group through
 * groupExists and either stops with a message or stores a new Group built around a
 * VirtualLocalFileDescriptor. Printed text comes from the messages array, built at class load by
 * decodeString.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddGroupCommand extends AbstractCommand {

	private static final PairOption   domainOption       = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption   groupNameOption    = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption   rootPathOption     = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption   aliasOption        = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption   permissionsOption  = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption strictCreateOption = new SingleOption(decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption helpOption         = new SingleOption(decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	/**
	 * Registers all seven options in one array; any option read by createCommand or
	 * getAccessPermissions must be in this list.
	 */
	private static final CommandLine  commandLine        = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, groupNameOption, rootPathOption, aliasOption, permissionsOption, strictCreateOption, helpOption}));
	private final        String       domainName;
	private final        String       groupName;
	private final        String       rootPath;
	private final        String       alias;
	private final        AccessPermissions permissions;
	private final        boolean       strictCreate;

	/**
	 * Entries are read by position in main, printUsage, createCommand, getAccessPermissions and
	 * process, so indices must stay aligned with those uses.
	 */
	private static final String[] messages = new String[]{
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars(""))
	};

	/**
	 * @param args arguments to construct command object with
	 */
	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);
			if(commandLine.isSet(helpOption)) {
				printUsage();
				System.exit(1);
			}
			createCommand().execute();
		} catch(Exception e) {
			// Prints every failure after the messages[18] prefix; main then returns normally.
			System.out.println(messages[18] + e.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(messages[12]);
		System.out.println();
		System.out.println(messages[17]);
		System.out.println();
		System.out.println(messages[13]);
		System.out.println(messages[15]);
		System.out.println(messages[14]);
		System.out.println(messages[11]);
		System.out.println(messages[16]);
		System.out.println(messages[10]);
		System.out.println(messages[9]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain       = getStringValue(commandLine, domainOption, messages[0]);
		String groupName    = getStringValue(commandLine, groupNameOption, messages[3]);
		String rootPath     = getStringValue(commandLine, rootPathOption, messages[2]);
		String alias        = getStringValue(commandLine, aliasOption, messages[1]);
		AccessPermissions permissions  = getAccessPermissions();
		// The field is the inverse of the flag: giving the option sets strictCreate to false,
		// leaving it out sets true.
		boolean            strictCreate = !commandLine.isSet(strictCreateOption);
		return new AddGroupCommand(getConfigurationFile(), domain, groupName, rootPath, alias, permissions, strictCreate);
	}

	/**
	 * Without the option this returns a default AccessPermissions; with it, any failure while
	 * reading or parsing the value is replaced by a new exception carrying only messages[8], so
	 * that text is all main prints.
	 */
	private static AccessPermissions getAccessPermissions() throws Exception {
		if(!commandLine.isSet(permissionsOption)) {
			return new AccessPermissions();
		}
		try {
			String permissionsValue = commandLine.getOptionValue(permissionsOption);
			return new com.elrorio.inet.vfs.AccessPermissionsParser().parse(permissionsValue);
		} catch(Exception e) {
			throw new Exception(messages[8]);
		}
	}

	public AddGroupCommand(String configurationFile, String domainName, String groupName,
						   String rootPath, String alias, AccessPermissions permissions, boolean strictCreate)
			throws ManagerException {
		super(configurationFile);
		this.domainName = domainName;
		this.groupName = groupName;
		this.alias = alias;
		this.rootPath = rootPath;
		this.permissions = permissions;
		this.strictCreate = strictCreate;
	}

	@Override
	protected void process() throws Exception {
		// The early return needs both an existing group and the flag on the command line
		// (strictCreate false). Without the flag, strictCreate is true and process goes on to
		// storeGroup even when the group already exists.
		if(groupExists() && !strictCreate) {
			System.out.println(messages[5]);
			return;
		}

		System.out.println(messages[6]);

		String localRootPath = rootPath;
		// The descriptor combines the root path, parsed permissions and alias with a PgpEncryption
		// backed by a new PgpFileKeyProvider.
		VirtualLocalFileDescriptor rootDir =
				new VirtualLocalFileDescriptor(localRootPath, permissions, alias, true,
											   new PgpEncryption(new PgpFileKeyProvider(), false));
		Group group = new Group(groupName, rootDir);
		manager.storeGroup(domainName, group);

		System.out.println(messages[7] + groupName + messages[4]);
	}

	/**
	 * Existence is judged by whether the inherited getGroup lookup succeeds; only
	 * GroupLookupException maps to false, and any other exception propagates out of process.
	 */
	private boolean groupExists() throws Exception {
		try {
			getGroup(domainName, groupName);
			return true;
		} catch(GroupLookupException e) {
			return false;
		}
	}
	/**
	 * Input of two or more characters is returned as a plain copy; a single char is XORed with
	 * 0x62, the key decodeString uses at index 4 of each five-char cycle.
	 */
	private static char[] toObfuscatedChars(String input) {

		char[] chars = input.toCharArray();
		if(chars.length < 2){
			chars[0] ^= 0x62;
		}

		return chars;
	}

	/**
	 * Same scheme as in AddDomainCommand but with keys 71, 74, 62, 67 and 0x62 by index mod 5; for
	 * example index 6 gives 6 % 5 = 1 and key 74. The interned result lets equal strings share one
	 * instance.
	 */
	private static String decodeString(char[] data) {

		for(int i = 0,len=data.length; i < len; ++i){
			char salt;
			switch (i%5){

				case 0:
					salt =  71;
					break;

				case 1:
					salt =  74;
					break;

				case 2:
					salt =  62;
					break;

				case 3:
					salt =  67;
					break;

				default:
					salt =  0x62;
			}
			data[i] ^= salt;
		}

		return new String(data).intern();
	}

}
