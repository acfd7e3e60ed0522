/*
 * Abstract base for message types, holding one static mutable verbose flag shared by all.
 */
package com.elrorio.inet;

public abstract class Message {

    public static boolean verbose;
}
