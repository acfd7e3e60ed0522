/*
 * Runs a ContainsQuery for one user, identified by login plus groups, and returns either the
 * matching names or files built from them. fetchKeywords posts a FolderQueryRequest for the
 * request's domain through the RequestContext and returns the reply's names. fetchResources takes
 * those names and passes each through a caller-supplied transformer, collecting the results into a
 * list.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.FolderQueryRequest;
import com.elrorio.inet.mft.subsystems.searching.ContainsQuery;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

class TaggedResourceQuery {
    
    /**
     * Read from the account once in the constructor, so later changes to the account are not seen.
     */
    private final String login;
    /**
     * Kept by reference as passed in and sent with every query.
     */
    private final Collection<Group> groups;

    TaggedResourceQuery(Account account, Collection<Group> groups) {
        login = account.getLogin();
        this.groups = groups;
    }

    public Collection<String> fetchKeywords(ContainsQuery query, RequestContext ctx)
            throws Exception {

        String domainName = ctx.getDomainContext().getName();

        // The domain comes from the request context on each call, so one instance can query
        // whichever domain the request belongs to.
        return ctx.postApplicationRequest(new FolderQueryRequest(domainName, login, groups, query)).getNames();

    }

    /**
     * Makes one application request, through fetchKeywords, then maps each returned name through
     * the transformer in the order the names arrive.
     */
    public Collection<VirtualFile> fetchResources(ContainsQuery query, final UnaryFunction<String, VirtualFile> transformer, RequestContext ctx)
            throws Exception {

        Collection<String> keywords = fetchKeywords(query, ctx);

        // Algorithms.forEach drives the transforming iterator into a list appender, and
        // getCollection returns that list.
        return Algorithms.forEach(TransformIterator.iterator(keywords, transformer), CollectionAppender.<VirtualFile>listAppender()).getCollection();
    }

}
