/*
 * Rebuilds the index entries for one group. It lists the group's files through FileTreeWalker,
 * clears the index entries matched by a PathQuery of groupName and the group's name, then adds the
 * listed files under that same query. ContextIndexer applies one instance to each group of a
 * context, passing the context name as groupName and its shared file system factory. Every failure
 * is caught and logged at WARNING with both names, so an iterating caller moves on to the next
 * group.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;

public class GroupIndexer extends UnaryProcedure<Group>
{

    /**
     * ContextIndexer fills this with the context name; it is the first part of every PathQuery and
     * appears in every log message.
     */
    private final String groupName;

    private final VirtualFileSystemFactory source;

    /**
     * Package-visible; supplies the index and the logger.
     */
    final SearchingService searchingService;


    public GroupIndexer(SearchingService svc, String groupName, VirtualFileSystemFactory source)
    {
        this.searchingService = svc;
        Assert.notNull(groupName);
        this.groupName = groupName;
        Assert.notNull(source);
        this.source = source;
    }


    @Override
    public void evaluate(Group arg)
    {
        logStart(arg.getName());
        try
        {
            // The files are listed before the clear, so a failure while opening or walking the
            // group leaves the old index entries untouched.
            Collection iterableFiles = FileTreeWalker.listFiles(FileTreeWalker.openGroup(arg, source)); 
            PathQuery qry = new PathQuery(groupName, arg.getName());
            // Clearing before addAll with the same query drops files that left the group; if
            // addAll then fails, the group has no entries until the next run.
            searchingService.index.clear(qry);
            searchingService.index.addAll(qry, iterableFiles);
            logEnd(arg.getName());
        }
        catch (Throwable e)
        {
            logError(e, arg.getName());
        }
    }

    private void logStart(String vdirName)
    {
        if (searchingService.log.isLoggable(Level.FINE))
        {
            // Format arguments are the group's name, then groupName.
            String message = String.format(strings[2], vdirName, groupName);
            searchingService.log.log(Level.FINE, message);
        }
    }

    private void logEnd(String vdirName)
    {
        if (searchingService.log.isLoggable(Level.FINE))
        {
            String message = String.format(strings[1], vdirName, groupName);
            searchingService.log.log(Level.FINE, message);
        }
    }

    private void logError(Throwable e, String vdirName)
    {
        if (searchingService.log.isLoggable(Level.WARNING))
        {
            String message = String.format(strings[0], vdirName, groupName);
            searchingService.log.log(Level.WARNING, message, e);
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
            // Offsets 0 and 5 use key 58, and offset 4 uses key 122.
            switch (offset % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 122;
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
            // A one-character input is XORed with 122 here before decode XORs it with 58.
            out[0] ^= 122;
        }
        return out;
    }
	/**
	 * Decoded once during class initialization; format strings take the group's name and groupName
	 * in that order.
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
