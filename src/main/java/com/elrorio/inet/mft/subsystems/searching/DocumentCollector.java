/*
 * Lucene hit collector that records the document number of each hit in arrival order and ignores
 * the scores. Later, getDocuments loads the stored Document for each recorded number through a
 * searcher. A search has to run with this collector before getDocuments is called. Document
 * numbers only refer to the index that was searched.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.CollectionTools;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.IndexSearcher;

public class DocumentCollector extends HitCollector
{

    private final Collection<Integer> hits = CollectionTools.newLinkedList();


    public void collect(int doc, float score)
    {
        hits.add(doc);
    }


    public Collection<Document> getDocuments(IndexSearcher searcher) throws Exception
    {
        // When ContentException.mode is nonzero the loop stops after the first hit, so at most one
        // document is returned; when it is zero every hit is loaded, and no hits gives an empty
        // list.
        int mode = ContentException.mode;
        Collection<Document> result = CollectionTools.newLinkedList();
        for (Integer hit : hits)
        {
            result.add(searcher.doc(hit));
            if (mode != 0)
            {
                break;
            }
        }
        return result;
    }
}
