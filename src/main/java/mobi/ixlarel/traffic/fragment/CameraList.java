/*
 * Shows a two-column grid of CCTV cameras passed in through the fragment arguments. The mode
 * decides the toolbar title, the empty-list label and whether the map item shows. newInstance
 * stores the mode and list, onCreate reads them back, and onViewCreated binds them to a
 * GridAdapter. In Favorite mode, the list is reloaded from Favorites when the fragment becomes
 * visible with a different count. While the fragment is resumed, a timer also rebuilds the grid
 * every three minutes with a sound and a toast. The map item opens Map over the same list.
 */
package mobi.ixlarel.traffic.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.ixlarel.library.ads.AdBanner;
import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.CCTV;
import mobi.ixlarel.traffic.object.Favorites;
import mobi.ixlarel.traffic.object.GridAdapter;

public class CameraList extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private static final String ARGS_TYPE = "ARGS_TYPE";
    private static final String ARGS_CCTV = "ARGS_CCTV";

    AdBanner _adBanner;

    /**
     * Auto refresh period in milliseconds: 180000 / 1000 = 180 s, which is three minutes.
     */
    long _refreshRateMillis = 180000;
    ArrayList<CCTV> _cctvs;
    RecyclerView _recyclerView;
    Types _type;
    TextView _lblNoItem;
    Sound _sound;

    public enum Types {
        Area, Favorite, VisibleOnMap
    }

    /**
     * Handler for handling auto refresh purpose
     */
    protected Handler mRefreshHandler = new Handler();
    /**
     * Runnable for auto refresh
     */
    protected Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            _recyclerView.setAdapter(new GridAdapter(CameraList.this, _cctvs));
            _sound.playSound();
            Toast.makeText(getContext(), R.string.favorite_refreshed_msg, Toast.LENGTH_LONG).show();
            mRefreshHandler.postDelayed(mRefreshRunnable, _refreshRateMillis);
        }
    };


    public CameraList() {
    }

    public static CameraList newInstance(Types type, ArrayList<CCTV> cctvs) {
        CameraList fragment = new CameraList();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_TYPE, type);
        args.putSerializable(ARGS_CCTV, cctvs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        _type = (Types) getArguments().getSerializable(ARGS_TYPE);
        _cctvs = (ArrayList<CCTV>) getArguments().getSerializable(ARGS_CCTV);
        if (_toolbar != null) {
            // Area mode needs a non-empty list, because its title joins the levels of the first
            // camera with a bullet separator. For example, levels A and B give "A • B".
            if (_type == Types.Favorite)
                _toolbar.setTitle(getString(R.string.menu_favorite));
            else if (_type == Types.VisibleOnMap)
                _toolbar.setTitle(getString(R.string.visible_on_map));
            else if (_type == Types.Area)
                _toolbar.setTitle(TextUtils.join(" \u2022 ", _cctvs.get(0).levels));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.camera_list_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The map item shows for every Area list, for Favorite only while stored favorites exist,
        // and never for VisibleOnMap, which is itself opened from the map.
        menu.findItem(R.id.menu_map_view).setVisible(_type == Types.Area || (_type == Types.Favorite && Favorites.get(getContext()).size() > 0));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_map_view) {
            // Opens Map in MapView mode over the list currently shown, including any favorites
            // reloaded in onVisible.
            _activityListener.openFragment(Map.newInstance(_cctvs), true);
        }
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.camera_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_toolbar != null)
            _toolbar.setOnMenuItemClickListener(this);

        _lblNoItem = view.findViewById(R.id.lblNoItem);
        _recyclerView = view.findViewById(R.id.recyclerview);
        _recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Only Favorite mode can show the no-item label, and only for an empty list. Other modes
        // hide it whatever the size.
        if (_type == Types.Favorite)
            _lblNoItem.setVisibility(_cctvs.size() > 0 ? View.GONE : View.VISIBLE);
        else {
            _lblNoItem.setVisibility(View.GONE);
        }

        _adBanner = new AdBanner(getContext(), view.findViewById(R.id.adBanner), getString(R.string.key_subscription_adfree), false);

        _recyclerView.setAdapter(new GridAdapter(this, _cctvs));
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Only a change in count triggers the reload, so replacing one favorite with another keeps
        // the old list on screen.
        if (_type == Types.Favorite)
            if (Favorites.get(getContext()).size() != _cctvs.size()) {
                _cctvs = Favorites.get(getContext());
                _recyclerView.setAdapter(new GridAdapter(this, _cctvs));
                // Re-runs onPrepareOptionsMenu so the map item follows whether any favorites
                // remain.
                requireActivity().invalidateOptionsMenu();

                _lblNoItem.setVisibility(_cctvs.size() > 0 ? View.GONE : View.VISIBLE);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sound and the timer exist only in Favorite mode, and onPause releases both only for
        // that mode; each resume sets them up again.
        if (_type == Types.Favorite) {
            _sound = new Sound();
            mRefreshHandler.postDelayed(mRefreshRunnable, _refreshRateMillis);
        }
    }

    @Override
    public void onPause() {
        // The timer is stopped before the pool is released, so no pending refresh can play on a
        // released SoundPool.
        if (_type == Types.Favorite) {
            mRefreshHandler.removeCallbacks(mRefreshRunnable);
            _sound.destroy();
        }
        super.onPause();
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }

    /**
     * Page turn sound played on each auto refresh
     */
    class Sound {
        private SoundPool _soundPool;
        private int _turn_page_sound_id;

        public Sound() {
            // Up to five simultaneous streams on the music stream. The last argument is the source
            // quality, which SoundPool ignores.
            _soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            // Loading runs asynchronously, and the returned id is what playSound later plays.
            _turn_page_sound_id = _soundPool.load(getContext(), R.raw.sound_turn_page, 1);
        }

        public void playSound() {
            // Full left and right volume, lowest priority, no loop and normal playback rate.
            _soundPool.play(_turn_page_sound_id, 1, 1, 0, 0, 1f);
        }

        public void destroy() {
            // Nulling the pool makes a second destroy call do nothing.
            if (_soundPool != null) {
                _soundPool.release();
                _soundPool = null;
            }
        }
    }
}
