package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.functor.UnaryFunction;

import org.apache.lucene.document.Document;

/**
 * Gives the path of the file an index document stands for.
 */
class Operand extends UnaryFunction<Document, String> {

    public String evaluate(Document document) {
        return document.get(LuceneSearchIndex.indexFiles);
    }
}
