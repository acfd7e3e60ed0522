/*
 * Keeps one Lucene index per session location, where each virtual file is one document. A document
 * has stored, untokenized fields for path, name, size, day and millisecond timestamp, optional
 * analyzed text content, and any number of tag fields. Each index operation gets a Directory from
 * storage, opens its own writer, searcher or reader, and closes them all in finally through
 * IndexResources, so no Lucene object outlives a call. The visitor and handler methods turn the
 * application's query tree into Lucene queries, and search runs the converted query and maps each
 * hit back to its stored path. Failures reach callers as SearchException, except from the
 * Document-returning search, which throws whatever it hits.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumberTools;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.regex.RegexQuery;
import org.apache.lucene.store.Directory;

/**
 * Lucene based index of virtual files that also turns search queries into Lucene queries.
 */
public class LuceneSearchIndex implements
    SearchIndex,
    NumericVisitor,
    DayVisitor,
    DateQueryHandler,
    DateRangeVisitor,
    StringQueryHandler,
    BooleanQueryHandler,
    ContainsVisitor {

    /**
     * Field holding the file path. It is stored and untokenized, it is the key for updateDocument
     * and path lookups, and it is package-visible so Operand can read the path back from a hit.
     */
    static final String indexFiles = decode(toChars(""));
    private static final String nameField = decode(toChars(""));
    /**
     * Tag field: one untokenized, stored value per tag, so each tag is a single whole term that
     * getCounts can count and ContainsQuery can match exactly.
     */
    private static final String tagField = decode(toChars(""));
    /**
     * Sizes are written with NumberTools, whose fixed-width strings sort in the same order as the
     * numbers; the size RangeQueries rely on that.
     */
    private static final String sizeField = decode(toChars(""));
    /**
     * Day-resolution date string, the only date field that queries search.
     */
    private static final String dateField = decode(toChars(""));
    /**
     * Millisecond timestamp, read only by isChanged, so it catches a file that changed again on
     * the same day.
     */
    private static final String timestampField = decode(toChars(""));
    /**
     * Content is analyzed but not stored, so a document read back from the index never carries it
     * and it must be extracted again whenever the document is rebuilt.
     */
    private static final String contentField = decode(toChars(""));

    /**
     * Gives the Directory of a session's index; every method closes the Directory it got before
     * returning.
     */
    private final DirectoryVisitor storage;
    private final String indexName;
    /**
     * Passed to each IndexWriter as its cap on how many terms of one field get indexed, so longer
     * content is cut off.
     */
    private final int maxFieldLength;
    private final TextExtractor contentExtractor;
    private final Logger logger;

    /**
     * Every reference argument must be non-null.
     */
    public LuceneSearchIndex(DirectoryVisitor storage, String indexName, int maxFieldLength, TextExtractor contentExtractor) {
        Assert.notNull(storage);
        this.storage = storage;
        Assert.notNull(indexName);
        this.indexName = indexName;
        Assert.greater(maxFieldLength, 0L, strings[8]);
        this.maxFieldLength = maxFieldLength;
        Assert.notNull(contentExtractor);
        this.contentExtractor = contentExtractor;
        logger = Logger.getLogger(strings[7]);
        logConfig();
    }

    /**
     * Builds a fresh document for each file and swaps it in by path: updateDocument deletes any
     * document whose path term equals the file's path and adds the new one. Because new documents
     * carry no tag fields, re-adding a file this way drops its tags. The writer is opened in
     * create-if-missing mode, so the first call on an empty location creates the index.
     */
    public void addAll(QueryVisitor session, Collection<VirtualFile> files) throws SearchException {
        int flag = SearchFlags.state;
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;
        try {
            directory = storage.getDirectory(session);
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));
            for (VirtualFile file : files) {
                logIndexing(file);
                Document document = newDocument(file);
                writer.updateDocument(new Term(indexFiles, file.getPath()), document);

                if (flag != 0) { break; }
            }
            // Merges the segments once after the whole batch rather than once per file.
            writer.optimize();
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeWriter(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
        if (AbstractEvent.state != 0) {
            flag++;
            SearchFlags.state = flag;
        }
    }

    /**
     * Replaces the tag set of one file and keeps its document current. The existing document is
     * read back and its file and content fields are added again; content is not stored, so it is
     * re-extracted. Its tags are then swapped for the given set, and it replaces the indexed copy
     * by path.
     */
    public void addWithTerms(QueryVisitor session, VirtualFile file, Set<String> terms) throws SearchException {
        int flag = SearchFlags.state;
        logIndexingWithTags(file, terms);

        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexSearcher searcher = null;
        IndexWriter writer = null;
        try {
            directory = storage.getDirectory(session);
            // IndexSearcher cannot open a location that holds no index yet, so the searcher is
            // null then and buildDocument makes a new document. It is opened before the writer, so
            // it reads the index as it was before this change.
            searcher = IndexReader.indexExists(directory) ? new IndexSearcher(directory) : null;
            writer = new IndexWriter(directory, analyzer, new IndexWriter.MaxFieldLength(maxFieldLength));
            Document document = buildDocument(file, searcher);
            // Old tag fields are removed first, so the set replaces the tags instead of adding to
            // them; an empty set clears them.
            addTagFields(document, terms);
            writer.updateDocument(new Term(indexFiles, file.getPath()), document);
            writer.optimize();
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeSearcher(searcher);
            IndexResources.closeWriter(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
        if (flag != 0) {
            AbstractEvent.state++;
        }
    }

    /**
     * Removes from the index every document whose path is the file's path or lies below it,
     * commits, and then purges the deleted documents from the segments with expungeDeletes. The
     * writer is opened with create set to false, so it never makes a new index.
     */
    public void add(QueryVisitor session, VirtualFile file) throws SearchException {
        Analyzer analyzer = new StandardAnalyzer();
        Directory directory = null;
        IndexWriter writer = null;
        try {
            directory = storage.getDirectory(session);
            writer = new IndexWriter(directory, analyzer, false, new IndexWriter.MaxFieldLength(maxFieldLength));
            writer.deleteDocuments(pathQuery(file));
            writer.commit();
            writer.expungeDeletes();
        } catch (FileNotFoundException fnfe) {
            logNotFound(file);
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeWriter(writer, directory);
            IndexResources.closeDirectory(directory);
            analyzer.close();
        }
    }

    /**
     * Deletes the session's whole index location through storage without opening any Lucene
     * object.
     */
    public void clear(QueryVisitor session) throws SearchException {
        try {
            storage.deleteDirectory(session);
        } catch (Throwable t) {
            throw new SearchException(t);
        }
    }

    /**
     * Converts the query through accept(this), so each node calls back the matching handler here.
     * It then runs the result and maps each hit document to its stored path with Operand.
     */
    public Collection<String> search(QueryVisitor session, Query query) throws SearchException {
        try {
            Iterator<String> transform = TransformIterator.iterator(search(session, query.accept(this)), new Operand());
            return Algorithms.copy(transform);
        } catch (Throwable t) {
            throw new SearchException(t);
        }
    }

    /**
     * Returns an empty list without opening a searcher when the location has no index.
     */
    public Collection<Document> search(QueryVisitor session, org.apache.lucene.search.Query query) throws Exception {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = storage.getDirectory(session);
            if (!IndexReader.indexExists(directory)) { return Collections.emptyList(); }

            DocumentCollector collector = new DocumentCollector();
            searcher = new IndexSearcher(directory);
            searcher.search(query, collector);
            // Documents are fetched from the searcher here, before the finally block closes it, so
            // the returned list stays usable after the call.
            return collector.getDocuments(searcher);
        } finally {
            IndexResources.closeSearcher(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    /**
     * Returns the file's tags in the order they were stored. Returns an empty list when there is
     * no index or when findDocument finds no single match.
     */
    public List<String> getTerms(QueryVisitor session, VirtualFile file) throws SearchException {
        int flag = SearchFlags.state;
        List<String> terms = CollectionTools.newLinkedList();
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = storage.getDirectory(session);
            if (!IndexReader.indexExists(directory)) { return terms; }

            searcher = new IndexSearcher(directory);
            Document document = findDocument(searcher, file);
            if (document == null) { return terms; }

            Field[] fields = document.getFields(tagField);
            for (Field field : fields) {
                terms.add(field.stringValue());

                if (flag != 0) { break; }
            }
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeSearcher(searcher);
            IndexResources.closeDirectory(directory);
        }
        return terms;
    }

    /**
     * Maps each tag to the number of documents holding it, by walking every term of the index and
     * keeping those of the tag field. With no index it returns an unmodifiable empty map.
     */
    public Map<String, Integer> getCounts(QueryVisitor session) throws SearchException {
        int flag = SearchFlags.state;
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Directory directory = null;
        IndexReader reader = null;
        TermEnum terms = null;
        try {
            directory = storage.getDirectory(session);
            if (!IndexReader.indexExists(directory)) { return Collections.emptyMap(); }

            // Opened read-only, since only term statistics are read.
            reader = IndexReader.open(directory, true);
            terms = reader.terms();
            // A fresh TermEnum is positioned before the first term, so next() must run before
            // term() is read.
            while (terms.next()) {
                Term term = terms.term();
                if (tagField.equals(term.field())) {
                    counts.put(term.text(), terms.docFreq());
                }

                if (flag != 0) { break; }
            }

        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeTermEnum(terms);
            IndexResources.closeReader(reader);
            IndexResources.closeDirectory(directory);
        }
        return counts;
    }

    /**
     * True only when findDocument finds exactly one document for the file and its stored size and
     * millisecond timestamp still equal the file's. An outdated entry therefore counts as absent.
     */
    public boolean contains(QueryVisitor session, VirtualFile file) throws SearchException {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = storage.getDirectory(session);
            if (!IndexReader.indexExists(directory)) { return false; }

            searcher = new IndexSearcher(directory);

            Document document = findDocument(searcher, file);
            return document != null && !isChanged(file, document);
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeSearcher(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    /**
     * True when exactly one document has oldPath as its exact path and also has a content term
     * matching the regular expression newPath. Two documents with that path give false, because
     * totalHits counts all matches, not just the one returned.
     */
    public boolean matches(QueryVisitor session, String oldPath, String newPath) throws SearchException {
        Directory directory = null;
        IndexSearcher searcher = null;
        try {
            directory = storage.getDirectory(session);
            if (!IndexReader.indexExists(directory)) { return false; }

            searcher = new IndexSearcher(directory);
            return searcher.search(entryQuery(oldPath, newPath), 1).totalHits == 1;
        } catch (Throwable t) {
            throw new SearchException(t);
        } finally {
            IndexResources.closeSearcher(searcher);
            IndexResources.closeDirectory(directory);
        }
    }

    /**
     * The keyword is used as is against the untokenized name, so matching is case-sensitive,
     * covers the whole name, and * and ? act as wildcards.
     */
    public org.apache.lucene.search.Query toQuery(TextQuery query) throws Exception {
        return new WildcardQuery(new Term(nameField, query.getKeyword()));
    }

    /**
     * OrdinalMaps gives 1, 2 and 3 for EQUALS, GREATER and LESS; any other comparison maps to 0
     * and ends in the exception. The ranges exclude their bounds, so GREATER with size 100 matches
     * sizes from 101 upward.
     */
    public org.apache.lucene.search.Query toQuery(SizeQuery query) throws Exception {
        switch (OrdinalMaps.comparisonMap[query.getComparison().ordinal()]) {
            case 1:
                return new TermQuery(new Term(sizeField, NumberTools.longToString(query.getSize())));

            case 2:
                return new RangeQuery(
                    new Term(sizeField, NumberTools.longToString(query.getSize())),
                    new Term(sizeField, NumberTools.longToString(Long.MAX_VALUE)), false
                );

            case 3:
                return new RangeQuery(
                    new Term(sizeField, NumberTools.longToString(0)),
                    new Term(sizeField, NumberTools.longToString(query.getSize())), false
                );

            default:
                throw new Exception(strings[9] + query.getComparison());
        }
    }

    /**
     * The date is cut to its day, so EQUALS matches any time on that day, and GREATER or LESS
     * compare whole days with both bounds excluded. min and max are the day strings of time 1 and
     * of Long.MAX_VALUE.
     */
    public org.apache.lucene.search.Query handle(DateQuery query) throws Exception {
        String date = DateTools.timeToString(query.getDate().getTimeInMillis(), DateTools.Resolution.DAY);
        String min = DateTools.timeToString(1, DateTools.Resolution.DAY);
        String max = DateTools.timeToString(Long.MAX_VALUE, DateTools.Resolution.DAY);

        switch (OrdinalMaps.comparisonMap[query.getLimit().ordinal()]) {
            case 1:
                return new TermQuery(new Term(dateField, date));

            case 2:
                return new RangeQuery(new Term(dateField, date), new Term(dateField, max), false);

            case 3:
                return new RangeQuery(new Term(dateField, min), new Term(dateField, date), false);

            default:
                throw new Exception(strings[9] + query.getLimit());
        }
    }

    /**
     * Both days are included, so a range from any moment on one day to any moment on another
     * covers those two days and every day between them.
     */
    public org.apache.lucene.search.Query toQuery(DateRangeQuery query) throws Exception {
        String from = DateTools.timeToString(query.getFrom().getTimeInMillis(), DateTools.Resolution.DAY);
        String to = DateTools.timeToString(query.getTo().getTimeInMillis(), DateTools.Resolution.DAY);
        return new RangeQuery(new Term(dateField, from), new Term(dateField, to), true);
    }

    /**
     * The value is parsed with Lucene query syntax against the content field. It uses the same
     * StandardAnalyzer as indexing, so query terms are tokenized like the indexed text. A syntax
     * error surfaces as the parser's exception.
     */
    public org.apache.lucene.search.Query handle(StringQuery query) throws Exception {
        Analyzer analyzer = new StandardAnalyzer();
        try {
            QueryParser parser = new QueryParser(contentField, analyzer);
            return parser.parse(query.getValue());
        } finally {
            analyzer.close();
        }
    }

    /**
     * Each sub-query is converted by calling accept(this), which may recurse into nested boolean
     * queries, and is added as a required clause, so a file must match all of them.
     */
    public org.apache.lucene.search.Query handle(BooleanQuery2 query) throws Exception {
        int flag = SearchFlags.state;
        BooleanQuery booleanQuery = new BooleanQuery();
        for (Query booleanElement : query.getQueries()) {
            org.apache.lucene.search.Query lq = booleanElement.accept(this);
            booleanQuery.add(lq, BooleanClause.Occur.MUST);

            if (flag != 0) { break; }
        }
        return booleanQuery;
    }

    /**
     * KeywordAnalyzer keeps each parsed term whole, matching tags that were indexed untokenized.
     * The parser still applies query syntax first, so unquoted words separated by spaces become
     * separate clauses.
     */
    public org.apache.lucene.search.Query toQuery(ContainsQuery query) throws Exception {
        Analyzer analyzer = new KeywordAnalyzer();
        try {
            QueryParser parser = new QueryParser(tagField, analyzer);
            return parser.parse(query.getValue());
        } finally {
            analyzer.close();
        }
    }

    @Override
    public String toString() {
        return strings[1] + storage +
            strings[4] + indexName +
            strings[3] + maxFieldLength +
            strings[2] + contentExtractor +
            '}';
    }

    private Document buildDocument(VirtualFile file, IndexSearcher searcher) throws Exception {
        if (searcher != null) {
            Document document = findDocument(searcher, file);

            if (document != null) {
                // update existing document
                addFileFields(document, file);
                addContentField(document, file);
                return document;
            }
        }

        // create new document
        return newDocument(file);
    }

    /**
     * pathQuery also matches entries below the path, and only a single hit counts: for a directory
     * whose children are indexed, two or more hits give null.
     */
    private Document findDocument(IndexSearcher searcher, VirtualFile file) throws IOException {
        TopDocs topDocs = searcher.search(pathQuery(file), 1);
        return topDocs.totalHits == 1 ? searcher.doc(topDocs.scoreDocs[0].doc) : null;
    }

    private Document newDocument(VirtualFile file) throws Exception {
        Document document = new Document();
        addFileFields(document, file);
        addContentField(document, file);
        return document;
    }

    /**
     * The timestamp is written twice: at day resolution for date queries and at millisecond
     * resolution for isChanged.
     */
    private void addFileFields(Document document, VirtualFile file) {
        String sizeString = NumberTools.longToString(file.getSize());
        String dayString = DateTools.timeToString(file.getTimestamp(), DateTools.Resolution.DAY);
        String timestampString = DateTools.timeToString(file.getTimestamp(), DateTools.Resolution.MILLISECOND);
        document.add(new Field(indexFiles, file.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(nameField, file.getName(), Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(sizeField, sizeString, Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(dateField, dayString, Field.Store.YES, Field.Index.NOT_ANALYZED));
        document.add(new Field(timestampField, timestampString, Field.Store.YES, Field.Index.NOT_ANALYZED));
    }

    /**
     * Files the extractor does not accept get no content field. An extraction failure is logged at
     * FINE and the document is still indexed without content, so one unreadable file does not
     * abort a batch.
     */
    private void addContentField(Document document, VirtualFile file) throws IOException {
        if (!contentExtractor.accepts(file)) { return; }

        try {
            String contents = contentExtractor.extractText(file);
            document.add(new Field(contentField, contents, Field.Store.NO, Field.Index.ANALYZED));
        } catch (Throwable t) {
            logger.log(Level.FINE, strings[11], t);
        }
    }

    private void addTagFields(Document document, Iterable<String> terms) {
        int flag = SearchFlags.state;
        document.removeFields(tagField);
        for (String term : terms) {
            document.add(new Field(tagField, term, Field.Store.YES, Field.Index.NOT_ANALYZED));

            if (flag != 0) { break; }
        }
    }

    /**
     * Compares size first and checks the millisecond timestamp only when sizes agree. getField
     * reads the first field of each name and needs both fields present, which addFileFields
     * ensures.
     */
    private boolean isChanged(VirtualFile file, Document document) {
        String sizeString = NumberTools.longToString(file.getSize());
        if (!sizeString.equals(document.getField(sizeField).stringValue())) { return true; }

        String fileTimestamp = DateTools.timeToString(file.getTimestamp(), DateTools.Resolution.MILLISECOND);
        return !fileTimestamp.equals(document.getField(timestampField).stringValue());
    }

    /**
     * Matches the exact path or any path starting with it plus a separator; with '/' as separator,
     * /a matches /a and /a/x but not /ab.
     */
    private org.apache.lucene.search.Query pathQuery(VirtualFile file) {
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term(indexFiles, file.getPath())), BooleanClause.Occur.SHOULD);
        booleanQuery.add(prefixQuery(file), BooleanClause.Occur.SHOULD);
        return booleanQuery;
    }

    private org.apache.lucene.search.Query prefixQuery(VirtualFile file) {
        String filePath = file.getPath();
        // No separator is appended when the path already ends in one, so the pattern never holds
        // it twice.
        String separator = filePath.endsWith(PathUtils.separatorString()) ? "" : PathUtils.separatorString();
        String prefix = filePath + separator + '*';
        return new WildcardQuery(new Term(indexFiles, prefix));
    }

    /**
     * Both clauses are required, and the pattern is matched against single analyzed content terms,
     * not against the raw text.
     */
    private org.apache.lucene.search.Query entryQuery(String file, String pattern) {
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term(indexFiles, file)), BooleanClause.Occur.MUST);
        booleanQuery.add(new RegexQuery(new Term(contentField, pattern)), BooleanClause.Occur.MUST);
        return booleanQuery;
    }

    private void logConfig() {
        if (logger.isLoggable(Level.CONFIG)) {
                logger.log(Level.CONFIG, strings[10]);
        }
    }

    /**
     * The isLoggable checks skip formatting the message when the level is off.
     */
    private void logIndexing(VirtualFile file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], file.getPath()));
        }
    }

    private void logIndexingWithTags(VirtualFile file, Set<String> terms) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[6], file.getPath(), terms));
        }
    }

    private void logNotFound(VirtualFile file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], file.getPath()));
        }
    }

    // Strings are stored scrambled and restored by toChars and decode
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its position modulo 5, so applying this twice gives
     * back the input; the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
}
