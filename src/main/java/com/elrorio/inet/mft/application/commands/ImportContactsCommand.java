/*
 * Reads contacts one by one from a file and stores each in a domain through the inherited manager,
 * counting and reporting them. main parses a ConfigCommandLine, in which primaryValue names the
 * domain, secondaryValue the input file and enabled is passed to the ContactReader. The fields in,
 * reader, contact and contactCount are filled by init and shared by the small helpers that process
 * calls in a read-ahead loop. A null contact from the reader marks the end of input.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.util.IOTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.io.DataReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressObfuscation
public class ImportContactsCommand extends AbstractCommand {

    /**
     * main never calls System.exit. Any Exception is printed as STRINGS[3] plus its message, and
     * main then returns.
     */
    public static void main(String[] args) {
        try {
            ConfigCommandLine  arguments = ConfigCommandLine.parseArguments(args);
            ImportContactsCommand command = new ImportContactsCommand(arguments);
            command.execute();
        } catch (Exception e) {
            System.out.println(STRINGS[3] + e.getMessage());
        }
    }

    private final ConfigCommandLine configuration;
    private DataReader<Contact> reader;
    private InputStream in;
    /**
     * Holds the record read ahead by nextContact; null means the input is exhausted.
     */
    private Contact contact;
    private int contactCount;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ImportContactsCommand(ConfigCommandLine configuration) throws ManagerException {
        super(configuration.configFile);
        this.configuration = configuration;
    }

    @Override
    protected void process() throws Exception {
        // init runs outside the try, so an open failure skips cleanup. Once the stream is open,
        // the finally block closes it even when storing a contact throws.
        init();
        logOperationStarted();
        try {
            // The first read primes contact so eof is checked before any store. An input with no
            // contacts stores nothing and reports a count of 0.
            nextContact();
            while (!eof()) {
                addContact();
                nextContact();
                // A nonzero AbstractCommand.flowControl ends the import early, though the
                // completion message still prints the count stored so far.
                if (flowControl != 0) break;
            }
            logOperationCompleted();
        } finally {
            cleanup();
        }
    }

    private void init() throws Exception {
        assertDomainExists();
        in = new BufferedInputStream(new FileInputStream(configuration.secondaryValue));
        // The enabled value from the command line configures how the reader parses contacts.
        reader = new ContactReader(configuration.enabled);
        contactCount = 0;
    }

    private void cleanup() {
        IOTools.close(in);
    }

    private void nextContact() throws IOException {
        contact = reader.read(in);
    }

    private boolean eof() {
        return contact == null;
    }

    private void addContact() throws ManagerException {
        // Each contact goes to the domain named by primaryValue, the same name checked in
        // assertDomainExists.
        manager.storeContact(configuration.primaryValue, contact);
        contactCount++;
        logContactImported();
    }

    private void assertDomainExists() throws Exception {
        // The returned descriptor is discarded. The call runs before the input file is opened, so
        // a failure here leaves nothing to close.
        descriptorOf(configuration.primaryValue);
    }

    private void logOperationStarted() {
        System.out.println(STRINGS[0]);
    }

    private void logContactImported() {
        System.out.printf(STRINGS[1], contact.getName());
    }

    private void logOperationCompleted() {
        System.out.printf(STRINGS[2], contactCount);
    }

    // Converts an encoded literal to characters, pre-masking single-character literals.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
