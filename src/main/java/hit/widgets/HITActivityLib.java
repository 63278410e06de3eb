/*
 * Base activity that sets its layout from getLayout(), then calls the onGetView and onSetUpView
 * hooks, then applies the enter animation. Subclasses have to set enter_anim_* and exit_anim_*
 * inside those hooks, because onCreate resets them to 0 just before. Fragment swaps use the
 * animations stored by setChildFragmentAnimation. The back button pops the fragment back stack
 * first and finishes with the exit animation only when the stack is empty.
 */
package hit.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import hit.lib.R;
import hit.util.IView;

public abstract class HITActivityLib extends FragmentActivity implements IView {

	protected int enter_anim_in;
	protected int enter_anim_out;
	protected int exit_anim_in;
	protected int exit_anim_out;

	/**
	 * These start at 0, meaning no animation, until setChildFragmentAnimation is called before a
	 * replaceFragment.
	 */
	private int entering_anim_in = 0;
	private int entering_anim_out = 0;
	private int exiting_anim_in = 0;
	private int exiting_anim_out = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());

		enter_anim_in = 0;
		enter_anim_out = 0;
		exit_anim_in = 0;
		exit_anim_out = 0;

		onGetView();
		onSetUpView(savedInstanceState);

		overridePendingTransition(enter_anim_in, enter_anim_out);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {

	}

	protected void replaceFragment(Fragment fragment, int id) {
		replaceFragment(fragment, id, false);
	}

	protected void setChildFragmentAnimation(int current_anim_in,
			int current_anim_out, int other_anim_in, int other_anim_out) {
		entering_anim_in = current_anim_in;
		entering_anim_out = current_anim_out;
		exiting_anim_in = other_anim_in;
		exiting_anim_out = other_anim_out;
	}

	protected void replaceFragment(Fragment fragment, int id,
			boolean addBackStack) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(entering_anim_in, entering_anim_out,
						exiting_anim_in, exiting_anim_out);
		// The class's simple name is the tag, so two fragments of the same class get the same tag.
		ft.replace(id, fragment, fragment.getClass().getSimpleName());
		if (addBackStack) {
			ft.addToBackStack(fragment.getClass().getSimpleName());
		}

		// commitAllowingStateLoss lets the swap run even after the state has been saved. If the
		// activity is then recreated, this transaction can be lost.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unlike replace, this adds the new fragment and only hides old, so old keeps its views and
	 * state. The back-stack entry here has a null name.
	 */
	protected void replaceFragment(Fragment fragment, Fragment old, int id,
			boolean addBackStack) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(entering_anim_in, entering_anim_out,
						exiting_anim_in, exiting_anim_out);
		ft.add(id, fragment, fragment.getClass().getSimpleName());
		if (old != null)
			ft.hide(old);
		if (addBackStack) {
			ft.addToBackStack(null);
		}

		ft.commitAllowingStateLoss();
	}

	/**
	 * finish() has to come first, because overridePendingTransition only affects the transition
	 * that follows a finish() or startActivity().
	 */
	public void finishWithAnimation(int anim_in, int anim_out) {
		this.finish();
		overridePendingTransition(anim_in, anim_out);
	}

	public void finishWithAnimation() {
		finishWithAnimation(this.exit_anim_in, this.exit_anim_out);
	}

	@Override
	public void onGetView() {

	}

	/**
	 * The unchecked cast means a wrong V surfaces as a ClassCastException where the result is
	 * used.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		int backStackCount = fm.getBackStackEntryCount();
		if (backStackCount > 0) {
			fm.popBackStack();
		} else
			finishWithAnimation();
	}

	@Override
	public abstract int getLayout();

	/**
	 * Reuses the current intent, so the new instance gets the same extras.
	 */
	public void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	public void gotoScreen(Intent intent) {
		startActivity(intent);
		finish();
	}

	public void gotoScreenWithAnimation(Intent intent) {
		startActivity(intent);
		finishWithAnimation();
	}

	/**
	 * If no app can handle the store URL, a toast is shown and nothing is thrown.
	 */
	protected void viewGooglePlay(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(String
							.format("https://play.google.com/store/apps/details?id=%s",
									packageName))));
		} catch (ActivityNotFoundException exc) {
			Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG)
					.show();
		}
	}

	protected void moreApp() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(getString(R.string.more_app_link))));
		} catch (ActivityNotFoundException exc) {
			Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG)
					.show();
		}
	}

}
