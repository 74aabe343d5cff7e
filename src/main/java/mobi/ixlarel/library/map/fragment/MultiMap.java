/*
 * Shows three map pages in a ViewPager and switches between them with a button toggle group. The
 * pages are built in onCreate and the adapter in onViewCreated. A guidelines dialog appears on
 * each view creation until the user confirms it, which stores a false flag.
 */
package mobi.ixlarel.library.map.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.library.map.R;

public class MultiMap extends BaseFragment implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    /**
     * Preference flag for the dialog: true (also the default) means it is still shown, and the
     * positive button sets it to false.
     */
    private static final String pref_key_guidelines = "multimap_guidelines_pref_key_first_load";

    @Override
    public int layoutId() {
        return R.layout.multimap;
    }

    ImageView _btnToggle;
    MaterialButtonToggleGroup _toggleGroupButtons;
    ViewPager _viewPager;

    /**
     * Built once per fragment instance; list order gives indexes 0, 1 and 2, which onButtonChecked
     * uses.
     */
    List<MapPage> _pages = new ArrayList<>();
    ViewPagerAdapter _adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _pages.add(MapPage.newInstance("home"));
        _pages.add(MapPage.newInstance("work"));
        _pages.add(MapPage.newInstance("star"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _btnToggle = view.findViewById(R.id.btnToggle);
        _btnToggle.setOnClickListener((v) -> doBackPressed());

        _toggleGroupButtons = view.findViewById(R.id.toggle_group_button);
        _toggleGroupButtons.addOnButtonCheckedListener(this);

        _viewPager = view.findViewById(R.id.view_pager);
        _adapter = new ViewPagerAdapter(getChildFragmentManager());
        // A limit of 3 pages on each side covers the largest gap among three pages (from 0 to 2),
        // so every page stays created.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.setAdapter(_adapter);

        // A dialog that the manager restored already shows.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(pref_key_guidelines, true) && getChildFragmentManager().findFragmentByTag("tag") == null) {
            GuidelineDialogFragment dialog = new GuidelineDialogFragment();
            dialog.show(getChildFragmentManager(), "tag");
        }
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // btnWork maps to 1 and btnStar to 2; any other id, including the home button, maps to 0.
        int index = 0;
        if (checkedId == R.id.btnWork) {
            index = 1;
        } else if (checkedId == R.id.btnStar) {
            index = 2;
        }
        // The button that singleSelection unchecks reports too; only the checked one turns the page.
        if (isChecked)
            _viewPager.setCurrentItem(index);
    }

    /**
     * Public and static so the fragment manager can recreate it after a restore. Closing it in any
     * way other than the positive button leaves the flag true, so it shows again next time.
     */
    public static class GuidelineDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new AlertDialog
                    .Builder(requireContext())
                    .setTitle(R.string.multimap_guidelines_title)
                    .setMessage(getString(R.string.multimap_guidelines))
                    .setPositiveButton(getString(R.string.multimap_guidelines_noted), (dialogInterface, i) -> {
                        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(pref_key_guidelines, false).apply();
                    })
                    .create();
        }
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }

    /**
     * Inner class so it can read _pages; getItem hands back the instances made in onCreate instead
     * of creating new ones.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return _pages.get(position);
        }

        @Override
        public int getCount() {
            return _pages.size();
        }
    }
}
