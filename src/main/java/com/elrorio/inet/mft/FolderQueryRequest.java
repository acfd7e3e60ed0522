/*
 * Asks a FileEventHandler for names in a folder. Folder, filter, groups and query are fixed at
 * construction and must all be non-null, and the handler reports its answer through setNames.
 * getNames is null until a handler sets it, so callers should read it only after the request has
 * been handled. onNotHandled throws RequestNotHandledException, so a query nobody answers fails
 * rather than leaving names null. toString lists every field, names included, after five static
 * labels.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class FolderQueryRequest implements Request<FileEventHandler> {

    private final Query query;
    private final String folder;
    private final String filter;
    private final Collection<Group> groups;

    /**
     * Result slot written by the handler. It is null until setNames runs, and because setNames
     * rejects null, a result once set is never null again.
     */
    private Collection<String> names;

    public FolderQueryRequest(String folder, String filter, Collection<Group> groups, Query query) {
        Assert.notNull(folder);
        this.folder = folder;

        Assert.notNull(filter);
        this.filter = filter;

        Assert.notNull(groups);
        // The groups collection is stored by reference, not copied.
        this.groups = groups;

        Assert.notNull(query);
        this.query = query;
    }

    @Override
    public boolean accept(final FileEventHandler handler, final EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getFolder() {
        return folder;
    }

    public String getFilter() {
        return filter;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public Query getQuery() {
        return query;
    }

    public Collection<String> getNames() {
        return names;
    }

    public void setNames(Collection<String> names) {
        Assert.notNull(names);
        this.names = names;
    }

    @Override
    public String toString() {
        // The labels are used in array order, one before each field; names prints as "null" if no
        // handler has set it yet.
        return strings[0] + folder + '\'' +
                strings[1] + filter + '\'' +
                strings[2] + groups +
                strings[3] + query +
                strings[4] + names +
                '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x14;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo five, and the finished string
        // is interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x4B; break;
                case 1:  k = 0x2E; break;
                case 2:  k = 0x5B; break;
                case 3:  k = 0x04; break;
                default: k = 0x14;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
