/*
 * Full-screen page for one camera. The CCTV passed to newInstance travels in the fragment
 * arguments, onCreate reads it back, and onViewCreated loads its stream or still image. Ad-free
 * subscribers also get a CameraItemMap child fragment; other users get the map container hidden. A
 * contextual action bar titled with the camera's description carries favourite and share items,
 * and it is tied to this page: finishing it goes back, and destroying the view finishes it.
 */
package mobi.ixlarel.traffic.fragment;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import mobi.ixlarel.library.ads.AdNative;
import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.App;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;
import mobi.ixlarel.traffic.object.Favorites;

public class CameraItem extends BaseFragment {
    /**
     * newInstance writes the camera under this key and onCreate reads it back.
     */
    private static final String ARGS_CCTV = "ARGS_CCTV";
    CCTV _cctv;
    AdNative _adNative;
    View _viewer;
    ActionMode _actionMode;

    public static CameraItem newInstance(CCTV cctv) {
        CameraItem fragment = new CameraItem();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_CCTV, cctv);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance; a CameraItem created any other way has none here.
        _cctv = (CCTV) getArguments().getSerializable(ARGS_CCTV);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _viewer = view.findViewById(R.id.viewer);
        // The layout decides the viewer type: a WebView gets the camera URL, and any other view is
        // cast to ImageView for loadImage.
        if (_viewer instanceof WebView) {
            ((WebView) _viewer).loadUrl(_cctv.url);
        } else {
            _cctv.loadImage(getContext(), (ImageView) _viewer);
        }

        if(Billing.isPurchased(getContext(), getString(R.string.key_subscription_adfree))) {
            CameraItemMap fragment = CameraItemMap.newInstance(_cctv);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Tagged with its simple class name, so the child can be looked up by "CameraItemMap".
            ft.add(R.id.map_fragment, fragment, fragment.getClass().getSimpleName());
            ft.commit();
        } else {
            view.findViewById(R.id.map_fragment).setVisibility(View.GONE);
        }
        // Created whether or not the user is subscribed; AdNative receives the ad-free key itself.
        _adNative = new AdNative(getContext(), view.findViewById(R.id.adTemplateView), getString(R.string.key_subscription_adfree));

        // Ending the action mode while this page is added calls doBackPressed, so closing the bar
        // also leaves this screen; the bar ends with the page's view.
        _actionMode = requireActivity().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.camera_item_bar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Each time the menu is prepared, the icon is set from the stored favourite state.
                menu.findItem(R.id.menu_favorite).setIcon(Favorites.isFavorite(getContext(), _cctv) ?
                        R.drawable.baseline_favorite_white_48 : R.drawable.baseline_favorite_border_white_48);
                // Share shows only for a still image, because App.shareImage takes the viewer as
                // an ImageView.
                menu.findItem(R.id.menu_share).setVisible(_viewer instanceof ImageView);
                // Returning false reports that nothing changed, although the icons were already
                // set above.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_favorite) {
                    // Works as a toggle: a stored favourite is deleted, otherwise the camera is
                    // added subject to the limit.
                    if (Favorites.isFavorite(getContext(), _cctv)) {
                        Favorites.delete(getContext(), _cctv);
                        menuItem.setIcon(R.drawable.baseline_favorite_border_white_48);
                        Snackbar.make(getView(), R.string.favorite_deleted_msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        // A successful add only swaps the icon; a snackbar appears only when add
                        // reports false.
                        if (Favorites.add(getContext(), _cctv)) {
                            menuItem.setIcon(R.drawable.baseline_favorite_white_48);
                        } else {
                            Snackbar.make(getView(), R.string.favorite_limited_msg, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.favorite_got_it, (view) -> {}).show();
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_share) {
                    App.shareImage(getContext(), (ImageView) _viewer);
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                if (isAdded())
                    doBackPressed();
            }
        });
        // The bar shows the camera description as its title.
        _actionMode.setTitle(_cctv.desc);

    }

    @Override
    public void onDestroyView() {
        // Relies on onViewCreated having run, since _actionMode is assigned there.
        _actionMode.finish();
        super.onDestroyView();
    }

    @Override
    public int layoutId() {
        return R.layout.camera_item;
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }
}
