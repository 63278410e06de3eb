package hit.blockcs;

/**
 * Log page for SMS entries; only the layout differs from ListFragment.
 */
public class ListSMSFragment extends ListFragment {
	@Override
	public int getLayout() {
		return R.layout.fragment_log_sms;
	}
}
