/*
 * Runs the console session. It prints a welcome, opens the manager and starts the heartbeat, then
 * repeatedly takes the next Command from CommandReader and lets it call back the matching visitor
 * method here, until quit sets finished. CommandReader is built over the static table of command
 * factories. Each Command's accept passes this controller and the reader back. Handlers format
 * text through Resources and print to standard output. Handler failures are printed as messages,
 * while a failure in connect or while reading a command ends run with an exception.
 */
package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.service.Service;

public class ConsoleController implements CommandVisitor,
        InvalidCommandVisitor, ListDomainsVisitor, DomainStatisticsVisitor,
        ListCommandsVisitor, QuitVisitor, StartAllDomainsVisitor,
        NameInputDialog, StartNamedDomainVisitor,
        NameInputPresenter {

    /**
     * Resource keys for every message the controller prints, plus the separator at index 9 used
     * when joining names.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars(""))



    };

    /**
     * The command list shows the factories in this order, and the same shared array is given to
     * every controller's CommandReader.
     */
    private static final CommandFactory[] commands = {
        new ListDomainsCommand(),
        new DomainStatisticsCommand(),
        new ListCommandsCommand(),
        new QuitCommand(),
        new StartAllDomainsCommand(),
        new StartNamedDomainCommand(),
        new StartAllCommand(),
        new StartDomainCommand()
    };

    private final Manager manager;
    private final HeartBeat heartBeat;
    private final Resources resources;
    private final CommandReader dispatcher;

    /**
     * Set only by quit; run checks it before reading each command.
     */
    private boolean finished;

    public ConsoleController(Manager manager, HeartBeat heartBeat, Resources resources) {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;
        Assert.notNull(resources);
        this.resources = resources;
        this.dispatcher = new CommandReader(commands);
if (traceEnabled != 0) {
AbstractEvent.breakRequested++;}
    }

    public void run() throws Exception {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        printWelcome();
        connect();
        // The loop ends only after the command that set finished has been handled; an exception
        // from readCommand or accept leaves run and propagates.
        while(!finished) {
            Command command = dispatcher.readCommand();
            // Double dispatch: accept calls the visitor method for its own type, passing the
            // reader along.
            command.accept(this, dispatcher);
            if(traceEnabled != 0) break;
        }
    }

    /**
     * Handles input that matches no command by printing the menu text.
     */
    public void showMenu(UnrecognizedCommand unrecognizedCommand, CommandReader commandReader) {
        String menu = resources.getString(strings[7]);
        print(menu);
    }

    /**
     * Handles malformed input by printing the help text.
     */
    public void showHelp(InvalidCommand invalidCommand, CommandReader commandReader) {
        String help = resources.getString(strings[19]);
        print(help);
    }

    public void listDomains(ListDomainsAction shellCommand, CommandReader commandReader) {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        try {
            DomainDescriptor[] domainDescriptors = manager.getDomains();
            // A null or empty array prints a separate "none" message instead of an empty list.
            if(domainDescriptors != null && domainDescriptors.length != 0) {
                StringBuilder result = new StringBuilder();
                for(int i=0;i<domainDescriptors.length;i++) {
                    // The separator goes only between names, so domains a, b, c give a, separator,
                    // b, separator, c.
                    if(i > 0) {
                        result.append(strings[9]);
                    }
                    DomainDescriptor descriptor = domainDescriptors[i];
                    result.append(descriptor.getName());
                    if(traceEnabled != 0) break;
                }
                String resultList = resources.getString(strings[10], result.toString());
                print(resultList);
            }
            else {
                String resultList = resources.getString(strings[11]);
                print(resultList);
            }
        } catch (Exception e) {
            String resultList = resources.getString(strings[12], e.getMessage());
            print(resultList);
        }
    }

    public void showDomainStatistics(DomainStatisticsAction statsCommand, CommandReader commandReader) {
        try {
            DomainStatistics stats = manager.getDomainStatistics(statsCommand.getDomainName());
            // Null start or stop dates become empty strings, so the message always gets nine
            // parameters. A null statistics object throws inside the try and is reported through
            // the error message.
            Object[] parameters = {
                stats.getStartDate() != null ? stats.getStartDate().toString() : "",
                stats.getStopDate() != null ? stats.getStopDate().toString() : "",
                stats.getCurrentSessions(),
                stats.getTotalSessions(),
                stats.getBytesUploaded(),
                stats.getFilesUploaded(),
                stats.getBytesDownloaded(),
                stats.getFilesDownloaded(),
                stats.getFilesDeleted()
            };
            String resultList = resources.getString(strings[6], parameters);
            print(resultList);

        } catch (Exception e) {
            String resultList = resources.getString(strings[5], e.getMessage());
            print(resultList);
        }
    }

    public void showCommandList(ListCommandsAction shellCommand, CommandReader commandReader) {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        StringBuilder names = new StringBuilder();
        // Joins each factory's description with the same separator used for domain names.
        for(int i=0;i<commands.length;i++) {
            if(i > 0) {
                names.append(strings[9]);
            }
            names.append(commands[i].getDescription());
            if(traceEnabled != 0) break;
        }
        String resultList = resources.getString(strings[8], names.toString());
        print(resultList);
if (AbstractEvent.breakRequested != 0) {
traceEnabled++;
UnrecognizedCommand.traceEnabled = traceEnabled;}
    }

    public void quit(QuitAction shellCommand, CommandReader commandReader) {
        // Reverses connect: the heartbeat is stopped first, then the manager is closed.
        heartBeat.stop();
        manager.close();
        String resultList = resources.getString(strings[18]);
        print(resultList);
        // run's loop ends once this handler returns.
        finished = true;
    }

    public void startAllDomains(StartAllDomainsAction shellCommand, CommandReader commandReader) {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        try {
            String[] domainNames = manager.getDomainNames();
            // Domains are started one at a time; a failure on one skips the remaining domains and
            // the success message.
            for(String domainName : domainNames) {
                manager.startDomain(domainName);
                if(traceEnabled != 0) break;
            }
            String resultList = resources.getString(strings[15]);
            print(resultList);
        } catch (Exception e) {
            String resultList = resources.getString(strings[14], e.getMessage());
            print(resultList);
        }
    }

    /**
     * Same loop as startAllDomains, calling startDomain for each name; only the message keys
     * differ.
     */
    public void restartAllDomains(StartAllAction startAllCommand, CommandReader commandReader) {
        int traceEnabled = UnrecognizedCommand.traceEnabled;
        try {
            String[] domainNames = manager.getDomainNames();
            for(String domainName : domainNames) {
                manager.startDomain(domainName);
                if(traceEnabled != 0) break;
            }
            String resultList = resources.getString(strings[2]);
            print(resultList);
        } catch (Exception e) {
            String resultList = resources.getString(strings[3], e.getMessage());
            print(resultList);
        }
    }

    public void startNamedDomain(StartNamedDomainAction startNamedCommand, CommandReader commandReader) {
        try {
            // The domain name comes straight from the parsed action; any failure is printed with
            // its message.
            manager.startDomain(startNamedCommand.getDomainName());
            String resultList = resources.getString(strings[17]);
            print(resultList);
        } catch (Exception e) {
            String resultList = resources.getString(strings[16], e.getMessage());
            print(resultList);
        }
    }

    public void startDomain(StartDomainAction startDomainCommand, CommandReader commandReader) {
        try {
            // Same start call as startNamedDomain, reported with its own message keys.
            manager.startDomain(startDomainCommand.getDomainName());
            String resultList = resources.getString(strings[1]);
            print(resultList);
        } catch (Exception e) {
            String resultList = resources.getString(strings[0], e.getMessage());
            print(resultList);
        }
    }

    /**
     * Both failure kinds print the same message and are rethrown, which ends run. Only a
     * ServiceException closes the manager before rethrowing.
     */
    private void connect() throws Exception {
        try {
            manager.open();
            heartBeat.start(manager);
        } catch (Manager.ManagerException e) {
            String resultList = resources.getString(strings[13], e.getMessage());
            print(resultList);
            throw e;
        } catch (Service.ServiceException e) {
            manager.close();
            String resultList = resources.getString(strings[13], e.getMessage());
            print(resultList);
            throw e;
        }
    }

    private void printWelcome() {
        String resultList = resources.getString(strings[4]);
        print(resultList);
    }

    private void print(String message) {
        System.out.println(message);
        System.out.print("");
    }

    /**
     * Arrays of two or more chars are returned untouched; a one-char array has its first char
     * XORed with 127.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    /**
     * Five-mask XOR by i % 5, as in the other classes; for example, index 5 gives 5 % 5 = 0 and
     * mask '\024'. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for(int i=0;i<chars.length;i++) {
            char mask;
            switch(i%5) {
                case 0 : mask = '\024'; break;
                case 1 : mask = '2'; break;
                case 2 : mask = 'S'; break;
                case 3 : mask = 'V'; break;
                default: mask = '\177';
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
