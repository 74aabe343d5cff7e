/*
 * Lists up to 50 headline documents from Firestore, newest first, and puts a notification switch
 * in the toolbar. onViewCreated sets up the RecyclerView and progress bar and then runs
 * updateList. The updateList callback hands the documents to a HeadlinesAdapter and hides the
 * progress bar. The switch mirrors a boolean preference that defaults to on, and each toggle
 * stores the new value and subscribes to or unsubscribes from the "headlines-us" topic through
 * Messaging.
 */
package mobi.ixlarel.traffic.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.traffic.Messaging;
import mobi.ixlarel.traffic.R;
import mobi.ixlarel.traffic.object.HeadlinesAdapter;

public class BaseHeadlines extends BaseFragment {
    RecyclerView _recyclerView;
    LinearProgressIndicator _progressbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below would not run, and the notification switch would
        // never be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.headlines_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The switch is the menu item's action view, so its state is restored each time the menu
        // is prepared.
        SwitchMaterial switchNotification = (SwitchMaterial) menu.findItem(R.id.menu_switch).getActionView();
        // An unset preference counts as enabled.
        switchNotification.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getString(R.string.pref_key_headlines_enable), true));
        switchNotification.setOnCheckedChangeListener((switchView, isChecked) -> {
            // apply() saves asynchronously, and the topic call follows at once without waiting for
            // the write.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getString(R.string.pref_key_headlines_enable), isChecked).apply();
            if (isChecked) {
                Messaging.subscribe("headlines-us");
            } else {
                Messaging.unsubscribe("headlines-us");
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_toolbar != null) {
            _toolbar.setTitle(R.string.menu_headlines);
        }

        _recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        _recyclerView.setLayoutManager(lm);

        // Must be found before updateList starts, because the query callback hides it.
        _progressbar = view.findViewById(R.id.progressbar);

        // Runs last, since its callback writes to the RecyclerView and progress bar found above.
        updateList();
    }

    protected void updateList() {

        // Reads the path headlines/us/general, sorted on the timestamp field in descending order
        // and capped at 50, so only the newest 50 documents come back.
        FirebaseFirestore.getInstance().collection("headlines").document("us").collection("general")
                .orderBy("timestamp", Query.Direction.DESCENDING).limit(50)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Starts empty, so a failed query still produces an adapter that shows an empty
                // list.
                List<DocumentSnapshot> headlines = new ArrayList<>();
                // A failed query has no result to read
                if (task.isSuccessful() && task.getResult() != null) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        headlines.add(document);
                    }
                }

                // Each completion sets a new adapter instead of updating the old one.
                _recyclerView.setAdapter(new HeadlinesAdapter(getContext(), headlines));
                // Hidden after success and failure alike.
                _progressbar.hide();

            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.headlines;
    }

    @Override
    public boolean hideToolbar() {
        return false;
    }
}
