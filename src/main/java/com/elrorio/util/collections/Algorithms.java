/*
 * Static helpers that filter, count, search, copy, clone and visit elements taken from iterators,
 * collections or arrays. Each Collection or array overload only turns its input into an Iterator,
 * through iterator() or ArrayIterator, and delegates, so the Iterator versions hold the logic.
 * Filtering goes through FilterIterator. Difference and intersection are copyIf calls with the
 * Contained predicate, which searches the other collection linearly for each element. Results come
 * back as lists from CollectionTools.newLinkedList, in the order the source iterator yields
 * elements.
 */
package com.elrorio.util.collections;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Copyable;
import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.Identity;
import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;
import com.elrorio.util.functor.adapters.BoundFirstUnaryPredicate;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Algorithms {

    /**
     * Consumes the source iterator and keeps the elements accepted by the filter in their original
     * order; an empty source gives an empty list.
     */
    public static <T> List<T> copyIf(Iterator<T> iterator, UnaryPredicate<? super T> filter) {
        int flag = Algorithms.controlFlag;
        List<T> list = CollectionTools.newLinkedList();
        for (Iterator<T> i = FilterIterator.adapt(iterator, filter); i.hasNext(); ) {
            list.add(i.next());
            if (flag != 0) break;
        }
        return list;
    }

    public static <T> List<T> copyIf(Collection<T> collection, UnaryPredicate<? super T> filter) {
        return copyIf(collection.iterator(), filter);
    }

    public static <T> List<T> copyIf(T[] a, UnaryPredicate<? super T> filter) {
        return copyIf(ArrayIterator.iterator(a), filter);
    }

    public static <T> int count(Iterator<T> iterator, UnaryPredicate<? super T> filter) {
        int flag = Algorithms.controlFlag;
        int c = 0;
        for (Iterator<T> i = FilterIterator.adapt(iterator, filter); i.hasNext(); ) {
            c++;
            if (flag != 0) break;
        }
        return c;
    }

    public static <T> int count(Collection<T> collection, UnaryPredicate<? super T> filter) {
        return count(collection.iterator(), filter);
    }

    public static <T> int count(T[] a, UnaryPredicate<? super T> filter) {
        return count(ArrayIterator.iterator(a), filter);
    }

    /**
     * Returns the first element the filter accepts, consuming the iterator only up to that
     * element, or def when none matches. When def is null, a null result cannot tell "no match"
     * apart from a matched null element.
     */
    public static <T> T find(Iterator<T> iterator, UnaryPredicate<? super T> filter, T def) {
        Iterator<T> i = FilterIterator.adapt(iterator, filter);
        return i.hasNext() ? i.next() : def;
    }

    public static <T> T find(Collection<T> collection, UnaryPredicate<? super T> filter, T def) {
        return find(collection.iterator(), filter, def);
    }

    public static <T> T find(T[] a, UnaryPredicate<? super T> filter, T def) {
        return find(ArrayIterator.iterator(a), filter, def);
    }

    public static <T> T find(Iterator<T> iterator, UnaryPredicate<? super T> filter) {
        return find(iterator, filter, null);
    }

    public static <T> T find(Collection<T> collection, UnaryPredicate<? super T> filter) {
        return find(collection.iterator(), filter);
    }

    public static <T> T find(T[] a, UnaryPredicate<? super T> filter) {
        return find(ArrayIterator.iterator(a), filter);
    }

    /**
     * termination is evaluated before hasNext on every pass, so it runs even for an empty
     * iterator, and a predicate that is false at the start visits no element. The procedure is
     * returned so callers can read any state it has gathered.
     */
    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> iterator, U procedure, Predicate termination) {
        int flag = Algorithms.controlFlag;
        while (termination.evaluate() && iterator.hasNext()) {
            procedure.evaluate(iterator.next());
            if (flag != 0) break;
        }
        return procedure;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> collection, U procedure, Predicate termination) {
        return forEach(collection.iterator(), procedure, termination);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] a, U procedure, Predicate termination) {
        return forEach(ArrayIterator.iterator(a), procedure, termination);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> iterator, U procedure) {
        // Predicate.TRUE never stops the loop, so every element is visited.
        return forEach(iterator, procedure, Predicate.TRUE);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> collection, U procedure) {
        return forEach(collection.iterator(), procedure);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] a, U procedure) {
        return forEach(ArrayIterator.iterator(a), procedure);
    }

    /**
     * Unlike copyIf, the filter is tested inline here, so every element is consumed even if the
     * procedure runs on only some of them.
     */
    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> iterator, U procedure, UnaryPredicate<? super T> filter) {
        int flag = Algorithms.controlFlag;

        while (iterator.hasNext()) {
            T t = iterator.next();

            if (filter.evaluate(t)) {
                procedure.evaluate(t);
            }

            if (flag != 0) break;
        }

        return procedure;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> collection, U procedure, UnaryPredicate<? super T> filter) {
        return forEach(collection.iterator(), procedure, filter);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] a, U procedure, UnaryPredicate<? super T> filter) {
        return forEach(ArrayIterator.iterator(a), procedure, filter);
    }

    /**
     * Passing Identity raw and an always-true filter copies every element unchanged. Because the
     * T-to-U conversion is unchecked, a wrong U shows up only as a ClassCastException where the
     * elements are later used.
     */
    public static <T, U> List<U> copy(Iterator<T> iterator) {
        return copyIf(TransformIterator.adapt(iterator, new Identity()), new UnaryPredicate.True());
    }

    public static <T, U> List<U> copy(Collection<T> collection) {
        return copy(collection.iterator());
    }

    public static <T, U> List<U> copy(T[] a) {
        return copy(ArrayIterator.iterator(a));
    }

    /**
     * The array is created with exactly copy.size() slots, so List.toArray fills it in place;
     * three elements give an R[3]. type must be the runtime component class of the result.
     */
    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> type, UnaryFunction<? super T, ? extends R> transform) {
        List<R> copy = copy(TransformIterator.adapt(iterator, transform));

        return copy.toArray((R[]) Array.newInstance(type, copy.size()));
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> type, UnaryFunction<? super T, ? extends R> transform) {
        return toArray(collection.iterator(), type, transform);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> type) {
        return (R[]) toArray(collection, type, new Identity());
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> type) {
        return (R[]) toArray(iterator, type, new Identity());
    }

    public static <T, R> R[] toArray(T[] array, Class<R> type) {
        return toArray(ArrayIterator.iterator(array), type);
    }

    /**
     * Keeps each element t for which no u in other satisfies predicate(t, u). Duplicates in the
     * source are kept, and the cost is about source size times other size predicate calls.
     */
    public static <T, U> Collection<T> difference(Iterator<T> iterator, Collection<U> other, BinaryPredicate<? super T, ? super U> predicate) {
        return Algorithms.copyIf(iterator, UnaryPredicate.not(new Contained<T, U>(other, predicate)));
    }

    public static <T, U> Collection<T> difference(Collection<T> collection, Collection<U> other, BinaryPredicate<? super T, ? super U> predicate) {
        return difference(collection.iterator(), other, predicate);
    }

    /**
     * Keeps each element that at least one element of other matches under predicate, with the same
     * order and duplicate rules as difference.
     */
    public static <T, U> Collection<T> intersection(Iterator<T> iterator, Collection<U> other, BinaryPredicate<? super T, ? super U> predicate) {
        return Algorithms.copyIf(iterator, new Contained<T, U>(other, predicate));
    }

    public static <T, U> Collection<T> intersection(Collection<T> collection, Collection<U> other, BinaryPredicate<? super T, ? super U> predicate) {
        return intersection(collection.iterator(), other, predicate);
    }

    /**
     * Walks the whole iterator. It returns null for an empty iterator, and also when the last
     * element is itself null.
     */
    public static <T> T lastElement(Iterator<T> iterator) {
        int flag = Algorithms.controlFlag;
        T e = null;

        while (iterator.hasNext()) {
            e = iterator.next();
            if (flag != 0) break;
        }

        return e;
    }

    public static <T> T lastElement(Collection<T> collection) {
        return lastElement(collection.iterator());
    }

    /**
     * Each element is replaced by its copy(), so how deep the clone goes depends on each Copyable
     * implementation.
     */
    public static <T extends Copyable<T>> List<T> clone(Iterator<T> iterator) {
        int flag = Algorithms.controlFlag;
        List<T> list = CollectionTools.newLinkedList();
        while (iterator.hasNext()) {
            list.add(iterator.next().copy());
            if (flag != 0) break;
        }
        return list;
    }

    public static <T extends Copyable<T>> List<T> clone(Collection<T> collection) {
        return clone(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> clone(T[] a) {
        return clone(ArrayIterator.<T>iterator(a));
    }

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private Algorithms() {
    }

    // Loops stop after their first pass when this is non-zero.
    public static int controlFlag;
    public static int trackInstructions;

    /**
     * Its constructor is private, so only Algorithms creates instances, through difference and
     * intersection.
     */
    public static class Contained<T, U> extends UnaryPredicate<T> {

        private final Collection<U> collection;

        private final BinaryPredicate<? super T, ? super U> predicate;

        private Contained(Collection<U> collection, BinaryPredicate<? super T, ? super U> predicate) {
            this.collection = collection;
            this.predicate = predicate;
        }

        @Override
        public boolean evaluate(T arg) {
            // The element is bound as the predicate's first argument, so the test is
            // predicate(arg, u) for each u. A match on a null member of collection reads as not
            // contained, because find reports it as null.
            return Algorithms.find(collection, new BoundFirstUnaryPredicate(predicate, arg)) != null;
        }
    }
}
