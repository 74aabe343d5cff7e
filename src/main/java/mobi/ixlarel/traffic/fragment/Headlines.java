/*
 * Declares Headlines as a BaseHeadlines subclass that adds no members.
 */
package mobi.ixlarel.traffic.fragment;

public class Headlines extends BaseHeadlines {

}
