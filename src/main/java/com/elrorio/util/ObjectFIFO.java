/*
 * A ring buffer shared by producer and consumer threads and guarded by the object's monitor. add
 * and remove wait on the monitor while the buffer is full or empty, and wake all waiters after
 * each change.
 */
package com.elrorio.util;

/**
 * Bounded first-in first-out queue: adding waits while it is full, taking waits while it is empty.
 */
public class ObjectFIFO
{
    private final Object[] items;
    private int head;
    private int size;

    public ObjectFIFO(int capacity)
    {
        Assert.greater(capacity, 0L, "capacity must be positive");
        items = new Object[capacity];
    }

    public int getCapacity()
    {
        return items.length;
    }

    public synchronized int getSize()
    {
        return size;
    }

    public synchronized void add(Object item) throws InterruptedException
    {
        while (size == items.length) {
            wait();
        }
        // The next free slot is head plus size, wrapped around. With capacity 4, head 3 and size
        // 2, the item is written at index 1.
        items[(head + size) % items.length] = item;
        size++;
        notifyAll();
    }

    public synchronized Object remove() throws InterruptedException
    {
        while (size == 0) {
            wait();
        }
        Object item = items[head];
        // Clearing the slot lets the removed item be garbage collected.
        items[head] = null;
        head = (head + 1) % items.length;
        size--;
        notifyAll();
        return item;
    }
}
