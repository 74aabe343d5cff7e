// Stand-in for the Cloud Firestore client (not served): a local document store read from the JSON
// file that the system property "firestore.documents" names; see README.md, "Stand-ins".
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Orders by one field (documents without it are left out, as in Firestore; numbers sort before
 * text) and keeps at most the limit.
 */
public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final String path;
    private final String _orderField;
    private final Direction _direction;
    private final long _limit;

    Query(String path, String orderField, Direction direction, long limit) {
        this.path = path;
        _orderField = orderField;
        _direction = direction;
        _limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(path, field, direction, _limit);
    }

    public Query limit(long limit) {
        return new Query(path, _orderField, _direction, limit);
    }

    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> documents = FirebaseFirestore.documents(path);
            if (_orderField != null) {
                Comparator<QueryDocumentSnapshot> order = Comparator.comparing(document -> document.get(_orderField), Query::compareValues);
                documents = documents.stream()
                        .filter(document -> document.get(_orderField) != null)
                        .sorted(_direction == Direction.ASCENDING ? order : order.reversed())
                        .collect(Collectors.toList());
            }
            return Tasks.forResult(new QuerySnapshot(documents.subList(0, (int) Math.min(_limit, documents.size()))));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Number != b instanceof Number)
            return a instanceof Number ? -1 : 1;
        return a.toString().compareTo(b.toString());
    }
}
