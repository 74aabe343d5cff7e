// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject _data;

    DocumentSnapshot(JSONObject data) {
        _data = data;
    }

    public Object get(String field) {
        return _data.opt(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }
}
