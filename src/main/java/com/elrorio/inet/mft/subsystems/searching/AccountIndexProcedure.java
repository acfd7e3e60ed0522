/*
 * Rebuilds the search index entries for one account. evaluate reads the account's resource
 * descriptors and opens them as a file tree through the VirtualFileSystemFactory. It walks that
 * tree with FileTreeWalker, then replaces everything stored under a FileReference built from this
 * procedure's name and the login. The SearchingService supplies both the index and the logger.
 * Apart from those, the procedure keeps only its name and factory. Any failure during indexing is
 * logged at WARNING and absorbed, so a caller looping over many accounts carries on with the next
 * one.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;

public class AccountIndexProcedure extends UnaryProcedure<Account> {

	private final String name;
	private final VirtualFileSystemFactory vfsFactory;
	/**
	 * Package-visible; its index and log fields are used directly by evaluate and the log helpers.
	 */
	final SearchingService searchingService;

    public AccountIndexProcedure(SearchingService searchingService, String name, VirtualFileSystemFactory vfsFactory) {
		this.searchingService = searchingService;
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(vfsFactory);
		this.vfsFactory = vfsFactory;
	}

    /**
     * Format strings picked by position: 0 failure, 1 start, 2 success, 3 empty. Each is formatted
     * with the login first and this procedure's name second.
     */
    private static final String[] messages = new String[] {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
    };

    /**
	 * Creates/Updates index for supplied account
	 * @param aAccount account
	 */
    @Override
	public void evaluate(Account aAccount) {
    	String login = aAccount.getLogin();
    	logStart(login);
    	try {
    		VirtualFileDescriptor[] descriptors = aAccount.getResources();
    		// An account with no resources returns early, before the clear below, so its earlier
    		// index entries stay in place.
    		if (descriptors.length == 0) {
    			logEmpty(login);
    			return;
    		}
			
    		Collection<VirtualFile> files = FileTreeWalker.listFiles(FileTreeWalker.openDescriptors(login, descriptors, vfsFactory));
    		FileReference ref = new FileReference(name, login);
    		// Clearing before adding drops files that have disappeared since the last run. The
    		// reference pairs name and login, so other accounts' entries are untouched.
    		searchingService.index.clear(ref);
    		searchingService.index.addAll(ref, files);
    		logSuccess(login);
	   	} catch (Throwable e) {
	   		logFailure(e, login);
	   	}
	}
    
    private void logStart(String aLogin) {
    	if (searchingService.log.isLoggable(Level.FINE)) {
    		String logMessage = String.format(messages[1], aLogin, name);
    		searchingService.log.log(Level.FINE, logMessage);
    	}
    }

    private void logSuccess(String aLogin) {
    	if (searchingService.log.isLoggable(Level.FINE)) {
    		String logMessage = String.format(messages[2], aLogin, name);
    		searchingService.log.log(Level.FINE, logMessage);
    	}
    }
    
    private void logEmpty(String aLogin) {
    	if (searchingService.log.isLoggable(Level.FINE)) {
    		String logMessage = String.format(messages[3], aLogin, name);
    		searchingService.log.log(Level.FINE, logMessage);
    	}
    }

    private void logFailure(Throwable aT, String aLogin) {
    	if (searchingService.log.isLoggable(Level.WARNING)) {
    		String logMessage = String.format(messages[0], aLogin, name);
    		searchingService.log.log(Level.WARNING, logMessage, aT);
    	}
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeXor(char[] key) {
        for (int i = 0, count = key.length; i < count; i++) {
            key[i] = (char) (key[i] ^ ((i % 5 == 0) ? 0x02 : (i % 5 == 1) ? 0x4C : (i % 5 == 2) ? 0x4D : (i % 5 == 3) ? 0x4B : 0x6B));
        }
        return new String(key).intern();
    }

}
