// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }
}
