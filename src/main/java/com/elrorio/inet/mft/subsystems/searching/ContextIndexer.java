/*
 * Reindexes one event context. It builds a virtual file system factory for the context, runs a
 * GroupIndexer over every group, then an AccountIndexProcedure over every account, and logs
 * through the shared SearchingService logger. Groups are indexed before accounts, and each phase
 * catches its own failures, so a failed group listing still lets the account phase run. Log
 * messages use three decoded format strings: index 2 when starting, 0 when done and 1 on error.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.AccountArrayEvent;
import com.elrorio.inet.mft.GroupsEvent;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.logging.Level;

public class ContextIndexer extends UnaryProcedure<EventContext>
{

    /**
     * Package-visible; gives access to the service's log and index.
     */
    final SearchingService searchingService;



    public ContextIndexer(SearchingService searchingService)
    {
        this.searchingService = searchingService;
    }

    @Override
    public void evaluate(EventContext arg)
    {
        logStart(arg.getName());
        try
        {
            // Both phases receive this one factory instance.
            DefaultVirtualFileSystemFactory vfsFactory = new DefaultVirtualFileSystemFactory(arg, false);  
            indexGroups(arg, vfsFactory);
            indexAccounts(arg, vfsFactory);
            // Reached even when a phase failed, because both phases catch their own errors; only
            // an exception from the factory constructor skips this and goes to logError.
            logEnd(arg.getName());
        }
        catch (Throwable e)
        {
            logError(e, arg.getName());
        }
    }

    private void indexGroups(EventContext arg, DefaultVirtualFileSystemFactory vfsFactory)
    {
        try
        {
            // Fires a GroupsEvent for this context and applies one GroupIndexer to each group;
            // GroupIndexer.evaluate catches its own errors, so one bad group does not stop the
            // rest.
            Algorithms.forEach(new GroupsEvent(arg).dispatch().getGroups(), new GroupIndexer(searchingService, arg.getName(), vfsFactory));
        }
        catch (Throwable e)
        {
            logError(e, arg.getName());
        }

    }

    private void indexAccounts(EventContext arg, DefaultVirtualFileSystemFactory vfsFactory)
    {
        try
        {
            // Fires an AccountArrayEvent and applies an AccountIndexProcedure to each entry of its
            // accounts field.
            Algorithms.forEach(new AccountArrayEvent(arg).fire().accounts, new AccountIndexProcedure(searchingService, arg.getName(), vfsFactory));
        }
        catch (Throwable e)
        {
            logError(e, arg.getName());
        }
    }

    private void logStart(String serviceName)
    {
        // The level check skips String.format entirely when FINE is off.
        if (searchingService.log.isLoggable(Level.FINE))
        {
            searchingService.log.log(Level.FINE, String.format(strings[2], serviceName));
        }
    }

    private void logEnd(String serviceName)
    {
        if (searchingService.log.isLoggable(Level.FINE))
        {
            searchingService.log.log(Level.FINE, String.format(strings[0], serviceName));
        }
    }

    private void logError(Throwable e, String serviceName)
    {
        if (searchingService.log.isLoggable(Level.WARNING))
        {
            // The throwable is passed to the logger so its stack trace is recorded with the
            // message.
            searchingService.log.log(Level.WARNING, String.format(strings[1], serviceName), e);
        }
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // Rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0, 5 and 10 use key 48, and offset 3 uses key 56.
            switch (offset % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 44;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed with 44 here before decode XORs it with 48.
            out[0] ^= 44;
        }
        return out;
    }
	/**
	 * Decoded once during class initialization; these are format strings with one %s for the
	 * context name.
	 */
	private static final String[] strings = new String[]{
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			))
	};

}
