// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> _documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        _documents = documents;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return _documents.iterator();
    }
}
