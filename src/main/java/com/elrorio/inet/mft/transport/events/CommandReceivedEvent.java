/*
 * Event for a command a client sent within a session. It carries the session id, account, command
 * word and parameters alongside the connection addresses. It extends the transport base directly,
 * so it has no file or success flag, and it repeats the account getters with the same empty-string
 * fallback. accept casts the generic handler to the nested Handler and calls handle, so a handler
 * for this event must implement that interface. Five class-level text constants feed getHelp and
 * toString.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class CommandReceivedEvent extends AbstractTransportEvent {

    private final String sessionid;
    private final Account account;
    private final String command;
    private final String parameters;
    
    private static final String encodedStrings[];
    
    static {
    	encodedStrings = (new String[] {
    			decode(toXorChars("")),
    			decode(toXorChars("")),
    			decode(toXorChars("")),
    			decode(toXorChars("")),
    			decode(toXorChars(""))
    		});
    }

    public static Resources getHelp()
    {
        // Each call builds a new Resources from slot 0; nothing is cached.
        return new Resources(encodedStrings[0]);
}

    public CommandReceivedEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, String command, String parameters) {
        super(context, localAddress, remoteAddress);
        this.sessionid = sessionid;
        this.account = account;
        this.command = command;
        this.parameters = parameters;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        // Returns "" for a null account, so handlers need no null check.
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getCommand() {
        return command;
    }

    public String getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        // Builds the text from slots 3, 4, 1 and 2 around the fields. Session id, command and
        // parameters are quoted with single quotes, and a '}' closes the text.
        // StringBuilder.append prints null fields as "null". Unlike the transport base, this
        // leaves out the addresses and super.toString().
        return (new StringBuilder()).append(encodedStrings[3]).append(sessionid).append('\'').append(encodedStrings[4]).append(account).append(encodedStrings[1]).append(command).append('\'').append(encodedStrings[2]).append(parameters).append('\'').append('}').toString();
    }

    /**
     * A handler that does not implement CommandReceivedEvent.Handler makes this cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Handlers implement this to receive command events through accept.
     */
    public static interface Handler extends EventHandler {

        public abstract void handle(CommandReceivedEvent event);
    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		// Same shape as in the other event classes, but here the pre-XOR key is 0x56, matching
		// decode's key for i % 5 == 4.
		if (chars.length < 2) chars[0] ^= 0x56;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constants
	private static String decode(char chars[]) {
		// For example, i = 3 gives 3 % 5 = 3 and key 0x0d, and i = 8 gives the same key.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x78;
				case 1 -> 0x3f;
				case 2 -> 0x7c;
				case 3 -> 0x0d;
				default -> 0x56;
			};
		return new String(chars).intern();
	}

}
