package com.elrorio.inet.mft.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractList;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The admin client loads the functions, actions and metrics of its plug-in jars: a class becomes an instance
 * where it is a concrete subtype of the wanted type, and is left out otherwise.
 */
public class ClassNameFilterTest {

    @Test
    public void concreteSubtypesAreInstantiatedOthersLeftOut() {
        ClassNameFilter filter = new ClassNameFilter("java.util.List");
        assertTrue(filter.evaluate(ArrayList.class) instanceof ArrayList);
        assertNull(filter.evaluate(AbstractList.class));
        assertNull(filter.evaluate(String.class));
    }

    @Test
    public void anUnknownTypeNameSelectsNothing() {
        assertNull(new ClassNameFilter("no.such.Type").evaluate(ArrayList.class));
    }

    @Test
    public void jarClassesMustBePublicAndConcrete() {
        ClassLoaderFilter filter = new ClassLoaderFilter();
        assertEquals(true, filter.accept(ArrayList.class));
        assertEquals(false, filter.accept(AbstractList.class));
        assertEquals(false, filter.accept(Runnable.class));
    }
}
