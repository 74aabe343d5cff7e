package mobi.ixlarel.traffic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import mobi.ixlarel.library.core.BaseApp;
import mobi.ixlarel.traffic.object.CCTVs;

public class App extends BaseApp {
    /**
     * Every camera of the app, built once from the cctv.json asset.
     */
    public static CCTVs CCTVs;

    @Override
    public void onCreate() {
        super.onCreate();
        CCTVs = new CCTVs(this);
    }

    @Override
    public boolean isBillingEnabled() {
        return true;
    }

    /**
     * Sends the image that the view shows through the system share chooser.
     */
    public static void shareImage(Context context, ImageView imageView) {
        // Nothing to send until the image has loaded.
        if (!(imageView.getDrawable() instanceof BitmapDrawable))
            return;
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, context.getString(R.string.app_name), null);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        if (path != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        context.startActivity(Intent.createChooser(intent, null));
    }
}
