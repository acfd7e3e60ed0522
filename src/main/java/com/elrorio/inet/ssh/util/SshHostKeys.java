/*
 * Keeps a set of trusted fingerprints for each server address, in a map guarded by the object's
 * lock so every method can be called from several threads. Fingerprints are trimmed and
 * lower-cased on each add, remove and lookup, so " AB:cd " and "ab:cd" match. The read methods
 * return unmodifiable copies.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host key fingerprints trusted for each server address.
 */
public class SshHostKeys {

    private final Map<InetAddress, Set<String>> keys = new HashMap<InetAddress, Set<String>>();

    public synchronized void addKey(InetAddress address, String fingerprint) {
        Assert.notNull(address);
        Assert.notNull(fingerprint);
        Set<String> fingerprints = keys.get(address);
        // The first key for an address creates that address's set.
        if (fingerprints == null) {
            fingerprints = new HashSet<String>();
            keys.put(address, fingerprints);
        }
        fingerprints.add(normalize(fingerprint));
    }

    public synchronized void removeKey(InetAddress address, String fingerprint) {
        Set<String> fingerprints = keys.get(address);
        if (fingerprints != null) {
            // Removing the last fingerprint leaves an empty set, so the address still appears in
            // getAddresses.
            fingerprints.remove(normalize(fingerprint));
        }
    }

    public synchronized boolean contains(InetAddress address, String fingerprint) {
        Set<String> fingerprints = keys.get(address);
        return fingerprints != null && fingerprints.contains(normalize(fingerprint));
    }

    public synchronized Set<String> getKeys(InetAddress address) {
        Set<String> fingerprints = keys.get(address);
        // The result is a copy, so later adds and removes don't show through it, and callers
        // cannot change the store.
        return fingerprints != null ? Collections.unmodifiableSet(new HashSet<String>(fingerprints))
                : Collections.<String>emptySet();
    }

    public synchronized Set<InetAddress> getAddresses() {
        return Collections.unmodifiableSet(new HashSet<InetAddress>(keys.keySet()));
    }

    private static String normalize(String fingerprint) {
        // A null fingerprint in removeKey or contains throws NullPointerException here.
        return fingerprint.trim().toLowerCase();
    }
}
