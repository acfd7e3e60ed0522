/*
 * Criterion rendered as "name <= ?", whose single value is bound with the field's SQL type at the
 * index given to addTo.
 */
package com.elrorio.util.db.sql.criterions;

import com.elrorio.util.db.sql.Field;

/**
 * The field is at most the value.
 */
public class LessOrEqualCriterion extends ComparisonCriterion
{
    public LessOrEqualCriterion(Field field, Object value)
    {
        super(field, value);
    }

    @Override
    public String toString()
    {
        return field.getName() + " <= ?";
    }
}
