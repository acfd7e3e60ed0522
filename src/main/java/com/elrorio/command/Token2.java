/*
 * Serializable token record holding a kind, start and end offsets, depth, line and text, plus
 * parent and next links for building trees or chains. create is a static factory that returns a
 * Token2 for the given kind and text.
 */
package com.elrorio.command;

import java.io.Serializable;

public class Token2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public int kind;
    public int start;
    public int end;
    public int depth;
    public int line;
    public String text;

    /**
     * parent and next start as null and are left for outside code to link.
     */
    public Token2 parent;

    public Token2 next;

    /**
     * Return the value of this token.
     *
     * @return always null for a plain token
     */
    public Object getValue() {
        return null;
    }

    public Token2() {
    }

    public Token2(int kind) {
        // Text stays null in this form, so toString returns null for such tokens.
        this (kind, null);
    }

    public Token2(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static Token2 create(int kind, String text) {
        switch(kind) {
        }
        return new Token2(kind, text);
    }

    public static Token2 create(int kind) {
        // This delegates with null text, so it is equivalent to new Token2(kind).
        return create(kind, null);
    }
}
