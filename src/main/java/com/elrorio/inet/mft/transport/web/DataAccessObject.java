package com.elrorio.inet.mft.transport.web;

/**
 * Finds, stores and deletes the items of a store by their keys.
 *
 * @param <T> the items
 * @param <K> their keys
 */
public interface DataAccessObject<T, K> {
    T find(K key);

    K insert(T item);

    void update(T item);

    void delete(T item);

    T[] items();
}
