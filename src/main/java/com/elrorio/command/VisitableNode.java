/*
 * Base for nodes that accept a visitor of the type parameter H.
 */
package com.elrorio.command;

public abstract class VisitableNode<H extends Visitor> {

    public static boolean debugFlag;

    public abstract void accept(H visitor) throws Exception;
}
