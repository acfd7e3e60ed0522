/*
 * Base of the criteria that compare one field with fixed values, keeping the values in the order
 * their '?' placeholders appear in the subclass's SQL text.
 */
package com.elrorio.util.db.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.db.sql.Criterion;
import com.elrorio.util.db.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Comparison of a field with values given as parameters.
 */
abstract class ComparisonCriterion extends Criterion
{
    protected final Field field;
    protected final Object[] values;

    protected ComparisonCriterion(Field field, Object... values)
    {
        Assert.notNull(field);
        this.field = field;
        this.values = values;
    }

    /**
     * Sets each value in array order with the field's SQL type. For example, a BetweenCriterion
     * started at index 3 sets parameters 3 and 4 and returns 5 for the next criterion.
     */
    public int addTo(PreparedStatement statement, int index) throws SQLException
    {
        for (Object value : values) {
            statement.setObject(index++, value, field.getType());
        }
        return index;
    }
}
