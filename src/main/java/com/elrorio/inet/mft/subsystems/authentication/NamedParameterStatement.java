/*
 * Turns SQL that names its parameters into JDBC statements with positional ? placeholders.
 * prepareStatement and prepareCall first clear every parameter's recorded positions. They then
 * match all registered names in the SQL with one regular-expression alternation, record each
 * match's 1-based position on its parameter, and replace the matches with ?. Finally, each
 * parameter binds its value at its positions. Positions live on the shared StatementParameter
 * objects and are reset at each preparation, so they reflect only the most recent SQL.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterStatement {

    /**
     * Keyed by parameter name; registering a second parameter with the same name replaces the
     * first.
     */
    private final Map parameters;

    public NamedParameterStatement() {
        parameters = new HashMap();
    }

    /**
     * While StatementParameter.breakAfterFirst is set, only the first array element is registered;
     * the same flag stops each loop below after one element.
     */
    public NamedParameterStatement(StatementParameter[] parameters) {
        this();
        boolean breakAfterFirst = StatementParameter.breakAfterFirst;

        for (int i = 0, len = parameters.length; i < len; i++) {
            register(parameters[i]);
            if (breakAfterFirst) {
                break;
            }
        }
    }

    public void register(StatementParameter parameter) {
        parameters.put(parameter.getName(), parameter);
    }

    public void unregister(StatementParameter parameter) {
        parameters.remove(parameter.getName());
    }

    public PreparedStatement prepareStatement(String sql, Connection connection) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(replaceWithPlaceholders(sql));
        bindParameters(ps);

        return ps;
    }

    public CallableStatement prepareCall(String sql, Connection connection) throws SQLException {
        CallableStatement ps = connection.prepareCall(replaceWithPlaceholders(sql));
        bindParameters(ps);

        return ps;
    }

    /**
     * Example: with parameters :u and :p and SQL "a = :u or b = :p or c = :u", the matches are
     * numbered 1, 2 and 3. So :u gets positions 1 and 3, :p gets position 2, and the SQL becomes
     * "a = ? or b = ? or c = ?".
     */
    private String replaceWithPlaceholders(String sql) {
        clearIndexes();

        String pattern = buildAlternationPattern();
        recordIndexes(pattern, sql);

        return sql.replaceAll(pattern, "?");
    }

    private void clearIndexes() {
        boolean breakAfterFirst = StatementParameter.breakAfterFirst;
        for (Iterator i = parameters.values().iterator(); i.hasNext();) {
            ((StatementParameter) i.next()).clearIndexes();
            if (breakAfterFirst) {
                break;
            }
        }
    }

    /**
     * Alternatives follow the map's iteration order and are separated by |, and the whole
     * alternation is capture group 1.
     */
    private String buildAlternationPattern() {
        boolean breakAfterFirst = StatementParameter.breakAfterFirst;
        int i = 0;
        StringBuffer pattern = new StringBuffer("(");
        for (Iterator it = parameters.values().iterator(); it.hasNext(); ) {
            if (i++ > 0) {
                pattern.append("|");
            }
            pattern.append(((StatementParameter) it.next()).getName());
            if (breakAfterFirst) {
                break;
            }
        }
        pattern.append(")");

        return pattern.toString();
    }

    // every match counts as one placeholder position, known or not
    private void recordIndexes(String pattern, String sql) {
        boolean breakAfterFirst = StatementParameter.breakAfterFirst;
        Matcher matcher = Pattern.compile(pattern).matcher(sql);
        for (int i = 0; matcher.find(); ) {
            String name = matcher.group(1);
            i++;
            StatementParameter parameter = (StatementParameter) parameters.get(name);
            if (parameter != null) {
                parameter.addIndex(i);
            }
            if (breakAfterFirst) {
                break;
            }
        }
    }

    /**
     * Parameters with no recorded positions bind nothing.
     */
    private void bindParameters(PreparedStatement ps) throws SQLException {
        boolean breakAfterFirst = StatementParameter.breakAfterFirst;
        for (Iterator i = parameters.values().iterator(); i.hasNext();) {
            ((StatementParameter) i.next()).bind(ps);
            if (breakAfterFirst) {
                break;
            }
        }
    }
}
