/*
 * Shows the premium screen without a toolbar. Its subscribe button starts a billing flow for the
 * ad-free subscription, the same key that AdBanner and AdNative receive. On success it shows a
 * snackbar and opens a Map built without arguments, which runs in Default mode. A failed purchase
 * does nothing.
 */
package mobi.ixlarel.traffic.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import mobi.ixlarel.library.core.fragment.BaseFragment;
import mobi.ixlarel.library.core.object.Billing;
import mobi.ixlarel.traffic.R;

/**
 * Simple Premium Fragment
 */
public class Premium extends BaseFragment {

    @Override
    public int layoutId() {
        return R.layout.premium;
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View btnSubscribe = view.findViewById(R.id.btnSubscribe);
        btnSubscribe.setOnClickListener(v ->
                Billing.subscribe(getLifecycleActivity(), getString(R.string.key_subscription_adfree), success -> {
                    if (success) {
                        Snackbar.make(getView(), R.string.premium_upgraded_msg, Snackbar.LENGTH_LONG).show();
                        // Passes false to openFragment, unlike the other calls in these fragments,
                        // which pass true.
                        _activityListener.openFragment(new Map(), false);
                    }
                }));
    }
}
