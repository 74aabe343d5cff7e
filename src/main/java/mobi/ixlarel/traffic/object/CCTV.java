package mobi.ixlarel.traffic.object;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.List;

/**
 * One traffic camera; it travels in Bundles, so it is Serializable.
 */
public class CCTV implements Serializable {
    public String id;
    public String desc;
    public String url;
    public double lat;
    public double lng;
    public List<String> levels;
    public boolean loaded;

    public CCTV(String id, String desc, String url, double lat, double lng, List<String> levels) {
        this.id = id;
        this.desc = desc;
        this.url = url;
        this.lat = lat;
        this.lng = lng;
        this.levels = levels;
    }

    /**
     * The camera's image changes all the time, so each load fetches it again.
     */
    public void loadImage(Context context, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }
}
