package com.elrorio.inet.vfs;

/**
 * Writes an {@link Account} to XML for the account database.
 */
public class AccountPersistenceDelegate extends AccountDelegate
{
}
