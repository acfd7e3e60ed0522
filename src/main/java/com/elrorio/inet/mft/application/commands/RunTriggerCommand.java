/*
 * Command-line tool that asks the management service to fire one named trigger in one named
 * domain. main loads the arguments into the static commandLine, and createCommand reads the domain
 * and trigger names into a new instance. execute is inherited from AbstractCommand, and process
 * holds this command's work. process checks that the domain's event service holds a trigger with
 * that name whose event class is CurrentTimeEvent, and only then calls the manager. Every
 * user-visible text, option names included, is built by decode when the class loads.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class RunTriggerCommand extends AbstractCommand {

    private final static Option domainOption;
    private final static Option triggerOption;
    private final static SingleOption helpOption;
    private final static CommandLine commandLine;
    private final String domainName;
    private final String triggerName;
    
    /**
     * Usage, error and success texts, looked up by index; entries 8, 9 and 10 are format strings
     * that receive the trigger name and, for 9 and 10, the domain name.
     */
    private static final String[] messages = new String[]{
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))
    };

    static {

        domainOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        triggerOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        helpOption = new SingleOption(
                decode(xorChars("")),
                false, Integer.MAX_VALUE);

        // The parser knows only these three options; main must call setArguments before isSet or
        // any value lookup reads from it.
        commandLine = new CommandLine(
                domainOption, triggerOption, helpOption);
    }

    /**
     * The exit status is 0 only after execute returns normally. The help path, an
     * IllegalArgumentException (which prints usage) and any other exception (printed as
     * messages[0] plus its message) all fall through to status 1.
     */
    public static void main(String[] args) {
        try {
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
            System.out.println(messages[0] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[5]);
        System.out.println(messages[7]);
        System.out.println(messages[6]);
    }

    /**
     * Each name is read with its own message for getStringValue, and both are bound to the file
     * returned by getConfigurationFile.
     */
    private static RunTriggerCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption,
                messages[1]);
        String triggerName = getStringValue(commandLine, triggerOption,
                messages[2]);
        return new RunTriggerCommand(getConfigurationFile(), domainName,
                triggerName);
    }

    public RunTriggerCommand(String serverConfig, String domainName, String triggerName) throws ManagerException {
        super(serverConfig);
        this.domainName = domainName;
        this.triggerName = triggerName;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = manager.getDomain(domainName);
        Trigger[] triggers = getTriggers(domainDescriptor);
        // A domain without an event service descriptor gets null from getTriggers, so it fails the
        // same way as a domain with an empty trigger list.
        if ((triggers == null) || (triggers.length == 0)) {
            throw new Exception(String.format(messages[10], domainName));
        }
        // Names are matched exactly and case-sensitively; if names repeat, the first trigger in
        // array order wins.
        Trigger trigger = findNamed(triggerName, triggers);
        if (trigger == null) {
            throw new Exception(String
                    .format(messages[9], triggerName, domainName));
        }
        // Only triggers whose event class is exactly CurrentTimeEvent may be run by hand, because
        // the identity comparison rejects subclasses.
        if (!isCurrentTimeBased(trigger)) {
            throw new Exception(messages[11]);
        }
        // The manager is given the two names rather than the Trigger found above, so the checks
        // above only decide whether this request is sent.
        manager.runTrigger(domainName, triggerName);
        System.out.printf(messages[8], triggerName);
    }

    private boolean isCurrentTimeBased(Trigger trigger) {
        return CurrentTimeEvent.class == trigger.getEventClass();
    }

    private Trigger[] getTriggers(DomainDescriptor domainDescriptor) {
        EventServiceDescriptor eventDescriptor = domainDescriptor.findServiceDescriptor(EventServiceDescriptor.class);
        return eventDescriptor != null ? eventDescriptor.getTriggers() : null;
    }

    private Trigger findNamed(String triggerName, Trigger[] triggers) {
        for (Trigger trigger : triggers) {
            if (trigger.getName().equals(triggerName)) {
                return trigger;
            }
        }
        return null;
    }

    /**
     * Turns the literal into a mutable array for decode. A one-character literal is first XORed
     * with 3, and decode then applies 79 at index 0, so its net key is 79 ^ 3 = 76.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 3;
        return chars;
    }

    // XORs each character in place with a repeating five-value key
    private static String decode(char[] chars) {
        int limit;
        char[] value;
        int i;
        for (i = 0, limit = (value = chars).length; i < limit; i++) {
            int key;
            // The key depends on position modulo 5: index 6 uses 44 (6 % 5 = 1), and index 9 falls
            // to the default, 3. XOR is its own inverse, so the same key sequence undoes the
            // transform.
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 44;
                    break;

                case 2:
                    key = 90;
                    break;

                case 3:
                    key = 111;
                    break;

                default:
                    key = 3;
                    break;
            }

            value[i] = (char) (value[i] ^ key);
        }

        // The caller's array has been overwritten at this point; interning makes equal decoded
        // texts share one String instance.
        return new String(chars).intern();
    }

}
