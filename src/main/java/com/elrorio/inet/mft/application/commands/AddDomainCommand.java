/*
 * Provides a command-line entry point that adds a new domain and starts it. main parses arguments
 * into the shared static commandLine, prints usage and exits on the help option, and otherwise
 * builds an AddDomainCommand from the domain, log path and store path options and calls execute.
 * Its process override rejects a name that already exists, builds a DomainDescriptor with a fixed
 * set of service descriptors, stores it and then starts it by name. All user-facing text comes
 * from the messages array, whose entries are built at class load by decodeString.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Arrays;

public class AddDomainCommand extends AbstractCommand {

	/**
	 * Each option is a static singleton registered in commandLine below, and is passed back to
	 * commandLine to read its value.
	 */
	private static final PairOption  domainOption    = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption  logPathOption   = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final PairOption  storePathOption = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption helpOption     = new SingleOption(decodeString(toObfuscatedChars("")), false, Integer.MAX_VALUE);
	/**
	 * Shared by main and createCommand; setArguments must run before any getStringValue call reads
	 * from it.
	 */
	private static final CommandLine  commandLine    = new CommandLine(domainOption, logPathOption, storePathOption, helpOption);
	/**
	 * Copied from the command line by createCommand and read only by process and
	 * createDomainDescriptor.
	 */
	private final        String       domainName;
	private final        String       logPath;
	private final        String       storePath;

	/**
	 * Entries are read by position in main, printUsage, createCommand, process and
	 * createDomainDescriptor, so reordering or removing one changes the text printed or passed at
	 * every one of those indices.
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
				// Without this exit, control would fall through to createCommand after the usage
				// text; the status is 1 even when help was asked for.
				System.exit(1);
			}
			createCommand().execute();
		} catch(Exception e) {
			// Every failure, including a duplicate domain name, ends here: the message is printed
			// after the messages[13] prefix and main returns normally instead of rethrowing.
			System.out.println(messages[13] + e.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(messages[3]);
		System.out.println();
		System.out.println(messages[1]);
		System.out.println();
		System.out.println(messages[0]);
		System.out.println(messages[2]);
		System.out.println(messages[4]);
		System.out.println(messages[5]);
	}

	private static AbstractCommand createCommand() throws Exception {
		// Each value is read with its own message string from messages, so the three calls differ
		// only in option and message index.
		String domain = getStringValue(commandLine, domainOption, messages[12]);
		String logPath = getStringValue(commandLine, logPathOption, messages[11]);
		String storePath = getStringValue(commandLine, storePathOption, messages[10]);
		return new AddDomainCommand(getConfigurationFile(), domain, logPath, storePath);
	}

	/**
	 * @param configurationFile configuration file
	 * @param domainName        name of domain
	 * @param logPath           path to log
	 * @param storePath         path to store
	 */
	public AddDomainCommand(String configurationFile, String domainName, String logPath, String storePath) throws ManagerException {
		// Can fail with ManagerException, which is why the constructor declares it.
		super(configurationFile);
		this.domainName = domainName;
		this.logPath = logPath;
		this.storePath = storePath;
	}

	@Override
	protected void process() throws Exception {

		// Exact, case-sensitive match against the current names via a linear search; on a match
		// the domain name itself becomes the exception message that main prints.
		if (Arrays.asList(manager.getDomainNames()).contains(domainName)) {
			throw new ManagerException(domainName);
		}
		System.out.println(messages[16] + domainName + messages[15]);

		DomainDescriptor domain = createDomainDescriptor();

		// The descriptor is stored before startDomain is called with the same name.
		manager.storeDomain(domain);
		manager.startDomain(domainName);

		System.out.println(messages[14] + domainName + messages[17]);
	}

	private DomainDescriptor createDomainDescriptor() {
		DomainDescriptor domain = new DomainDescriptor(domainName, "");
		domain.addServiceDescriptor(new FileStoreServiceDescriptor(storePath));
		domain.addServiceDescriptor(new FileLogServiceDescriptor(logPath, messages[8], 0L));
		domain.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
		domain.addServiceDescriptor(new StatisticsServiceDescriptor());
		domain.addServiceDescriptor(new ReportServiceDescriptor());
		domain.addServiceDescriptor(new ResourceServiceDescriptor());
		domain.addServiceDescriptor(new EventServiceDescriptor());
		// Two rules are added, each with its own first message and a shared messages[9] second
		// argument.
		domain.addServiceDescriptor(new IPAccessServiceDescriptor(new IPAccessRule[]{new IPAccessRule(messages[6], messages[9], true),
				new IPAccessRule(messages[7], messages[9], true)}));
		domain.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
		domain.addServiceDescriptor(new PasswordServiceDescriptor());
		domain.addServiceDescriptor(new AccountTemplateServiceDescriptor());
		domain.addServiceDescriptor(new DropZoneServiceDescriptor());
		domain.addServiceDescriptor(new WebThemeServiceDescriptor());
		domain.addServiceDescriptor(new TradingPartnerServiceDescriptor());
		domain.addServiceDescriptor(new AddressBookServiceDescriptor());
		return domain;
	}
	/**
	 * Input of two or more characters comes back as a plain copy; a one-character input has its
	 * char XORed with 0xf, the same key decodeString uses at every fifth index, before
	 * decodeString applies its own key.
	 */
	private static char[] toObfuscatedChars(String input) {

		char[] chars = input.toCharArray();
		if(chars.length < 2){
			chars[0] ^= 0xf;
		}

		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by index mod 5, so the key pattern repeats every
	 * five chars; index 7 gives 7 % 5 = 2 and key 109, which positions 2 and 3 share. XOR is its
	 * own inverse, so applying the same keys twice restores the input. The result is interned, so
	 * equal results share one String instance.
	 */
	private static String decodeString(char[] data) {

		for(int i = 0,len=data.length; i < len; ++i){
			char salt;
			switch (i%5){

				case 0:
					salt =  60;
					break;

				case 1:
					salt =  123;
					break;

				case 2:
					salt =  109;
					break;

				case 3:
					salt =  109;
					break;

				default:
					salt =  0xf;
			}
			data[i] ^= salt;
		}

		return new String(data).intern();
	}

}
