/*
 * Event for a session moving from one directory to another. The inherited file is the starting
 * directory, newDirectory is the target, and the inherited success flag tells whether the change
 * went through. getPath and getNewPath add the separator to each directory's path. getNewLocalPath
 * reuses the base's StateFile check, so a target without local storage yields an empty string.
 * accept routes the event to the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class DirectoryChangeEvent extends AbstractFileSystemEvent {

    /**
     * Target directory; getNewPath and getNewLocalPath both use it without a null check.
     */
    private final VirtualFile newDirectory;
    
    /**
     * Built once at class load and passed to every Resources that getHelp creates.
     */
    private static final String encodedString = decode(toXorChars(""));

    public static Resources getHelp()
    {
        return new Resources(encodedString);
    }

    public DirectoryChangeEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, VirtualFile newDirectory, boolean success) {
        super(context, localAddress, remoteAddress, sessionid, account, file, success);
        this.newDirectory = newDirectory;
    }

    public String getPath() {
        // The trailing separator puts this in the same directory form that getCurrentDir returns
        // in the base.
        return file.getPath() + PathUtils.separatorString();
    }

    public String getNewPath() {
        return newDirectory.getPath() + PathUtils.separatorString();
    }
    
    public String getNewLocalPath() {
        return localPathOf(newDirectory);
    }

    /**
     * The handler passed in must implement DirectoryChangeEvent.Handler, otherwise this cast
     * throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(DirectoryChangeEvent event);
    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x1a;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constant
	private static String decode(char chars[]) {
		// The key repeats every five chars: i = 5 gives 5 % 5 = 0 and key 0x31, the same as i = 0.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x31;
				case 1 -> 0x0b;
				case 2 -> 0x73;
				case 3 -> 0x0b;
				default -> 0x1a;
			};
		return new String(chars).intern();
	}

}
