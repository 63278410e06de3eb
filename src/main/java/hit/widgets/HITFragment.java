package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hit.util.IView;

/**
 * A fragment built from getLayout: onGetView and onSetUpView run once its view is made.
 */
public abstract class HITFragment extends Fragment implements IView {

	/**
	 * Set in onAttach; it is null before the fragment is attached.
	 */
	protected Activity activity;
	private View view;

	private int enter_anim = 0;
	private int exit_anim = 0;
	private int pop_enter_anim = 0;
	private int pop_exit_anim = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// false because the fragment manager adds the view to the container itself.
		view = inflater.inflate(getLayout(), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are found before onSetUpView fills them, so onSetUpView can use them.
		onGetView();
		onSetUpView(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends View> V findView(int id) {
		// Only valid after onCreateView has run; a view of the wrong type throws
		// ClassCastException at the caller.
		return (V) view.findViewById(id);
	}

	/**
	 * The animations of the later replace calls; 0 means none.
	 */
	public void setAnimation(int enter, int exit, int popEnter, int popExit) {
		enter_anim = enter;
		exit_anim = exit;
		pop_enter_anim = popEnter;
		pop_exit_anim = popExit;
	}

	/**
	 * Puts fragment in this one's container and keeps this one on the back stack, so Back comes
	 * back to it.
	 */
	public void replace(Fragment fragment, String tag) {
		// getId() is this fragment's container, so the new fragment takes its place there; tag
		// names both the fragment and the back stack entry, and animations must be set before this
		// call.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(enter_anim, exit_anim, pop_enter_anim, pop_exit_anim)
				.replace(getId(), fragment, tag).addToBackStack(tag).commit();
	}
}
