package mobi.ixlarel.traffic.fragment;

/**
 * A wrapper fragment to show Preference
 */
public class Preference extends BasePreference {

}
