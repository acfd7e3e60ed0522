/*
 * Callback that BooleanQuery2.accept calls to turn a boolean query into a Lucene query.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface BooleanQueryHandler extends Query.HandlerBase
{
    org.apache.lucene.search.Query handle(BooleanQuery2 query) throws Exception;
}
