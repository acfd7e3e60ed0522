/*
 * Mutable singly linked cell holding a Token2 and two int fields, chained through next, with no
 * behaviour of its own.
 */
package com.elrorio.command;

final class LinkNode {
   int count;
   Token2 value;
   int index;
   LinkNode next;
}
