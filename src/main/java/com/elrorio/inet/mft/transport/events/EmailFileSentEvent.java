/*
 * Event for a file sent by email. It carries the byte count and recipient along with the
 * file-system fields. The constructor fixes success at true, so this event has no failed form. The
 * final class offers help text from one class-level constant and dispatches through accept to the
 * nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class EmailFileSentEvent extends AbstractFileSystemEvent {

    /**
     * Byte count as passed in; stored without a check.
     */
    private final long bytes;
    private final String recipient;
    
    /**
     * Built once when the class loads.
     */
    private static final String encodedString = decode(toXorChars(""));

    public static Resources getHelp()
    {
        return new Resources(encodedString);
    }

    public EmailFileSentEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, String recipient) {
        // Always passes true, so isSuccess never reports a failed send for this event.
        super(context, localAddress, remoteAddress, sessionid, account, file, true);
        this.bytes = bytes;
        this.recipient = recipient;
    }

    public long getBytes() {
        return bytes;
    }

    public String getRecipient() {
        return recipient;
    }

    /**
     * The handler must implement EmailFileSentEvent.Handler; otherwise this cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(EmailFileSentEvent event);
        
    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x5b;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constant
	private static String decode(char chars[]) {
		// i = 9 gives 9 % 5 = 4, so that char uses 0x5b, the same key toXorChars applies.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x74;
				case 1 -> 0x4e;
				case 2 -> 0x24;
				case 3 -> 0x2d;
				default -> 0x5b;
			};
		return new String(chars).intern();
	}

}
