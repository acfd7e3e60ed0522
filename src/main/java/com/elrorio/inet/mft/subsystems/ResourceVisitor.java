/*
 * Visitor contract with a single visit method for VisitableResource, which may return a result or
 * throw Visitable.VisitorException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Visitable;

public interface ResourceVisitor extends Visitable.VisitorBase {

    public Object visit(VisitableResource description) throws Visitable.VisitorException;
}
