package com.elrorio.util;

import java.util.LinkedList;

/**
 * Unbounded first-in first-out queue; taking from it waits while it is empty.
 */
public class FIFO
{
    private final LinkedList<Object> items = new LinkedList<Object>();

    public synchronized void add(Object item)
    {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Waits for an item and takes it.
     */
    public synchronized Object remove() throws InterruptedException
    {
        while (items.isEmpty()) {
            wait();
        }
        return items.removeFirst();
    }

    public synchronized int getSize()
    {
        return items.size();
    }

    public synchronized boolean isEmpty()
    {
        return items.isEmpty();
    }
}
