/*
 * Builds a domain's upload, download and transfer quotas from the command line and writes them to
 * the domain as restriction services through the manager. main parses the arguments into the
 * shared static commandLine and prints usage and exits on the help option. Otherwise createCommand
 * reads the domain name and the megabyte and day values, turns them into byte and millisecond
 * Quota objects, and the new instance is run with execute. In process, a transfers quota replaces
 * the upload and download quotas. The domain's old quota services are deleted before the new ones
 * are added.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SetDomainQuotaCommand extends AbstractCommand {

    /**
     * The three service descriptor types treated as quotas; process uses it to fetch the domain's
     * current quota services and setRestrictionServices uses it to find the ones to delete.
     */
    private static final Class[] restrictionServiceType =
            {MaxUploadsServiceDescriptor.class, MaxDownloadsServiceDescriptor.class, MaxTransfersServiceDescriptor.class};

    private static final PairOption domainOption          = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption          = new SingleOption (decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption uploadsBytesOption    = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption uploadsPeriodOption   = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption downloadsBytesOption  = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption downloadsPeriodOption = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption transfersBytesOption  = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption transfersPeriodOption = new PairOption   (decode(toXorChars("")), decode(toXorChars("")), false, Integer.MAX_VALUE);
    
    /**
     * Shared by the static main, createCommand and quotaSet, so setArguments must run before any
     * value is read.
     */
    private static final CommandLine commandLine =
            new CommandLine(domainOption, helpOption, uploadsBytesOption, uploadsPeriodOption, downloadsBytesOption, downloadsPeriodOption, transfersBytesOption, transfersPeriodOption);

    /**
     * int, but each use multiplies a long by it, so the product is computed in long: 5 MB gives 5
     * * 1048576 = 5242880 bytes.
     */
    private static final int BYTES_PER_MEGABYTE = 1024 * 1024;
    /**
     * Used only when a byte amount is given without its period: 10 days becomes 10 * 86400000 =
     * 864000000 ms.
     */
    private static final Long DEFAULT_PERIOD_DAYS = new Long(10);
    /**
     * 86400000 fits in an int, so this int product does not overflow before it is widened to long.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    private String domainName;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;

    public static void main(String[] args)
    {
        try
        {
            // Parsing must happen first, because every later isSet and getOptionValue call reads
            // this static state.
            commandLine.setArguments(args);
            if(commandLine.isSet(helpOption))
            {
                printUsage();
                // Exits right after the usage text, so help never reaches createCommand; the exit
                // status is 1 even here.
                System.exit(1);
            }
            createCommand().execute();
        }
        catch(Exception exception)
        {
            // Any failure, including a non-numeric option value, is printed with its message and
            // main then returns without an explicit exit status.
            System.out.println(encodedStrings[0] + exception.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(encodedStrings[16]);
        System.out.println();
        System.out.println(encodedStrings[22]);
        System.out.println();
        System.out.println(encodedStrings[14]);
        System.out.println(encodedStrings[19]);
        System.out.println(encodedStrings[21]);
        System.out.println(encodedStrings[20]);
        System.out.println(encodedStrings[17]);
        System.out.println(encodedStrings[13]);
        System.out.println(encodedStrings[18]);
        System.out.println(encodedStrings[15]);
    }
    
    private static AbstractCommand createCommand() throws Exception {
        // getStringValue with the domain option and a text; how it fills a missing value is not
        // shown here.
        String domainName = getStringValue(commandLine, domainOption, encodedStrings[6]);
        // With no byte option given at all, the value comes from getLongValue with a null default.
        // Otherwise only an explicitly set option counts, and an unset one stays null. new Long
        // throws NumberFormatException on non-numeric text, which main reports.
        Long uploadsBytes = !quotaSet() ?
                getLongValue(commandLine, uploadsBytesOption, encodedStrings[9], null)
                : commandLine.isSet(uploadsBytesOption) ? new Long(commandLine.getOptionValue(uploadsBytesOption)) : null;
        // A period is read only for an amount that exists, and it defaults to 10 days; with no
        // amount the period stays null and is never dereferenced.
        Long uploadsPeriod = uploadsBytes != null ?
                getLongValue(commandLine, uploadsPeriodOption, encodedStrings[10], DEFAULT_PERIOD_DAYS)
                : null;
        Long downloadsBytes = !quotaSet() ?
                getLongValue(commandLine, downloadsBytesOption, encodedStrings[8], null)
                : commandLine.isSet(downloadsBytesOption) ? new Long(commandLine.getOptionValue(downloadsBytesOption)) : null;
        Long downloadsPeriod = downloadsBytes != null ?
                getLongValue(commandLine, downloadsPeriodOption, encodedStrings[12], DEFAULT_PERIOD_DAYS)
                : null;
        // getLongValue is used for transfers only when no byte option was given and neither
        // uploads nor downloads got a value, so transfers is only asked for as the last choice.
        Long transfersBytes = !quotaSet() && uploadsBytes == null && downloadsBytes == null ?
                getLongValue(commandLine, transfersBytesOption, encodedStrings[11], null)
                : commandLine.isSet(transfersBytesOption) ? new Long(commandLine.getOptionValue(transfersBytesOption)) : null;
        Long transfersPeriod = transfersBytes != null ?
                getLongValue(commandLine, transfersPeriodOption, encodedStrings[7], DEFAULT_PERIOD_DAYS)
                : null;

        // Megabytes become bytes and days become milliseconds. Example: uploads 20 with no period
        // gives Quota(20971520, 864000000), and any null amount gives a null quota.
        return new SetDomainQuotaCommand(getConfigurationFile(), domainName,
                uploadsBytes != null ? new Quota(uploadsBytes.longValue() * BYTES_PER_MEGABYTE, uploadsPeriod.longValue() * MILLIS_PER_DAY) : null,
                downloadsBytes != null ? new Quota(downloadsBytes.longValue() * BYTES_PER_MEGABYTE, downloadsPeriod.longValue() * MILLIS_PER_DAY) : null,
                transfersBytes != null ? new Quota(transfersBytes.longValue() * BYTES_PER_MEGABYTE, transfersPeriod.longValue() * MILLIS_PER_DAY) : null);
    }
    
    /**
     * True when at least one byte option appears on the command line; createCommand then reads
     * only the options actually given.
     */
    private static boolean quotaSet() {
        return commandLine.isSet(uploadsBytesOption) || 
                commandLine.isSet(downloadsBytesOption) ||
                commandLine.isSet(transfersBytesOption);
    }

    /**
     * Any of the three quotas may be null; addNewQuotas checks each one before use.
     */
    public SetDomainQuotaCommand(String configurationFile, String domainName, Quota uploadsQuota, Quota downloadsQuota, Quota transfersQuota) throws ManagerException {
        super(configurationFile);
        this.domainName = domainName;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadsQuota;
        this.transfersQuota = transfersQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[5]);
        try {
            DomainDescriptor domainDescriptor = descriptorOf(domainName);
            // Copied into a LinkedList because Arrays.asList returns a fixed-size list, and the
            // iterator removal in removeOldQuotas would otherwise throw
            // UnsupportedOperationException.
            List servicesList = new LinkedList(Arrays.asList(domainDescriptor.findServiceDescriptors(restrictionServiceType)));

            // Old quota entries are dropped before the new ones are added, so the list never holds
            // two services of one quota type.
            removeOldQuotas(servicesList);
            addNewQuotas(servicesList);

            // The list is turned back into an array typed as ServiceDescriptor[] to match
            // setRestrictionServices.
            setRestrictionServices(domainDescriptor, (ServiceDescriptor[]) servicesList.toArray(new ServiceDescriptor[servicesList.size()]));
            System.out.println(encodedStrings[4] + domainName + encodedStrings[3]);
        }
        catch (AccountNotFoundException e) {
            // A missing account is caught here, so the message is printed and process ends without
            // rethrowing.
            System.out.println(encodedStrings[1] + domainName + encodedStrings[2]);
        }
    }   

    /**
     * Replaces the domain's quota services with the given ones as the admin client replaces a service: deletes the
     * old ones, adds the new ones and starts them where the domain runs; the domain's other services stay as they are.
     */
    private void setRestrictionServices(DomainDescriptor domainDescriptor, ServiceDescriptor[] services) throws ManagerException {
        // Asks the descriptor for the quota services again and deletes each one through the
        // manager before any addition, so an old and a new quota of one type are never registered
        // together.
        for (ServiceDescriptor service : domainDescriptor.findServiceDescriptors(restrictionServiceType)) {
            manager.deleteService(domainName, service);
        }
        // The running state is read once, after the deletions; new services are started only when
        // the domain is running, and otherwise they are just added.
        boolean running = manager.getDomainStatistics(domainName).isRunning();
        for (ServiceDescriptor service : services) {
            manager.addService(domainName, service);
            if (running) {
                manager.startService(domainName, service);
            }
        }
    }

    /**
     * Walks the list with an explicit Iterator so that entries can be removed during the walk
     * without a ConcurrentModificationException.
     */
    private void removeOldQuotas(List servicesList) {
        Iterator iterator = servicesList.iterator();
        while (iterator.hasNext()) {
            ServiceDescriptor serviceDescriptor = (ServiceDescriptor) iterator.next();
            if (serviceDescriptor instanceof MaxUploadsServiceDescriptor || serviceDescriptor instanceof MaxDownloadsServiceDescriptor ||
                    serviceDescriptor instanceof MaxTransfersServiceDescriptor) {
                iterator.remove();
            }
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
    }

    /**
     * A transfers quota takes priority and returns early. With transfers 100 and uploads 5 given,
     * only a MaxTransfersServiceDescriptor of 104857600 bytes is added. Without a transfers quota,
     * upload and download services are added for whichever of the two is non-null.
     */
    private void addNewQuotas(List servicesList) {
        if (transfersQuota != null) {
            servicesList.add(new MaxTransfersServiceDescriptor(transfersQuota.getBytes(), transfersQuota.getResetPeriod()));
            return;
        }

        if (uploadsQuota != null) {
            servicesList.add(new MaxUploadsServiceDescriptor(uploadsQuota.getBytes(), uploadsQuota.getResetPeriod()));
        }
        if (downloadsQuota != null) {
            servicesList.add(new MaxDownloadsServiceDescriptor(downloadsQuota.getBytes(), downloadsQuota.getResetPeriod()));
        }
    }
    
    // First step of the string table decoding: single characters get an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0]  ^= 0x7E;
        }
        return chars;
    }

    // Second step of the string table decoding: XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            int key = 0;
            switch (index % 5) {
                case 0: { key = 0x45; break; }
                case 1: { key = 0x58; break; }
                case 2: { key = 0x55; break; }
                case 3: { key = 0x1A; break; }
                default: { key = 0x7E; }
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built at class initialisation. Fields are initialised in textual order, so the methods that
     * read this table must run only after that.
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
            decode(toXorChars(""))};

}
