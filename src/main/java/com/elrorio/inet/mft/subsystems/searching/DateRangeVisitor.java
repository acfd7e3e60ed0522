/*
 * Turns a DateRangeQuery into a Lucene query; it may throw any Exception.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface DateRangeVisitor extends Query.HandlerBase {

    org.apache.lucene.search.Query toQuery(DateRangeQuery query) throws Exception;
}
