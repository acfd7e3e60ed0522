/*
 * Keeps WebDAV locks in memory on top of TransportFileSystem. lock creates a Lock whose token is a
 * fixed prefix plus a random UUID and appends it to a synchronized list. getLock walks that list,
 * removing expired locks as it goes, and returns the first lock whose path equals the requested
 * path exactly. unlock removes a lock by equality and reports whether one was removed.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.event.EventContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

public class LockManager extends TransportFileSystem implements VfsSessionProvider {

    public LockManager(EventContext context, String directory, DlpService dlpRules, SearchingService searcher) {
        super(context, directory, dlpRules, searcher);
    }


    private final Collection<Lock> locks = Collections.synchronizedList(new ArrayList<Lock>());

    public Lock getLock(OperationContext ctx, String path) {
        int guard = WebDavSubsystem.guard;
        // Expired locks are removed during the lookup itself, so the list is only pruned when
        // getLock is called.
        for (Iterator iter = locks.iterator(); iter.hasNext(); ) {
            Lock lock = (Lock)iter.next();
            if (lock.timeout.isExceeded()) {
                iter.remove();
                // With guard non-zero an expired first lock is removed and still compared by path,
                // and no later lock is examined.
                if (guard == 0) {
                    continue;
                }
            }

            // Exact string comparison: a lock on a parent path is not returned for a child path
            // regardless of its depth.
            if (lock.path.equals(path)) {
                return lock;
            }

            if (guard != 0) {
                break;
            }
        }

        return null;

    }


    public Lock lock(OperationContext ctx, String path, Depth depth) throws com.elrorio.inet.vfs.BaseVfsException {
        // No check for an existing lock on the path, so two locks can coexist and getLock returns
        // the earlier-added unexpired one.
        Lock lock = new Lock(path, lockTokenPrefix + UUID.randomUUID(), depth);
        locks.add(lock);
        return lock;
    }


    public boolean unlock(OperationContext ctx, Lock lock) throws com.elrorio.inet.vfs.BaseVfsException {
        // Removes the first element equal to lock per Collection.remove; false means it was not
        // present, for instance because getLock already pruned it as expired.
        return locks.remove(lock);
    }

    /**
     * Computed once at class initialisation and shared by every lock this class creates.
     */
    private static final String lockTokenPrefix = decodeString(toXorChars(""));

    // Decodes the XOR-masked string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each char in place with one of five key chars chosen by index mod 5, then interns
        // the result.
        for (int i = 0, imax = chars.length; i < imax; ++i) {
            chars[i] ^= i % 5 == 0 ? 'X' : i % 5 == 1 ? 'C' : i % 5 == 2 ? '~' : i % 5 == 3 ? '\035' : 'q';
        }
        String toString = new String(chars);
        return toString.intern();
    }
}
