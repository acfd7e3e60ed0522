package com.elrorio.inet.vfs;

/**
 * Writes a {@link Group} to XML for the account database.
 */
public class GroupPersistenceDelegate extends GroupDelegate
{
}
