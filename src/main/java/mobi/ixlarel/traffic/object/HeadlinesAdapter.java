/*
 * A headlines adapter that adds only constants, giving the source "us" and the topic
 * "headlines-us".
 */
package mobi.ixlarel.traffic.object;

import android.content.Context;

import java.util.List;

public class HeadlinesAdapter extends BaseHeadlinesAdapter {
    public static final String SOURCE = "us";
    public static final String TOPIC = "headlines-" + SOURCE;

    public HeadlinesAdapter(Context context, List items) {
        super(context, items);
    }
}
