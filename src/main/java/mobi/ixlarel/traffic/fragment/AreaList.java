/*
 * Lets the user drill down a tree of area names read from the category.json asset, then open the
 * cameras under the chosen area. onCreate parses the JSON with loopCate into nested HashMaps whose
 * leaves map to null, and the list starts with the sorted top-level names. Each click pushes a
 * name onto _levels, and getHierarchy walks that path to get the next list. When the path ends at
 * a leaf, the name is popped and updateList filters App.CCTVs by level prefix and opens a
 * CameraList. Back presses close child fragments first, then go up one level.
 */
package mobi.ixlarel.traffic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaList extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView _list;
    List<String> _data;
    Adapter _adapter;
    /**
     * Tree of area names: each key maps to its child map, or to null when it is a leaf.
     */
    HashMap<String, HashMap> _hierarchy = new HashMap();
    /**
     * Path of names clicked so far, root at the bottom; each back press removes one name.
     */
    Stack<String> _levels = new Stack<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (_toolbar != null) {
            _toolbar.setTitle(R.string.menu_area);
        }

        try {
            InputStream is = getContext().getAssets().open("category.json");
            // The buffer is sized by available() and filled by a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            loopCate(new JSONObject(new String(buffer, "UTF-8")), _hierarchy);
        } catch (IOException | JSONException e) {
            // On a read or parse error the trace is printed and _hierarchy keeps only what was
            // filled so far, so the list may be empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _list = view.findViewById(R.id.list);

        // Only the top level is sorted; deeper lists from getHierarchy keep HashMap key order.
        _data = new ArrayList<>(_hierarchy.keySet());
        Collections.sort(_data);
        _adapter = new Adapter(getContext(), android.R.layout.simple_list_item_1, _data);
        _list.setAdapter(_adapter);
        _list.setOnItemClickListener(this);
    }

    /**
     * Follows the queued names from the root and consumes one name per matched level. An empty
     * queue returns that node's keys, while a name that lands on a leaf or matches no key returns
     * null. For {North:{CityA:{Main St:null}}}, the queue [North] gives [CityA], and [North,
     * CityA, Main St] gives null.
     */
    List<String> getHierarchy(HashMap<String, HashMap> nodes, Queue<String> levels) {
        List<String> result = null;
        if (levels.isEmpty()) {
            result = new ArrayList<>(nodes.keySet());
        } else {
            for (String key : nodes.keySet()) {
                if (key.equals(levels.peek())) {
                    levels.remove();
                    if (nodes.get(key) == null) {
                        result = null;
                    } else {
                        result = getHierarchy(nodes.get(key), levels);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Copies a JSONObject into curr recursively. Nested objects become new child maps, and any
     * other value, such as a number, string or array, becomes a null leaf. It returns curr, so the
     * recursive result can be stored straight into the parent.
     */
    HashMap<String, HashMap> loopCate(JSONObject obj, HashMap curr) throws JSONException {
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();

            // Iterating JSONObjects if it's not the last one
            if (obj.get(key) instanceof JSONObject) {
                // Cast to JSONObject - this must be a grouping name
                HashMap<String, HashMap> currentObj = new HashMap<>();
                curr.put(key, loopCate((JSONObject) obj.get(key), currentObj));
            } else {
                // Otherwise put as the end node with null value
                curr.put(key, null);
            }
        }
        return curr;
    }

    @Override
    public int layoutId() {
        return R.layout.area_list;
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // An open child fragment is closed before the area path is touched.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            handled = true;
        } else if (!_levels.isEmpty()) {
            // Goes up one level and rebuilds the parent list from the root. At the top level false
            // is returned, so the caller handles back.
            _levels.pop();
            // LinkedList copies the Stack bottom first, so the queue head is the root name.
            List<String> children = getHierarchy(_hierarchy, new LinkedList<>(_levels));
            updateList(children, null);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = _data.get(position);

        _levels.push(name);

        List<String> children = getHierarchy(_hierarchy, new LinkedList<>(_levels));
        // A leaf was clicked. Popping it keeps _levels at the parent, and passing null makes
        // updateList open cameras instead of a list.
        if (children == null) {
            _levels.pop();
        }
        updateList(children, name);
    }

    void updateList(List list, String name) {
        // The title is the path joined with dashes, such as "North-CityA", or the area menu title
        // at the root.
        _toolbar.setTitle((_levels.size() > 0) ? TextUtils.join("-", _levels) : getString(R.string.menu_area));
        if (list != null) {
            // _data is the adapter's backing list, so it is edited in place before the adapter is
            // notified.
            _data.clear();
            _data.addAll(list);
            _adapter.notifyDataSetChanged();
        } else {
            // The leaf name is added to a copy, so _levels itself stays unchanged.
            List<String> levels = new ArrayList<>(_levels);
            levels.add(name);
            ArrayList<CCTV> cctvs = new ArrayList<>();
            for (CCTV cctv : App.CCTVs) {
                // Prefix match on colon-joined levels: the path "North:CityA:Main St" keeps
                // cameras whose joined levels start with that text.
                if (TextUtils.join(":", cctv.levels).startsWith(TextUtils.join(":", levels))) {
                    cctvs.add(cctv);
                }
            }
            _activityListener.openFragment(CameraList.newInstance(CameraList.Types.Area, cctvs), true);
        }
    }

    class Adapter extends ArrayAdapter {
        public Adapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
        }
    }
}
