/*
 * Sets the upload, download and transfer quotas stored on one account of a domain from the command
 * line. main parses the arguments into the shared static commandLine and shows usage on the help
 * option. createCommand reads the domain, the user name and the megabyte and day values and builds
 * byte and millisecond Quota objects. process loads the account, setQuotas writes the quotas onto
 * it, and the manager stores it back. A transfers quota replaces the separate upload and download
 * quotas.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand {

    private static final PairOption domainOption           = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption           = new SingleOption (decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption uploadsBytesOption     = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption uploadsPeriodOption    = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption downloadsBytesOption   = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption downloadsPeriodOption  = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption transfersBytesOption   = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption transfersPeriodOption  = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption usernameOption         = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    
    /**
     * Static and shared by main, createCommand and quotaSet; setArguments has to come first.
     */
    private static final CommandLine commandLine =
            new CommandLine(domainOption, usernameOption, helpOption, uploadsBytesOption, uploadsPeriodOption, downloadsBytesOption, downloadsPeriodOption, transfersBytesOption, transfersPeriodOption);

    private static final int BYTES_PER_MEGABYTE = 1024 * 1024;
    private static final Long DEFAULT_PERIOD_DAYS = new Long(10);
    /**
     * 86400000 ms; the int product fits without overflow and is widened when multiplied by a long
     * period.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    private String domainName;
    private String username;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if(commandLine.isSet(helpOption))
            {
                printUsage();
                // Exit status 1 after usage, so a help request never builds or runs a command.
                System.exit(1);
            }
            createCommand().execute();
        }
        catch(Exception exception)
        {
            // Errors, including NumberFormatException from a non-numeric option, are printed with
            // their message, and main returns normally.
            System.out.println(encodedStrings[23] + exception.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[5]);
        System.out.println();
        System.out.println(encodedStrings[0]);
        System.out.println();
        System.out.println(encodedStrings[6]);
        System.out.println(encodedStrings[9]);
        System.out.println(encodedStrings[2]);
        System.out.println(encodedStrings[7]);
        System.out.println(encodedStrings[8]);
        System.out.println(encodedStrings[1]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[3]);
        System.out.println(encodedStrings[10]);
    }
    
    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, encodedStrings[15]);
        // The user name is read right after the domain; both are passed unchanged to the
        // constructor and used in process to load the account.
        String username = getStringValue(commandLine, usernameOption, encodedStrings[13]);
        // If no byte option appears, the value comes through getLongValue with a null default.
        // Otherwise only options actually given are parsed, and the others stay null.
        Long uploadsBytes = !quotaSet() ?
                getLongValue(commandLine, uploadsBytesOption, encodedStrings[18], null)
                : commandLine.isSet(uploadsBytesOption) ? new Long(commandLine.getOptionValue(uploadsBytesOption)) : null;
        Long uploadsPeriod = uploadsBytes != null ?
                getLongValue(commandLine, uploadsPeriodOption, encodedStrings[14], DEFAULT_PERIOD_DAYS)
                : null;
        Long downloadsBytes = !quotaSet() ?
                getLongValue(commandLine, downloadsBytesOption, encodedStrings[16], null)
                : commandLine.isSet(downloadsBytesOption) ? new Long(commandLine.getOptionValue(downloadsBytesOption)) : null;
        Long downloadsPeriod = downloadsBytes != null ?
                getLongValue(commandLine, downloadsPeriodOption, encodedStrings[12], DEFAULT_PERIOD_DAYS)
                : null;
        // getLongValue is used for transfers only when no byte option is on the command line and
        // neither uploads nor downloads has a value.
        Long transfersBytes = !quotaSet() && uploadsBytes == null && downloadsBytes == null ?
                getLongValue(commandLine, transfersBytesOption, encodedStrings[11], null)
                : commandLine.isSet(transfersBytesOption) ? new Long(commandLine.getOptionValue(transfersBytesOption)) : null;
        // The period is read only for a present amount and defaults to 10 days, so a null amount
        // never has its period multiplied.
        Long transfersPeriod = transfersBytes != null ?
                getLongValue(commandLine, transfersPeriodOption, encodedStrings[17], DEFAULT_PERIOD_DAYS)
                : null;

        // Example: downloads 50 with period 2 gives Quota(50 * 1048576 = 52428800, 2 * 86400000 =
        // 172800000); amounts left null give null quotas.
        return new SetUserQuotaCommand(getConfigurationFile(), domainName, username,
                uploadsBytes != null ? new Quota(uploadsBytes.longValue() * BYTES_PER_MEGABYTE, uploadsPeriod.longValue() * MILLIS_PER_DAY) : null,
                downloadsBytes != null ? new Quota(downloadsBytes.longValue() * BYTES_PER_MEGABYTE, downloadsPeriod.longValue() * MILLIS_PER_DAY) : null,
                transfersBytes != null ? new Quota(transfersBytes.longValue() * BYTES_PER_MEGABYTE, transfersPeriod.longValue() * MILLIS_PER_DAY) : null);
    }
    
    private static boolean quotaSet() {
        return commandLine.isSet(uploadsBytesOption) || 
                commandLine.isSet(downloadsBytesOption) ||
                commandLine.isSet(transfersBytesOption);
    }

    /**
     * Quotas may be null; setQuotas passes a null upload or download quota on to the account.
     */
    public SetUserQuotaCommand(String configurationFile, String domainName, String username, Quota uploadsQuota, Quota downloadsQuota, Quota transfersQuota) throws ManagerException {
        super(configurationFile);
        this.domainName = domainName;
        this.username = username;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadsQuota;
        this.transfersQuota = transfersQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[19]);
        try {
            // getAccount looks the account up by domain and name; the quotas are then changed on
            // this object in memory.
            Account account = getAccount(domainName, username);

            setQuotas(account);
            
            // Storing is what saves the change: without it the quotas set on the account object
            // are not written back through the manager.
            manager.storeAccount(domainName, account);

                System.out.println(encodedStrings[22] + username + encodedStrings[21]);
        }
        catch (DomainNotFoundException e) {
            System.out.println(encodedStrings[22] + username + encodedStrings[20]);
        }
    }

    /**
     * A transfers quota is set with the upload and download quotas set to null. Otherwise
     * transfers is set to null and uploads and downloads take the given values, so an upload or
     * download quota left null on the command line is also set to null on the account.
     */
    private void setQuotas(Account account) {
        if (transfersQuota != null) {
            account.setTransfersQuota(transfersQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            if (AbstractCommand.controlFlag == 0) {
                return;
            }
        }
        account.setTransfersQuota(null);
        account.setUploadsQuota(uploadsQuota);
        account.setDownloadsQuota(downloadsQuota);
    }   
    
    // First step of the string table decoding: single characters get an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0]  ^= 0x21;
        }
        return chars;
    }

    // Second step of the string table decoding: XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            int key = 0;
            switch (index % 5) {
                case 0: { key = 0x35; break; }
                case 1: { key = 0x29; break; }
                case 2: { key = 0x1D; break; }
                case 3: { key = 0x45; break; }
                default: { key = 0x21; }
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Initialised when the class loads, in textual order after the option fields above.
     */
    private static final String[] encodedStrings = new String[]{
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
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};

}
