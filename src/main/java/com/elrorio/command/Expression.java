/*
 * Base for nodes that evaluate against a ReservableMap, yielding an Object.
 */
package com.elrorio.command;

public abstract class Expression {

    public static boolean debugFlag;

    public abstract Object evaluate(ReservableMap source) throws SkipException, EvaluationException;

}
