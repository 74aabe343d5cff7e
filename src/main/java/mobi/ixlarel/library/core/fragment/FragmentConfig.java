/*
 * Declares the layout resource and toolbar choice each BaseFragment supplies.
 */
package mobi.ixlarel.library.core.fragment;

@SuppressWarnings("ALL")
class FragmentConfig {
    public interface Config {
        public abstract int layoutId();

        public abstract boolean hideToolbar();
    }
}
