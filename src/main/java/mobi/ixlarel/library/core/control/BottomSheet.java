/*
 * Adds a Material bottom sheet, holding a floating action button and caller-supplied content, to a
 * fragment's layout, and listens to its state changes. The constructor inflates the sheet shell
 * into the given parent, registers this object as the behavior's callback and inflates the content
 * layout into the sheet. By default the button expands the sheet. Collapse events go to an
 * optional listener, and onBackPressed lets a host collapse an open sheet when back is pressed.
 */
package mobi.ixlarel.library.core.control;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mobi.ixlarel.library.core.R;

public class BottomSheet extends BottomSheetBehavior.BottomSheetCallback {
    protected Context _context;
    protected ViewGroup _contentView;
    protected ViewGroup _bottomSheet;
    protected FloatingActionButton _btnAction;
    protected BottomSheetBehavior _bottomSheetBehavior;

    private BottomSheetListener _bottomSheetListener;

    /**
     * Same as the four-argument constructor, with the sheet left at its layout height.
     */
    public BottomSheet(Fragment fragment, View layout, int content) {
        this(fragment, layout, content, false);
    }

    /**
     * Holds one listener for collapse events; a later call replaces it and null clears it.
     */
    public void setOnCollapsed(BottomSheetListener bottomSheetListener) {
        _bottomSheetListener = bottomSheetListener;
    }

    /**
     * layout must be a ViewGroup or the cast below throws ClassCastException, and the fragment
     * must already have a context.
     */
    public BottomSheet(Fragment fragment, View layout, int content, boolean fullHeight) {
        _context = fragment.getContext();

        ViewGroup parent = (ViewGroup) layout;
        // Inflated with attachToRoot false and then added by hand, so the shell gets layout params
        // from the parent and the returned view is the shell itself.
        ViewGroup bottomSheetView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.bottom_sheet, parent, false);
        parent.addView(bottomSheetView);

        _bottomSheet = bottomSheetView.findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
        // CoordinatorLayout child that carries a BottomSheetBehavior.
        _bottomSheetBehavior = BottomSheetBehavior.from(_bottomSheet);
        _bottomSheetBehavior.addBottomSheetCallback(this);

        _btnAction = bottomSheetView.findViewById(R.id.bottom_sheet_button);
        _btnAction.setOnClickListener(v -> onActionButtonClick());

        _contentView = (ViewGroup) LayoutInflater.from(_context).inflate(content, _bottomSheet, false);
        _bottomSheet.addView(_contentView);

        // fullHeight fixes the sheet at half the display height in pixels; a 2400-pixel-tall
        // display gives 1200.
        if (fullHeight) {
            DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = _bottomSheet.getLayoutParams();
            params.height = displayMetrics.heightPixels / 2;
            _bottomSheet.setLayoutParams(params);
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Only the collapsed state is acted on; every other state is ignored.
        switch (newState) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                if (_bottomSheetListener != null)
                    _bottomSheetListener.onCollapsed();
                break;
        }
    }

    /**
     * Required by the callback type; drag progress is not used.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }

    public void expand() {
        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Subclasses can override this to change what the button does; the default expands the sheet.
     */
    protected void onActionButtonClick() {
        expand();
    }

    /**
     * Example: with a peek height of 100 and a half-expanded sheet, the last clause holds and back
     * collapses it; with a peek height of 0 and a hidden sheet, no clause holds and false is
     * returned.
     */
    public boolean onBackPressed() {
        // Back is consumed when the sheet is expanded, and, with a positive peek height, in any
        // state but collapsed. collapse() is called then; a collapsed sheet leaves back to the page.
        if (_bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || ((_bottomSheetBehavior.getPeekHeight() == 0 && _bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) || (_bottomSheetBehavior.getPeekHeight() > 0 && _bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED))) {
            collapse();
            return true;
        }

        return false;
    }

    /**
     * Only the fully expanded state counts, so a sheet that is being dragged or is settling
     * reports false.
     */
    public boolean isExpanded() {
        return _bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Notified each time the sheet reaches the collapsed state.
     */
    public interface BottomSheetListener {
        void onCollapsed();
    }
}
