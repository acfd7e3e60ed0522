/*
 * Event for a file download. It adds the number of bytes transferred to the file-system fields and
 * takes the outcome from the caller. Unlike the aborted-download event, this class is not final.
 * getHelp wraps a class-level text constant in a new Resources, and accept dispatches to the
 * nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class FileDownloadEvent extends AbstractFileSystemEvent {

    /**
     * Bytes transferred as passed in; not checked, so zero or negative values are stored as given.
     */
    private final long bytes;
    /**
     * Built once when the class loads.
     */
    private static final String encodedString = decode(toXorChars(""));

    public static Resources getHelp()
    {
        return new Resources(encodedString);
    }

    public FileDownloadEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, long bytes, boolean success) {
        super(context, localAddress, remoteAddress, sessionid, account, file, success);
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    /**
     * Subclasses inherit this dispatch, so they reach handlers through FileDownloadEvent.Handler
     * unless they override accept.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(FileDownloadEvent event);

    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x48;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constant
	private static String decode(char chars[]) {
		// i = 4 gives key 0x48, the same key toXorChars uses.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x2f;
				case 1 -> 0x23;
				case 2 -> 0x4f;
				case 3 -> 0x5e;
				default -> 0x48;
			};
		return new String(chars).intern();
	}

}
