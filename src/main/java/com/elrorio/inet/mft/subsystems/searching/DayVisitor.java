/*
 * Turns a SizeQuery into a Lucene query; it may throw any Exception.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface DayVisitor extends Query.HandlerBase {

    org.apache.lucene.search.Query toQuery(SizeQuery query) throws Exception;
}
