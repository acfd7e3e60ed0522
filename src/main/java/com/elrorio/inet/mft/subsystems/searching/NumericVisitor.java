/*
 * Adds to the query handler base the conversion of a TextQuery into a Lucene query.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;

public interface NumericVisitor extends Query.HandlerBase {

    org.apache.lucene.search.Query toQuery(TextQuery query) throws Exception;
}
