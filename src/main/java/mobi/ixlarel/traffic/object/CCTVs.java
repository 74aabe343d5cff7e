/*
 * Builds the camera list from the bundled cctv.json asset when constructed. It turns each JSON
 * object into a CCTV with an image URL derived from the object's fields. Any read or parse error
 * aborts construction with an unchecked exception.
 */
package mobi.ixlarel.traffic.object;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTVs extends ArrayList<CCTV> {
    public CCTVs(Context context) {
        try {
            InputStream is = context.getAssets().open("cctv.json");
            // The whole asset is read into a buffer sized by available() and decoded with the
            // platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray jsonArray = new JSONArray(new String(buffer));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                List<String> routes = new ArrayList<>();
                // Each entry has exactly one route.
                routes.add(jsonObject.getString("route"));

                // The key names both the folder and the file. District "4" and key "c1" give
                // .../d4/cctv/image/c1/c1.jpg.
                add(new CCTV(
                        jsonObject.getString("key"),
                        jsonObject.getString("desc"),
                        String.format("https://cwwp2.dot.ca.gov/data/d%s/cctv/image/%s/%s.jpg", jsonObject.getString("district"), jsonObject.getString("key"), jsonObject.getString("key")),
                        jsonObject.getDouble("latitude"),
                        jsonObject.getDouble("longitude"),
                        routes
                ));
            }

        } catch (IOException ex) {
            // Failures become a RuntimeException with no message or cause, so a malformed asset
            // crashes the caller.
            throw new RuntimeException();
        } catch (JSONException ex) {
            throw new RuntimeException();
        }
    }
}
