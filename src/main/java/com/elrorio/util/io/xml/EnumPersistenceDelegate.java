package com.elrorio.util.io.xml;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes an enum constant as the call valueOf(name) of its enum class.
 */
public class EnumPersistenceDelegate extends PersistenceDelegate {

    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance == newInstance;
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Enum<?> constant = (Enum<?>) oldInstance;
        return new Expression(constant, constant.getDeclaringClass(), "valueOf", new Object[] {constant.name()});
    }
}
