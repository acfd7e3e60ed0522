/*
 * Checks that NamedParameterStatement rewrites named placeholders into "?" and binds each position
 * to the value registered under that name. The connection and statement are proxies: preparing
 * records the SQL in prepared, and each setString call records "index=value" in bound. JUnit
 * creates a new instance for each test, so both lists start empty.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The database authentication's query: the named columns of the configured SQL become positional parameters bound
 * to the login and password given at sign-in.
 */
public class NamedParameterStatementTest {

    /**
     * The SQL given to prepareStatement, one entry per call.
     */
    private final List<String> prepared = new ArrayList<String>();
    /**
     * Each setString call as "index=value", in call order.
     */
    private final List<String> bound = new ArrayList<String>();

    @Test
    public void namedParametersAreBoundByPosition() throws Exception {
        NamedParameterStatement statement = new NamedParameterStatement();
        // A name includes its leading colon, as it appears in the SQL.
        statement.register(new StringStatementParameter(":login", "alice"));
        statement.register(new StringStatementParameter(":password", "secret"));

        statement.prepareStatement("SELECT 1 FROM users WHERE login = :login AND pass = :password OR alias = :login",
                connection());

        // Each placeholder becomes one "?", including the repeated :login.
        assertEquals("SELECT 1 FROM users WHERE login = ? AND pass = ? OR alias = ?", prepared.get(0));
        assertEquals(3, bound.size());
        // Positions count from 1 in SQL order: :login is bound at 1 and 3, :password at 2.
        assertEquals("1=alice", find("1="));
        assertEquals("2=secret", find("2="));
        assertEquals("3=alice", find("3="));
    }

    @Test
    public void reusedStatementDoesNotKeepOldPositions() throws Exception {
        NamedParameterStatement statement = new NamedParameterStatement();
        statement.register(new StringStatementParameter(":login", "bob"));

        statement.prepareStatement("SELECT 1 FROM users WHERE a = :login OR b = :login", connection());
        // Only the second preparation's bindings are left, so a position 2 left over from the
        // first SQL would show up as an extra entry.
        bound.clear();
        statement.prepareStatement("SELECT 1 FROM users WHERE a = :login", connection());

        // Index 1 is the second prepared SQL, the one with a single placeholder.
        assertEquals("SELECT 1 FROM users WHERE a = ?", prepared.get(1));
        assertEquals(1, bound.size());
        assertEquals("1=bob", bound.get(0));
    }

    /**
     * Returns the first binding with the given prefix, or null. Tests look up by position because
     * the order of the setString calls is not checked.
     */
    private String find(String prefix) {
        for (String b : bound) {
            if (b.startsWith(prefix)) {
                return b;
            }
        }
        return null;
    }

    private Connection connection() {
        final PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreparedStatement.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only setString is recorded. Every other statement method returns null.
                        if (method.getName().equals("setString")) {
                            bound.add(args[0] + "=" + args[1]);
                        }
                        return null;
                    }
                });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Recording the SQL and handing back the statement proxy lets the test see
                        // the rewritten SQL and the bindings made on the statement.
                        if (method.getName().equals("prepareStatement")) {
                            prepared.add((String) args[0]);
                            return statement;
                        }
                        return null;
                    }
                });
    }
}
