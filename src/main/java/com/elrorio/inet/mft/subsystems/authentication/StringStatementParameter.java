/*
 * StatementParameter carrying a string that is asserted non-null at construction; bindValue sets
 * it with setString at every recorded position.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringStatementParameter extends StatementParameter {

    private final String value;

    public StringStatementParameter(String name, String value) {
        super(name);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void bindValue(PreparedStatement ps, int index) throws SQLException {
        ps.setString(index, value);
    }
}
