package com.elrorio.inet.vfs;

/**
 * Marker interface for VFS related classes.
 */
public interface VfsMarker
{
}
