/*
 * Empty marker interface that the node-specific visitor interfaces here extend.
 */
package com.elrorio.command;

public interface Visitor {
    
}
