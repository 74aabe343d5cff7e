package mobi.ixlarel.traffic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mobi.ixlarel.traffic.fragment.Map;

/**
 * The start: launches the app as Android would (the real App, MainActivity from the launcher
 * intent, location granted as a user would), lets the main looper run, prints the page that
 * shows and saves a picture of the window to target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHost {
    @Test
    public void start() throws Exception {
        grantLocation();
        launch();
        // Clustering draws the map's markers from other threads.
        if (page() instanceof Map)
            waitFor(() -> googleMap(page()).getMarkers().size() > 1);

        Fragment page = page();
        System.out.println("Page showing: " + (page == null ? "none" : page.getClass().getSimpleName()));

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getAbsolutePath());
    }
}
