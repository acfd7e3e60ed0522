package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

/**
 * Writes a {@link Group} to XML as a bean: created with its nullary constructor, then its properties set.
 */
public class GroupDelegate extends DefaultPersistenceDelegate
{
}
