/*
 * Predicate over open connections that holds when a connection's path equals the given path
 * exactly, with case-sensitive String.equals and no normalisation.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

/**
 * Matches the connections on the given path.
 */
public class PathPredicate extends UnaryPredicate<NamedItem> {

    private final String path;

    public PathPredicate(String path) {
        this.path = path;
    }

    @Override
    public boolean evaluate(NamedItem item) {
        return path.equals(item.path);
    }
}
