/*
 * Criterion rendered as "name BETWEEN ? AND ?"; the lower value fills the first placeholder and
 * the upper value the second, in the order they are passed.
 */
package com.elrorio.util.db.sql.criterions;

import com.elrorio.util.db.sql.Field;

/**
 * The field lies between two values (both included).
 */
public class BetweenCriterion extends ComparisonCriterion
{
    public BetweenCriterion(Field field, Object lowerValue, Object upperValue)
    {
        super(field, lowerValue, upperValue);
    }

    @Override
    public String toString()
    {
        return field.getName() + " BETWEEN ? AND ?";
    }
}
