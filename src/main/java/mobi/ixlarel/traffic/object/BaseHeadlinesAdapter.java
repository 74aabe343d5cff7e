/*
 * A RecyclerView adapter that shows a list of Firestore documents as headline rows, each with a
 * title, a description and an image loaded by Glide. The list is held by reference, so the caller
 * must call the notify methods after changing it.
 */
package mobi.ixlarel.traffic.object;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.List;

import mobi.ixlarel.traffic.R;

public class BaseHeadlinesAdapter extends RecyclerView.Adapter<BaseHeadlinesAdapter.ViewHolder> {
    Context _context;
    List<QueryDocumentSnapshot> _items;

    /**
     * Every element of items must be a QueryDocumentSnapshot, or reading it in onBindViewHolder
     * throws.
     */
    public BaseHeadlinesAdapter(Context context, List items) {
        _context = context;
        _items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout parameters from the XML are not
        // applied against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.headlines_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHeadlinesAdapter.ViewHolder holder, int position) {
        QueryDocumentSnapshot item = _items.get(position);
        // getString returns null for a missing field, which leaves the TextView empty.
        holder.lblTitle.setText(item.getString("title"));
        holder.lblContent.setText(item.getString("description"));

        String photoURL = item.getString("urlToImage");
        // With placeholder and fallback both null, the image view shows nothing while loading or
        // when urlToImage is absent. Because the load targets the holder's view, a recycled row
        // drops the previous request.
        Glide.with(_context)
                .load(photoURL)
                .placeholder(null)
                .fallback(null)
                .into(holder.imgPhoto);
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPhoto;
        public TextView lblTitle, lblContent;

        public ViewHolder(View view) {
            super(view);
            imgPhoto = view.findViewById(R.id.imgPhoto);
            lblTitle = view.findViewById(R.id.lblTitle);
            lblContent = view.findViewById(R.id.lblContent);
        }
    }
}
