/*
 * Builds a page from a category string: newInstance puts the category in the fragment arguments,
 * the view is a layout with two containers, and on first creation two SingleMap children for that
 * category are added, index 0 on top and 1 below.
 */
package mobi.ixlarel.library.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.ixlarel.library.map.R;

/**
 * One page of MultiMap: the two maps of a category, one above the other.
 */
public class MapPage extends Fragment {
    private static final String ARGS_CATE = "ARGS_CATE";

    public static MapPage newInstance(String category) {
        MapPage fragment = new MapPage();
        Bundle args = new Bundle();
        args.putString(ARGS_CATE, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.map_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored child fragments come back by themselves.
        if (savedInstanceState == null) {
            String category = requireArguments().getString(ARGS_CATE);
            // Both adds go in one transaction; running it again after a restore would put a second
            // map in each container.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.map_top, SingleMap.newInstance(category, 0))
                    .add(R.id.map_bottom, SingleMap.newInstance(category, 1))
                    .commit();
        }
    }
}
