/*
 * Base for screens hosted by an activity that implements FragmentListener, each supplying its
 * layout and toolbar visibility through the Config methods. On create it finds the host's toolbar
 * and app bar and registers a back callback tied to its own lifecycle; back goes first to the
 * overridable onBackPressed and then to doBackPressed. On start, onVisible shows or hides the
 * shared toolbar and sets its scroll flags. doBackPressed reapplies those settings for the
 * fragment below before popping, or hands back to the activity's drawer handling when the back
 * stack is empty.
 */
package mobi.ixlarel.library.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;

import mobi.ixlarel.library.core.R;

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class BaseFragment extends Fragment implements FragmentConfig.Config {
    protected Toolbar _toolbar;
    protected AppBarLayout _appBarLayout;

    protected FragmentListener _activityListener;

    // When true, onVisible lets the toolbar scroll away, unless the view holds a bottom sheet or
    // the toolbar is hidden.
    protected boolean _appbarAutoHide;

    protected void enableAppbarAutoHide(boolean value) {
        _appbarAutoHide = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar and app bar belong to the host's layout and are shared by all fragments.
        _toolbar = getLifecycleActivity().findViewById(R.id.appbar);
        _appBarLayout = getLifecycleActivity().findViewById(R.id.appbar_layout);

        // With this fragment as lifecycle owner, the callback is active only while the fragment is
        // started and is removed on destroy; the dispatcher calls the most recently added enabled
        // callback, so the latest started fragment handles back first.
        getLifecycleActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!BaseFragment.this.onBackPressed())
                    doBackPressed();
            }
        });
    }

    /**
     * The host activity; the fragment must be attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return requireActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any host that does not implement FragmentListener throws here, so _activityListener is
        // set from attach until detach.
        if (context instanceof FragmentListener) {
            _activityListener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds it to the container.
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the toolbar settings are
        // applied again.
        onVisible();
    }

    public void onVisible() {
        _toolbar.setVisibility(hideToolbar() ? View.GONE : View.VISIBLE);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) _toolbar.getLayoutParams();
        // Scroll, enter-always and snap make the toolbar hide when content scrolls down, reappear
        // on any scroll up and settle fully shown or hidden; flags of 0 pin it in place.
        params.setScrollFlags(_appbarAutoHide && getView().findViewById(R.id.bottom_sheet) == null && !hideToolbar() ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP : 0);
        // Setting the params again makes the app bar pick up the new flags.
        _toolbar.setLayoutParams(params);
    }

    protected void doBackPressed() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            BaseFragment parent = null;
            int fragmentCount = 0;
            // Walks the manager's fragments from the end, so the first BaseFragment found is the
            // top screen and the second is the screen beneath it; for example, the list [Home,
            // Detail] meets Detail first and then Home, so Home becomes the parent.
            for (int i = getParentFragmentManager().getFragments().size() - 1; i >= 0; i--) {
                Fragment fragment = getParentFragmentManager().getFragments().get(i);
                if (fragment instanceof BaseFragment) {
                    fragmentCount++;
                    if (fragmentCount == 2) {
                        parent = (BaseFragment) fragment;
                        break;
                    }
                }
            }

            // If no second BaseFragment is found, nothing is popped.
            if (parent != null) {
                // The screen beneath gets its toolbar settings back and the app bar is fully
                // expanded before the pop, so the revealed screen opens with the toolbar shown.
                parent.onVisible();
                _appBarLayout.setExpanded(true);
                // The top entry is popped at once rather than on a later frame.
                getParentFragmentManager().popBackStackImmediate();
            }
        } else
            _activityListener.drawerBackPress();

    }



    @Override
    public void onDetach() {
        // Clears the host reference so it is not held after detach.
        _activityListener = null;
        super.onDetach();
    }

    /**
     * Override to implement back press behavior
     *
     * @return true if back press handled and false to handle in base
     */
    public boolean onBackPressed() {
        return false;
    }

    // Implemented by the host activity, which onAttach checks.
    public interface FragmentListener {
        void drawerBackPress();

        void openFragment(Fragment fragment, boolean addToBackStack);
    }
}
