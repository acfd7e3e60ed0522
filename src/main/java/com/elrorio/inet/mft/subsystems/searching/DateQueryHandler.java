/*
 * Callback that DateQuery.accept calls to turn a date comparison into a Lucene query.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface DateQueryHandler extends Query.HandlerBase
{
    org.apache.lucene.search.Query handle(DateQuery query) throws Exception;
}
