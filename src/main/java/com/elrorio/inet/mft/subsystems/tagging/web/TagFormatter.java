/*
 * Contract for splitting one tag string into tags and joining tags from an array or a collection
 * back into one string.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import java.util.Collection;

public interface TagFormatter {

    String[] split(String s);

    String join(String... strings);

    String joinCollection(Collection<String> strings);

}
