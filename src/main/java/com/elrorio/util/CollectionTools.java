/*
 * Builds and copies lists, sets and maps with fixed implementation choices. The empty factories
 * return an ArrayList, LinkedList, HashSet, LinkedHashSet, HashMap or LinkedHashMap. The varargs
 * builders fill those factories element by element, so list, set and map keep argument order.
 * Every copy method follows one rule: a null source gives a fresh empty collection of the matching
 * kind instead of an exception. No state is shared, and every call returns a new collection except
 * array and add, which hand back the object they were given.
 */
package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility methods for creating and copying Java Collections objects.
 *
 * @see java.util.Collection
 * @see java.util.Map
 * @see java.util.List
 * @see java.util.Set
 * @see java.util.Iterator
 */
public class CollectionTools {

    /**
     * Varargs hands the array straight through, so a caller passing an existing array gets that
     * same array back, not a copy.
     */
    @SafeVarargs
    public static <T> T[] array(T... ts) {
        return ts;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    public static <T> List<T> newLinkedList() {
        return new LinkedList<>();
    }

    /**
     * Elements go into a LinkedList in argument order, with duplicates and nulls kept. Because U
     * extends T, subtype arguments can build a supertype list; for example, list(1, 2) can be
     * typed as List<Number>.
     */
    public static <T, U extends T> List<T> list(U... elements) {
        List<T> result = newLinkedList();

        for (int i = 0; i < elements.length; i++) {
           result.add(elements[i]);
        }

        return result;
    }

    public static <T> Set<T> newSet() {
        return new HashSet<>();
    }

    public static <T> Set<T> newLinkedSet() {
        return new LinkedHashSet<>();
    }

    /**
     * The LinkedHashSet keeps first-seen order and drops later duplicates, so set("b", "a", "b")
     * iterates b then a.
     */
    public static <T, U extends T> Set<T> set(U... elements) {
        Set<T> result = newLinkedSet();

        for (int i = 0; i < elements.length; i++) {
           result.add(elements[i]);
        }

        return result;
    }

    /**
     * The TreeSet uses natural ordering, so the elements must be mutually Comparable and non-null,
     * or add throws.
     */
    public static <T, U extends T> Set<T> sortedSet(U... elements) {
        Set<T> result = new TreeSet<>();

        for (int i = 0; i < elements.length; i++) {
            result.add(elements[i]);
        }

        return result;
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> newLinkedMap() {
        return new LinkedHashMap<>();
    }

    /**
     * The copy is shallow: the new list holds the same element objects as the source.
     */
    public static <T> List<T> copy(List<T> list) {
        return list != null ? new ArrayList<>(list) : newList();
    }

    /**
     * U extends T lets a list of a subtype be copied into a list typed by its supertype.
     */
    public static <T, U extends T> List<T> copyLinked(List<U> list) {
        return list != null ? new LinkedList<>(list) : newLinkedList();
    }

    public static <T> Set<T> copy(Set<T> set) {
        return set != null ? new HashSet<>(set) : newSet();
    }

    public static <T> Set<T> copyLinked(Set<T> set) {
        return set != null ? new LinkedHashSet<>(set) : newLinkedSet();
    }

    public static <K, V> Map<K, V> copy(Map<K, V> map) {
        return map != null ? new HashMap<>(map) : newMap();
    }

    public static <K, V> Map<K, V> copyLinked(Map<K, V> map) {
        return map != null ? new LinkedHashMap<>(map) : newLinkedMap();
    }

    /**
     * The loop runs over keys.length, so values must be at least that long, and extra values are
     * ignored. A repeated key keeps its first position but takes the last value; for example, keys
     * {a, b, a} with values {1, 2, 3} give {a=3, b=2}.
     */
    public static <K, V> Map<K, V> map(K[] keys, V[] values) {
        Map<K, V> result = newLinkedMap();

        for (int i = 0; i < keys.length; i++) {
            result.put(keys[i], values[i]);
        }

        return result;
    }

    /**
     * Both iterators advance together and stop when either runs out, so three keys with two values
     * give two entries and the extra key is silently dropped.
     */
    public static <K, V> Map<K, V> map(Collection<K> keys, Collection<V> values) {
        Map<K, V> result = newLinkedMap();

        Iterator<K>  k = keys.iterator();
        Iterator<V>  v = values.iterator();
            
        while (k.hasNext() && v.hasNext()) {
            result.put(k.next(), v.next());
        }

        return result;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> map(Pair<K, V>... pairs) {
        Map<K, V> result = newLinkedMap();

        for (int i = 0; i < pairs.length; i++) {
            result.put(pairs[i].getFirst(), pairs[i].getSecond());
        }

        return result;

    }

    @SafeVarargs
    public static <T> Collection<T> collect(Collection<? extends T>... collections) {
        Collection<T> result = newLinkedList();

        for (Collection<? extends T> current : collections) {
            result.addAll(current);
        }

        return result;
    }

   @SafeVarargs
   public static <T> Collection<T> add(Collection<T> collection, T... elements) {
       for (int i = 0; i < elements.length; i++) {
           collection.add(elements[i]);
       }

       return collection;
   }
    
}
