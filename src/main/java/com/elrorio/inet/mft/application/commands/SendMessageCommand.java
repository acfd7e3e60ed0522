/*
 * Command-line tool that mails one message from a given sender to the accounts the manager returns
 * for an account name. main loads the arguments into the static commandLine. createCommand checks
 * the arguments and gathers host, port, protocol, credentials and message fields into a new
 * instance. process collects the accounts' valid addresses into Bcc and sends through SmtpClient
 * or SslClient, depending on the protocol value. The chosen client is connected, logged in if both
 * credentials are present, used for one send and disconnected in a finally block. All texts and
 * option names come from the decoded messages table.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.smtps.SslClient;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SendMessageCommand extends AbstractCommand {

    private final static PairOption accountOption;
    private final static PairOption hostOption;
    private final static PairOption portOption;
    private final static PairOption protocolOption;
    private final static PairOption secureOption;
    private final static PairOption userOption;
    private final static PairOption passwordOption;
    private final static PairOption fromOption;
    private final static PairOption subjectOption;
    private final static PairOption bodyOption;
    private final static SingleOption helpOption;
    private final static CommandLine commandLine;

    /**
     * Usage lines, protocol names and status texts, looked up by index; entries 14, 15 and 19 are
     * the only protocol values createCommand accepts.
     */
    private final static String[] messages = new String[]{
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

        accountOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        hostOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        portOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        protocolOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        secureOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        userOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        passwordOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        fromOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        subjectOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        bodyOption = new PairOption(
                decode(xorChars("")),
                decode(xorChars(""))
        , false, Integer.MAX_VALUE);

        helpOption = new SingleOption(
                decode(xorChars("")),
                false, Integer.MAX_VALUE);

        // The parser knows these eleven options; main's setArguments call must run before any
        // value is read.
        commandLine = new CommandLine(
                accountOption, hostOption, portOption, protocolOption, secureOption, userOption,
                passwordOption, fromOption, subjectOption, bodyOption, helpOption);
    }

    /**
     * Passed to manager.getAccounts to choose the recipients.
     */
    private String accountName;

    /**
     * Only stores its arguments, because the checks happen in createCommand. A direct caller whose
     * protocol differs from messages[15] still reaches the SslClient branch, with connection type
     * 1 unless it equals messages[14].
     */
    public SendMessageCommand(String serverConfig, String accountName, String host,
            int port, String protocol, boolean secure, String username, String password,
            String fromAddress, String subject, String body) throws ManagerException {
        super(serverConfig);
        this.accountName = accountName;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
        this.secure = secure;
        this.username = username;
        this.password = password;
        this.fromAddress = fromAddress;
        this.subject = subject;
        this.body = body;
    }
    
    private String host;
    private int port;
    private String protocol;
    private boolean secure;
    private String username;
    private String password;
    private String fromAddress;
    private String subject;
    private String body;

    /**
     * Exits explicitly only for help, with status 1. Otherwise it returns normally after execute,
     * and any exception, including a rejected protocol, prints messages[0] plus its message with
     * no usage text.
     */
    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();

        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    private static AbstractCommand createCommand() throws Exception {
        String accountName;
        String host;
        int port;
        String protocol;
        String username;
        String password;
        String fromAddress;
        String subject;
        String body;
        boolean secure;

        accountName = getStringValue(commandLine, accountOption, messages[23]);
        host = getStringValue(commandLine, hostOption, messages[24]);
        // A Long of 25 is passed as an extra argument, and the result is narrowed with intValue,
        // so a value outside int range wraps.
        port = getLongValue(commandLine, portOption, messages[26], new Long(25L)).intValue();
        // Lowercasing makes the check case-insensitive; anything other than messages[15], [14] or
        // [19] raises IllegalArgumentException with messages[29].
        protocol = getStringValue(commandLine, protocolOption, messages[29])
                .toLowerCase();
        if (!protocol.equals(messages[15]) && !protocol.equals(messages[14]) && !protocol.equals(messages[19])) {
            throw new IllegalArgumentException(messages[29]);
        }
        secure = getBooleanValue(commandLine, secureOption, messages[25], messages[22]);
        username = getStringValue(commandLine, userOption, messages[18]);
        // The password stays empty and its option is read only when StringTools.isValidString
        // accepts the username, so a run without a user never reads the password option.
        password = "";
        if (StringTools.isValidString(username)) {
            password = getStringValue(commandLine, passwordOption, messages[28]);
        }
        fromAddress = getStringValue(commandLine, fromOption, messages[21]);
        subject = getStringValue(commandLine, subjectOption, messages[27]);
        body = getStringValue(commandLine, bodyOption, messages[20]);
		
		// getConfigurationFile supplies the server configuration passed to the superclass
		// constructor.
		return new SendMessageCommand(getConfigurationFile(), accountName, host, port, protocol, secure, username, password, fromAddress, subject, body);

    }

    /**
     * Prints fixed usage lines from the messages table, with a blank line after each of the first
     * two.
     */
    private static void printUsage() {
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println(messages[12]);
        System.out.println(messages[6]);
        System.out.println(messages[2]);
        System.out.println(messages[1]);
        System.out.println(messages[13]);
        System.out.println(messages[3]);
        System.out.println(messages[5]);
        System.out.println(messages[11]);
        System.out.println(messages[10]);
        System.out.println(messages[4]);

    }

    @Override
    protected void process() throws Exception {

        // messages[17] is printed before any work and messages[16] only after a send completes, so
        // output without the second means the run failed.
        System.out.println(messages[17]);

        Account[] accounts = manager.getAccounts(accountName);

        // collect the valid e-mail addresses of the accounts as blind copy recipients
        StringBuffer toAddresBuf = new StringBuffer();
        // Addresses rejected by isValid are skipped silently, so an account name with no usable
        // address still sends a message whose only recipient is the sender.
        for (int i = 0; i < accounts.length; i++) {
            String email = accounts[i].getEmailAddress();
            EmailAddress emailAddress = new EmailAddress(email);
            if (emailAddress.isValid()) {
                toAddresBuf.append(emailAddress.getEmail());
                toAddresBuf.append("");
            }
        }

        // messages[15] selects the plain SmtpClient; the other accepted protocols go through
        // SslClient.
        if (protocol.equals(messages[15])) {
            SmtpClient smtpClient = new SmtpClient();
            try {
                smtpClient.setHost(host);
                smtpClient.setPort(port);
                smtpClient.connect();

                // Login happens only when both username and password are valid strings; otherwise
                // the message is sent without logging in.
                if (StringTools.isValidString(username)
                        && StringTools.isValidString(password)) {
                    smtpClient.login(username, password);
                }

                EmailMessage emailMessage = new EmailMessage();

                emailMessage.setFrom(fromAddress);
                // The To header holds the sender's own address, so the account addresses appear
                // only in Bcc and recipients do not see one another.
                emailMessage.setTo(fromAddress);
                emailMessage.setBcc(toAddresBuf.toString());
                emailMessage.setSubject(subject);
                emailMessage.setBody(body);

                smtpClient.sendEmailMessage(emailMessage);

            } catch (Exception e) {
                throw e;
            } finally {
                // Runs on success and on failure, including when connect itself threw; the catch
                // above rethrows the exception unchanged.
                smtpClient.disconnect();
            }
        } else {

            // SslClient takes the host in its constructor, whereas SmtpClient gets it through
            // setHost.
            SslClient transport = new SslClient(host);
            transport.setPort(port);
            
            try {
                // messages[14] maps to connection type 0; any other protocol reaching this branch,
                // in practice messages[19], maps to type 1.
                transport.setConnectionType(protocol.equals(messages[14]) ? 
                								0 : 
                									1);
                transport.connect();

                if (StringTools.isValidString(username)
                        && StringTools.isValidString(password)) {
                    transport.login(username, password);
                }

                EmailMessage emailMessage = new EmailMessage();

                emailMessage.setFrom(fromAddress);
                emailMessage.setTo(fromAddress);
                emailMessage.setBcc(toAddresBuf.toString());
                emailMessage.setSubject(subject);
                emailMessage.setBody(body);

                transport.sendEmailMessage(emailMessage);

            } catch (Exception e) {
                throw e;
            } finally {
                // As in the SMTP branch, the transport is disconnected whether the send succeeded
                // or threw.
                transport.disconnect();
            }
        }
        System.out.println(messages[16]);
    }

    /**
     * A one-character literal is XORed with 0x12 before decode, whose index-0 key is 2, so its net
     * key is 2 ^ 18 = 16.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x12;
        return chars;
    }

    // XORs each character in place with a repeating five-value key
    private static String decode(char[] chars) {
        int limit;
        char[] value;
        int i;
        for (i = 0, limit = (value = chars).length; i < limit; i++) {
            int key;
            // The key cycle is 2, 111, 74, 28, 18 by index modulo 5: index 7 uses 74 (7 % 5 = 2)
            // and index 13 uses 28. The cycle differs from RunTriggerCommand's, so neither class's
            // decode reverses the other's literals.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;

                case 1:
                    key = 111;
                    break;

                case 2:
                    key = 74;
                    break;

                case 3:
                    key = 28;
                    break;

                default:
                    key = 18;
                    break;
            }

            value[i] = (char) (value[i] ^ key);
        }

        // Overwrites the caller's array and interns the result, so equal decoded texts share one
        // instance.
        return new String(chars).intern();
    }
}
