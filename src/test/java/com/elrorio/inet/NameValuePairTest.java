package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class NameValuePairTest {

    @Test
    public void equalPairsAreOneSetEntry() {
        Set<NameValuePair> set = new HashSet<>();
        set.add(new NameValuePair("a", "1"));
        set.add(new NameValuePair("a", "1"));
        assertEquals(1, set.size());
    }
}
