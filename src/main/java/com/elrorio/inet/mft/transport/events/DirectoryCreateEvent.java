/*
 * Event for a directory creation attempt. It reuses the file-system base for session, account, the
 * directory as its file, and the success flag. It adds no state of its own. getHelp wraps one
 * class-level text constant in a new Resources, and accept passes the event to a handler that must
 * implement the nested Handler interface.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class DirectoryCreateEvent extends AbstractFileSystemEvent {
    /**
     * Built once when the class loads, through toXorChars and then decode.
     */
    private static final String encodedString = decode(toXorChars(""));

    public static Resources getHelp()
    {
        return new Resources(encodedString);
    }

    public DirectoryCreateEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(context, localAddress, remoteAddress, sessionid, account, file, success);
    }

    /**
     * The cast throws ClassCastException for a handler that does not implement
     * DirectoryCreateEvent.Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(DirectoryCreateEvent event);
    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x28;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constant
	private static String decode(char chars[]) {
		// Keys rotate with i % 5: i = 1 uses 0x5c, and i = 6 uses it again.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x34;
				case 1 -> 0x5c;
				case 2 -> 0x18;
				case 3 -> 0x2f;
				default -> 0x28;
			};
		return new String(chars).intern();
	}

}
