package hit.blockcs;

/**
 * Log page for all entries; only the layout differs from ListFragment.
 */
public class ListAllFragment extends ListFragment {

	@Override
	public int getLayout() {
		return R.layout.fragment_log_all;
	}

	
}
