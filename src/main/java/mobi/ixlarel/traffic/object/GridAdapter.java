/*
 * Shows cameras in a RecyclerView grid and opens a CameraItem fragment when a tile is tapped. The
 * row layout's viewer is either a WebView, which loads the camera URL, or an ImageView, which the
 * CCTV fills itself. The loaded flag on each CCTV keeps a WebView from reloading on every bind.
 */
package mobi.ixlarel.traffic.object;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.fragment.CameraItem;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    Context _context;
    BaseFragment _baseFragment;
    List<CCTV> _cctvs;

    public GridAdapter(BaseFragment baseFragment, List<CCTV> cctvs) {
        _context = baseFragment.getContext();
        _baseFragment = baseFragment;

        // The flags live on the shared CCTV objects, so creating a new adapter resets them for any
        // other adapter holding the same cameras.
        for (CCTV cctv : cctvs) {
            cctv.loaded = false;
        }
        _cctvs = cctvs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CCTV cctv = _cctvs.get(position);

        if (holder.viewer instanceof WebView) {
            // Returning false lets the WebView still handle the gesture. Only a tap, not a
            // scroll, opens the camera.
            GestureDetector tap = new GestureDetector(_context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    openItem(cctv);
                    return true;
                }
            });
            holder.viewer.setOnTouchListener((view, motionEvent) -> {
                tap.onTouchEvent(motionEvent);
                return false;
            });
            // A WebView loads only on the first bind after construction. Because every position
            // has its own view type, a holder is never reused for another camera, so skipping the
            // reload keeps the page already shown.
            if (!cctv.loaded) {
                ((WebView) holder.viewer).loadUrl(cctv.url);
            }
            cctv.loaded = true;
        } else {
            holder.viewer.setOnClickListener(view -> openItem(cctv));
            cctv.loadImage(_context, (ImageView) holder.viewer);
        }
    }

    /**
     * The fragment is added rather than replaced, so the grid stays underneath. The class name
     * serves as both tag and back-stack name, and Back removes the camera view.
     */
    private void openItem(CCTV selectedCCTV) {
        CameraItem selectedFragment = CameraItem.newInstance(selectedCCTV);

        FragmentTransaction transaction = _baseFragment.getParentFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, selectedFragment, selectedFragment.getClass().getSimpleName());
        transaction.addToBackStack(selectedFragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        return _cctvs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so RecyclerView never
        // recycles a holder across positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View viewer;

        public ViewHolder(View view) {
            super(view);

            viewer = view.findViewById(R.id.viewer);
            if (viewer instanceof WebView) {
                WebView webView = (WebView) viewer;

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true blocks navigation to exactly that string. Any other URL
                        // returns false and loads inside the WebView.
                        return url.equals("popupURL");
                    }
                });

                webView.setInitialScale(180);
            }
        }
    }
}
