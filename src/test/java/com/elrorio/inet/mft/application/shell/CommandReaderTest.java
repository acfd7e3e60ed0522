/*
 * Feeds typed text to a CommandReader and records, in a fake console, which action each line turns
 * into. The reader hands back a command for each line, and the command's accept calls the matching
 * visitor method on the console, which appends a short tag to done. run keeps reading until the
 * last tag is "quit", so every input must end in quit or run out.
 */
package com.elrorio.inet.mft.application.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The console client's job: each typed line becomes the command it names, carried out by the console.
 */
public class CommandReaderTest {

    /**
     * The command factories the reader matches typed words against. A word with no factory here
     * becomes an unrecognized command.
     */
    private static final CommandFactory[] COMMANDS = {
        new ListDomainsCommand(), new DomainStatisticsCommand(), new ListCommandsCommand(), new QuitCommand(),
        new StartAllDomainsCommand(), new StartNamedDomainCommand()
    };

    /** Records what the console would do. */
    private static class Console implements CommandVisitor, InvalidCommandVisitor, ListDomainsVisitor,
            DomainStatisticsVisitor, ListCommandsVisitor, QuitVisitor, StartAllDomainsVisitor, NameInputDialog,
            StartNamedDomainVisitor, NameInputPresenter {

        /**
         * One tag per action carried out, in order. Tests compare its toString.
         */
        final List<String> done = new ArrayList<String>();

        /**
         * The whole typed line is kept, not just its first word.
         */
        public void showMenu(UnrecognizedCommand command, CommandReader reader) { done.add("menu " + command.getLine()); }
        /**
         * The help tag names the factory whose argument was missing.
         */
        public void showHelp(InvalidCommand command, CommandReader reader) { done.add("help " + command.getFactory().getName()); }
        public void listDomains(ListDomainsAction command, CommandReader reader) { done.add("domains"); }
        public void showDomainStatistics(DomainStatisticsAction command, CommandReader reader) { done.add("stats " + command.getDomainName()); }
        public void showCommandList(ListCommandsAction command, CommandReader reader) { done.add("commands"); }
        public void quit(QuitAction command, CommandReader reader) { done.add("quit"); }
        public void startAllDomains(StartAllDomainsAction command, CommandReader reader) { done.add("start all"); }
        public void restartAllDomains(StartAllAction command, CommandReader reader) { done.add("restart all"); }
        public void startNamedDomain(StartNamedDomainAction command, CommandReader reader) { done.add("start " + command.getDomainName()); }
        public void startDomain(StartDomainAction command, CommandReader reader) { done.add("start domain " + command.getDomainName()); }
    }

    /**
     * Each test gets a new reader and console, so no state carries over between tests.
     */
    private static List<String> run(String input) throws Exception {
        CommandReader reader = new CommandReader(COMMANDS, new StringReader(input));
        Console console = new Console();
        // The loop stops only once quit has been carried out. Input that ends early still stops,
        // because the reader turns end of input into QuitAction.
        while (console.done.isEmpty() || !"quit".equals(console.done.get(console.done.size() - 1))) {
            reader.readCommand().accept(console, reader);
        }
        return console.done;
    }

    @Test
    public void typedLinesAreCarriedOutInOrder() throws Exception {
        // "STATS   main  " gives "stats main": the command word is matched regardless of case and
        // surrounding blanks are dropped. "help" lists the commands.
        List<String> done = run("domains\n  STATS   main  \nstartdomain sales\nstartall\nhelp\nquit\n");
        assertEquals("[domains, stats main, start sales, start all, commands, quit]", done.toString());
    }

    @Test
    public void aCommandWithoutItsArgumentShowsItsHelp() throws Exception {
        // "stats" needs a domain name; without one the reader produces an invalid command that
        // shows that command's help instead of running it.
        assertEquals("[help stats, quit]", run("stats\nquit\n").toString());
    }

    @Test
    public void anUnknownWordShowsTheMenu() throws Exception {
        // Neither word names a command, so the menu is shown with the full line "frobnicate now".
        assertEquals("[menu frobnicate now, quit]", run("frobnicate now\nquit\n").toString());
    }

    @Test
    public void theEndOfTheInputQuits() throws Exception {
        CommandReader reader = new CommandReader(COMMANDS, new StringReader(""));
        // With empty input the first read already gives QuitAction, so a console loop ends by
        // itself.
        assertSame(QuitAction.class, reader.readCommand().getClass());
    }
}
