package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

/**
 * Column of a table: its name and its SQL type (a {@link java.sql.Types} constant).
 */
public class Field
{
    private final String name;
    private final int type;

    public Field(String name, int type)
    {
        Assert.notNull(name);
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
