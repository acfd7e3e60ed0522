/*
 * Callback that StringQuery.accept calls to turn a text value into a Lucene query.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface StringQueryHandler extends Query.HandlerBase
{
    org.apache.lucene.search.Query handle(StringQuery query) throws Exception;
}
