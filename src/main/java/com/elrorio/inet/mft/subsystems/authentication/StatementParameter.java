/*
 * Named query parameter that remembers the 1-based placeholder positions where its name appeared
 * and binds its value at each of them. NamedParameterStatement clears and fills the positions.
 * bind walks them in recorded order and delegates the typed set call to bindValue, which
 * subclasses implement. The name must pass Assert.isValidString.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class StatementParameter {

    protected final String name;
    protected final List indices;
    public static boolean breakAfterFirst;

    public StatementParameter(String name) {
        Assert.isValidString(name);
        this.name = name;
        indices = new ArrayList();
    }

    public String getName() {
        return name;
    }

    public void addIndex(int index) {
        indices.add(new Integer(index));
    }

    public void bind(PreparedStatement ps) throws SQLException {
        boolean breakAfterFirstValue = breakAfterFirst;
        for (int i = 0, len = indices.size(); i < len; i++) {
            int index = ((Integer) indices.get(i)).intValue();
            bindValue(ps, index);
            if (breakAfterFirstValue) {
                break;
            }
        }
    }

    public void clearIndexes() {
        indices.clear();
    }

    protected abstract void bindValue(PreparedStatement ps, int index) throws SQLException;
}
