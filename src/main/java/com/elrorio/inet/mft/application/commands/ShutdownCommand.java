/*
 * Shuts down every domain the manager knows by pausing all of them and then polling until each has
 * no current sessions, at which point that domain is stopped. main shows usage for the flag
 * argument or for invalid arguments. Otherwise it reads the configuration file and runs execute,
 * and it ends the JVM with status 0 or 1. process runs its steps in order: load the names, pause
 * every domain, then wait. The domainNames list is shared across these steps and shrinks as
 * domains stop.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timeout;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;

import java.util.List;

public class ShutdownCommand extends AbstractCommand {

    /**
     * 10 seconds between checks; a Timeout is waited on before each check, so shutdown takes at
     * least one interval even when no sessions are open.
     */
    private static final long POLL_INTERVAL_MS = 10000;
    private final Console console;
    /**
     * Filled by initDomainsList and emptied by waitUntilDomainsStopped; the wait loop ends only
     * when it is empty.
     */
    private List<String> domainNames;

    public static void main(String[] args) {
        Console console = Console.systemConsole();
        try {
            if (FlagArgument.isFlagPresent(args)) {
                showUsage(console);
                if (AbstractCommand.controlFlag == 0) {
                    System.exit(0);
                }
            }
            String configurationFile = configurationFile(console);
            new ShutdownCommand(configurationFile, console).execute();
            System.exit(0);
        }
        catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        }
        catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(encodedStrings[4]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public ShutdownCommand(String configurationFile, Console console) throws ManagerException {
        super(configurationFile);
        // The console is needed for every log line, so a null console is rejected here in the
        // constructor.
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        initDomainsList();
        // Pausing comes before the wait, so getStoppedDomains can then look for domains whose
        // sessions reach zero.
        pauseDomains();
        waitUntilDomainsStopped();
        logOperationCompleted();
    }

    private void initDomainsList() throws Exception {
        domainNames = CollectionTools.newLinkedList();
        for (DomainDescriptor domainDescriptor : manager.getDomains()) {
            domainNames.add(domainDescriptor.getName());
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
    }
    

    private void pauseDomains() throws Exception {
        for (String domainName : domainNames) {
            manager.pauseDomain(domainName);
            logDomainPaused(domainName);
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
    }

    private void waitUntilDomainsStopped() throws Exception {
        // An empty domain list skips the loop at once. A domain whose session count never reaches
        // zero keeps the loop polling.
        while (!domainNames.isEmpty()) {
            Timeout timeout = new Timeout(POLL_INTERVAL_MS);
            timeout.waitUntilExceeded();
            
            List<String> stoppedDomains = getStoppedDomains();
            // Stopped names are collected first and removed after getStoppedDomains returns,
            // because removing from domainNames during its for-each would throw
            // ConcurrentModificationException.
            domainNames.removeAll(stoppedDomains);
            
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
    }

	private List<String> getStoppedDomains() throws ManagerException {
		List<String> stoppedDomains = CollectionTools.newLinkedList();
        for (String domainName : domainNames) {
            // A domain is stopped only once it reports zero current sessions; domains with open
            // sessions stay in the list for the next poll.
            if (manager.getDomainStatistics(domainName).getCurrentSessions() == 0) {
            	manager.stopDomain(domainName);
                stoppedDomains.add(domainName);
                logDomainStopped(domainName);
            }
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
		return stoppedDomains;
	}

    private void logOperationStarted() {
        console.println(encodedStrings[1]);
    }

    private void logDomainPaused(String domainName) {
        console.printf(encodedStrings[0], domainName);
    }

    private void logDomainStopped(String domainName) {
        console.printf(encodedStrings[3], domainName);
    }

    private void logOperationCompleted() {
        console.println(encodedStrings[2]);
    }

    
    // First step of the string table decoding: single characters get an extra XOR
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0]  ^= 0x5E;
        }
        return chars;
    }

    // Second step of the string table decoding: XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            int key = 0;
            switch (index % 5) {
                case 0: { key = 0x55; break; }
                case 1: { key = 0x75; break; }
                case 2: { key = 0x70; break; }
                case 3: { key = 0x26; break; }
                default: { key = 0x5E; }
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[]{
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars(""))};

}
