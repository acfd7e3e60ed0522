/*
 * Records a reply sent within a session, along with the account, reply text and parameters. Unlike
 * the file events, it extends AbstractTransportEvent and passes only the two transport addresses
 * upward, keeping the session, account, reply and parameters here. Five label strings are decoded
 * at class load: index 4 is the help text, and indexes 0 to 3 are interleaved with field values in
 * toString. The account getters fall back to an empty string when no account was supplied, and
 * accept double-dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class ReplySentEvent extends AbstractTransportEvent {

    /**
     * Stored as given, so getSessionid returns it unchanged, including null.
     */
    private final String sessionid;
    /**
     * May be null; the three account getters below check for that before calling into it.
     */
    private final Account account;
    private final String reply;
    private final String parameters;
    /**
     * Decoded in array order during class loading. getHelp and toString fix the indexes, so
     * reordering entries changes their output.
     */
    private static final String[] messages = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public static Resources getHelp() {
        return new Resources(messages[4]);
    }

    
    public ReplySentEvent(EventContext source, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, String reply,
                          String parameters) {
        super(source, localAddress, remoteAddress);
        this.sessionid = sessionid;
        this.account = account;
        this.reply = reply;
        this.parameters = parameters;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        // A null account yields an empty string instead of a NullPointerException; the same
        // fallback applies to the email and name getters.
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getReply() {
        return reply;
    }

    public String getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        // Labels appear in the order 0, 1, 3, 2, with quoted values and a closing brace. account
        // is concatenated through its own toString, and any null field prints as the text null.
        return messages[0] + sessionid + '\'' + messages[1] + account + messages[3] + reply +
                '\'' + messages[2] + parameters + '\'' + '}';
    }

    /**
     * Requires ReplySentEvent.Handler; any other handler throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 3 uses 88, and index 8 also uses 88.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning gives equal decoded labels one shared String instance.
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ReplySentEvent event);
    }
}
