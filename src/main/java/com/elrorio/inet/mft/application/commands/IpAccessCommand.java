/*
 * Administers per-domain IP access rules from the command line. main parses the options into the
 * shared static commandLine, createCommand turns them into an IpAccessCommand, and execute then
 * runs process against the manager. With the list option only the domain is read, and process
 * prints that domain's rules. Otherwise an address mask and an allow/deny keyword are read, and
 * process changes or adds the matching rule and writes the domain's whole rule array back.
 * Exceptions lead to exit status 1; a run without the help option that finishes execute exits with
 * 0.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IpAccessCommand extends AbstractCommand
{
    /**
     * The two keywords are declared above the options because allowDenyOption reads them during
     * static initialization. Declared below it, they would still be null when that option is
     * built.
     */
    private static final String
            denyKeyword = decodeString(encodeChars("")),
            allowKeyword = decodeString(encodeChars(""));


    private static final Option
            domainOption = new PairOption( decodeString(encodeChars("")), decodeString(encodeChars("")), false, Integer.MAX_VALUE ),
            addressOption = new PairOption( decodeString(encodeChars("")), decodeString(encodeChars("")), false, Integer.MAX_VALUE ),
            allowDenyOption = new MutuallyExclusiveOption( new String[] {denyKeyword, allowKeyword}, false, Integer.MAX_VALUE ),
            listOption = new SingleOption( decodeString(encodeChars("")), false, Integer.MAX_VALUE ),
            helpOption = new SingleOption( decodeString(encodeChars("")), false, Integer.MAX_VALUE );
    /**
     * Shared by main and createCommand. main calls setArguments on it before createCommand reads
     * any option value from it.
     */
    private static final CommandLine commandLine = new CommandLine(domainOption, addressOption, allowDenyOption, listOption, helpOption);

    /**
     * An IllegalArgumentException thrown while parsing or building the command prints usage. Any
     * other exception prints messages[0] followed by its message. Both paths then reach the exit
     * with status 1.
     */
    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption))
            {
                printUsage();
                if (controlFlag != 0)
                {
                    createCommand().execute();
                    System.exit(0);
                }
            }
            else
            {
                createCommand().execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e)
        {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }

        System.exit(1);
    }

    /**
     * The domain is read first. In list mode the address and allow/deny values are never
     * requested, so the two-argument constructor leaves addressMask null and process only prints
     * the list.
     */
    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        String domain = getStringValue(commandLine, domainOption, messages[3]);

        if (commandLine.isSet(listOption)) {
            return new IpAccessCommand(getConfigurationFile(), domain);
        }

        String addressMask = getStringValue(commandLine, addressOption, messages[5]);

        String allowDenyValue = "";
        // The loop starts from an empty string, which equals neither keyword, so the body runs at
        // least once. It calls getStringValue again until the value equals one of the two
        // keywords.
        while (!allowDenyValue.equals(denyKeyword) && !allowDenyValue.equals(allowKeyword))
        {
            allowDenyValue = getStringValue(commandLine, allowDenyOption, messages[2] + addressMask + messages[1] + denyKeyword + messages[6] + allowKeyword + messages[4]);
            if (controlFlag != 0)
                break;
        }

        // Any value other than the allow keyword yields allowed false, so the deny keyword maps to
        // false.
        return new IpAccessCommand(getConfigurationFile(), domain, addressMask, allowKeyword.equals(allowDenyValue));
    }

    private static void printUsage() {
        System.out.println(messages[27]);
        System.out.println();
        System.out.println(messages[26] + commandLine);
        System.out.println();
        System.out.println(messages[20]);
        System.out.println();
        System.out.println(messages[19]);
        System.out.println(messages[21]);
        System.out.println(messages[24]);
        System.out.println(messages[25]);
        System.out.println(messages[22]);
        System.out.println(messages[23]);
    }

    /**
     * A null addressMask selects list mode in process. allowed is the state to store on the rule
     * whose mask equals addressMask.
     */
    private String domain;
    private String addressMask;
    private boolean allowed;

    public IpAccessCommand(String configurationFile, String domain) throws ManagerException {
        this(configurationFile, domain, null, false);
    }

    public IpAccessCommand(String configurationFile, String domain, String addressMask, boolean allowed) throws ManagerException {
        super(configurationFile);

        this.domain    = domain;
        this.addressMask  = addressMask;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        // The domain is validated before its rules are read, so an unknown domain fails before
        // getAccessRules or setAccessRules is called.
        assertValidDomain(domain);

        // The array is copied into a LinkedList because a list from Arrays.asList is fixed-size,
        // and addFirst below has to grow it.
        final LinkedList rules = new LinkedList( Arrays.asList(manager.getAccessRules(domain)) );

        if (addressMask != null)
        {
            System.out.println(messages[10]);

            IPAccessRule accessRule = findIpAccessRule(rules, addressMask);

            // Breaking out of this labeled block skips the throw, so the only new rule that
            // reaches setAllowed is a denied one. An unknown mask with allowed true throws, and no
            // rules are written back.
            resolveRule:
            {
                if (accessRule == null)
                {
                    // an unknown address may only be added as a denied rule
                    if (!allowed)
                    {
                        accessRule = new IPAccessRule();
                        accessRule.setAddressMask(addressMask);
                        // A new rule is placed at the front, so it comes first in the array passed
                        // to setAccessRules.
                        rules.addFirst(accessRule);
                        if (controlFlag == 0)
                            break resolveRule;
                    }
                    throw new Exception(messages[9] + addressMask + messages[8]);
                }
            }

            // This applies to either the found rule or the newly added one. The whole list, not
            // just the changed rule, is then written back as an array in its current order.
            accessRule.setAllowed(allowed);
            manager.setAccessRules(domain,(IPAccessRule[]) rules.toArray( new IPAccessRule[rules.size()] ));

            System.out.println(messages[9] + addressMask + messages[11] + (allowed ? messages[12] : messages[7]) + "");
            if (controlFlag == 0)
                return;
        }

        printAccessList(rules);
    }

    /**
     * Linear scan using exact, case-sensitive String.equals; null means no mask matched. When
     * masks repeat, the first match wins: for rules with masks A, B, B, a search for B returns the
     * second rule, not the third.
     */
    private IPAccessRule findIpAccessRule(List rules, String addressMask) throws Exception
    {
        for (int i = 0; i < rules.size(); ++i)
        {
            IPAccessRule accessRule = (IPAccessRule) rules.get(i);

            if ( accessRule.getAddressMask().equals(addressMask) )
            {
                return accessRule;
            }
            if (controlFlag != 0)
                break;
        }

        return null;
    }

    /**
     * Prints a header, then for each rule a blank line followed by its mask, its allowed or denied
     * status and its reason. An empty list prints only the header.
     */
    private void printAccessList(List rules) {
        System.out.println(messages[16]);
        for (int i = 0; i < rules.size(); ++i)
        {
            IPAccessRule accessRule = (IPAccessRule) rules.get(i);

            System.out.println();
            System.out.println(messages[15] + accessRule.getAddressMask());
            System.out.println(messages[18] + (accessRule.isAllowed() ? messages[13] : messages[17]));
            System.out.println(messages[14] + accessRule.getReason());
            if (controlFlag != 0)
                break;
        }
    }

    /**
     * Called only for its effect. The result of descriptorOf is discarded, and any exception it
     * throws propagates out of process.
     */
    private void assertValidDomain(String domain) throws Exception
    {
        descriptorOf(domain);
    }

    private static char[] encodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 31;
        }
        return chars;
    }

    // Removes the repeating XOR mask from an obfuscated string constant.
    private static String decodeString(char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 85;
                    break;
                case 1:
                    chars[i] ^= 34;
                    break;
                case 2:
                    chars[i] ^= 77;
                    break;
                case 3:
                    chars[i] ^= 117;
                    break;
                default:
                    chars[i] ^= 31;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Filled by the static block below. Each index is tied to one print or prompt site, so
     * reordering the entries changes which text appears where.
     */
    private static final String[] messages = new String[28];

    static
    {
        messages[0] = decodeString(encodeChars(""));
        messages[1] = decodeString(encodeChars(""));
        messages[2] = decodeString(encodeChars(""));
        messages[3] = decodeString(encodeChars(""));
        messages[4] = decodeString(encodeChars(""));
        messages[5] = decodeString(encodeChars(""));
        messages[6] = decodeString(encodeChars(""));
        messages[7] = decodeString(encodeChars(""));
        messages[8] = decodeString(encodeChars(""));
        messages[9] = decodeString(encodeChars(""));
        messages[10] = decodeString(encodeChars(""));
        messages[11] = decodeString(encodeChars(""));
        messages[12] = decodeString(encodeChars(""));
        messages[13] = decodeString(encodeChars(""));
        messages[14] = decodeString(encodeChars(""));
        messages[15] = decodeString(encodeChars(""));
        messages[16] = decodeString(encodeChars(""));
        messages[17] = decodeString(encodeChars(""));
        messages[18] = decodeString(encodeChars(""));
        messages[19] = decodeString(encodeChars(""));
        messages[20] = decodeString(encodeChars(""));
        messages[21] = decodeString(encodeChars(""));
        messages[22] = decodeString(encodeChars(""));
        messages[23] = decodeString(encodeChars(""));
        messages[24] = decodeString(encodeChars(""));
        messages[25] = decodeString(encodeChars(""));
        messages[26] = decodeString(encodeChars(""));
        messages[27] = decodeString(encodeChars(""));
    }
}
