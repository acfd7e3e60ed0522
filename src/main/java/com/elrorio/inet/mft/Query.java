package com.elrorio.inet.mft;

/**
 * A search query; the search index hands itself to it as the handler of the query's kind, which turns the query
 * into an index query.
 *
 * @param <H> the kind of handler the query accepts.
 */
public interface Query<H extends Query.HandlerBase> {

    org.apache.lucene.search.Query accept(H handler) throws Exception;

    interface HandlerBase {
    }
}
