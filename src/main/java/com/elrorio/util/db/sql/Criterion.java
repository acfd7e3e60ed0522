package com.elrorio.util.db.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Condition of a WHERE clause. Its string form is the SQL text with '?' for each value; the values are set as
 * statement parameters.
 */
public abstract class Criterion
{
    /**
     * Sets the values of the criterion as parameters of the statement, from the given index on.
     * @return the index of the next parameter
     */
    public abstract int addTo(PreparedStatement statement, int index) throws SQLException;

    @Override
    public abstract String toString();
}
