// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The file maps each collection path to its documents by id, e.g.
 * {"headlines/us/general": {"a1": {"title": "...", "timestamp": 1700000000}}}. It is read at each
 * query, so a changed file shows at once; with the property unset there are no documents.
 */
public class FirebaseFirestore {
    public static final String DOCUMENTS_PROPERTY = "firestore.documents";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static List<QueryDocumentSnapshot> documents(String collectionPath) throws IOException, JSONException {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String file = System.getProperty(DOCUMENTS_PROPERTY);
        if (file == null)
            return result;
        JSONObject collection = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optJSONObject(collectionPath);
        if (collection == null)
            return result;
        for (Iterator<String> ids = collection.keys(); ids.hasNext(); )
            result.add(new QueryDocumentSnapshot(collection.getJSONObject(ids.next())));
        return result;
    }
}
