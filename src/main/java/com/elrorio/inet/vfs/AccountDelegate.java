package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

/**
 * Writes an {@link Account} to XML as a bean: created with its nullary constructor, then its properties set.
 */
public class AccountDelegate extends DefaultPersistenceDelegate
{
}
