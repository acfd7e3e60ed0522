package com.elrorio.inet.scp;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The options of the remote "scp" command line that an SCP copy is started with (the command line class itself
 * cannot initialise here: its string table is empty).
 */
public class CommandOptionTest {

    @Test
    public void theLettersOfTheScpCommandLineAreItsOptions() {
        assertEquals(CommandOption.READ, CommandOption.valueOf('f'));
        assertEquals(CommandOption.WRITE, CommandOption.valueOf('t'));
        assertEquals(CommandOption.RECURSIVE, CommandOption.valueOf('r'));
        assertEquals(CommandOption.PRESERVE_FILE_ATTRIBUTES, CommandOption.valueOf('p'));
        assertEquals(CommandOption.TARGET_DIRECTORY, CommandOption.valueOf('d'));
        try {
            CommandOption.valueOf('v');
            fail("an option the server does not know is taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void optionsLeftOutAreNotListed() {
        assertEquals(Arrays.asList(CommandOption.WRITE, CommandOption.RECURSIVE),
                CommandOption.list(CommandOption.WRITE, null, CommandOption.RECURSIVE));
    }
}
