package agentto;

/**
 * A pager adapter that names its pages; TabPageIndicator shows these titles on its tabs.
 */
public interface TitleProvider {
	public String getPageTitle(int position);
}
