// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

public class DocumentReference {
    private final String _path;

    DocumentReference(String path) {
        _path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(_path + "/" + collectionPath);
    }
}
