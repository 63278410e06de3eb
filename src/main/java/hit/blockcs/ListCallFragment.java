package hit.blockcs;

/**
 * Log page for call entries; only the layout differs from ListFragment.
 */
public class ListCallFragment extends ListFragment {

	@Override
	public int getLayout() {
		return R.layout.fragment_log_call;
	}
}
