package hit.blockcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import aba.giang.lib.data.DataHelperV2;

import com.android.internal.telephony.ITelephony;
import com.android.providers.contacts.ContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone around the app: its contacts, its telephony service, and the app's start as the
 * launcher does it.
 */
@RunWith(PhoneRunner.class)
@Config(shadows = AppTest.PhoneTelephonyManager.class)
public abstract class AppTest {

	/** How many calls the phone's telephony service has ended. */
	static int endedCalls;

	/** The phone's telephony service: endCall ends the ringing call. */
	static final ITelephony TELEPHONY = new ITelephony() {
		@Override
		public boolean endCall() {
			// Static and never reset, so tests compare against the count they read before ringing.
			endedCalls++;
			// Back to idle as after a real hang-up, so the next ring is a new change to RINGING.
			phone().setCallState(TelephonyManager.CALL_STATE_IDLE);
			return true;
		}
	};

	/** What the phone hands out as its telephony service; null where the phone has none. */
	static ITelephony telephony;

	@Implements(TelephonyManager.class)
	public static class PhoneTelephonyManager extends ShadowTelephonyManager {
		@Implementation
		protected static ITelephony getITelephony() {
			return telephony;
		}
	}

	@Before
	public void registerContacts() {
		// Restored before every test because a test may set it to null and the field is static.
		telephony = TELEPHONY;
		// Gives addPhoneContact a contacts provider to write to.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** A load that a test started ends within it, so its dialog is not dismissed in a later test. */
	@After
	public void awaitLoaded() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !DataHelperV2.getInstance().isGettingData();
			}
		});
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowTelephonyManager phone() {
		return shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
	}

	static void addPhoneContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		contact.put(Contacts.HAS_PHONE_NUMBER, 1);
		// The new contact's id is the last segment of the returned URI; the phone row links to it
		// through CONTACT_ID.
		long id = Long.parseLong(app().getContentResolver().insert(Contacts.CONTENT_URI, contact)
				.getLastPathSegment());
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID, id);
		phone.put(Phone.NUMBER, number);
		app().getContentResolver().insert(Phone.CONTENT_URI, phone);
	}

	/** Starts the app from the launcher and waits until the home screen is shown. */
	static HomeActivity launch() {
		// setup runs the activity up to resumed and visible, as a launcher start does.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The home fragment only appears after main thread work runs, so this polls for it.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.getSupportFragmentManager().findFragmentByTag(
						HomeFragment.class.getSimpleName()) != null;
			}
		});
		return home;
	}

	/** Taps the home screen's button and returns the screen it opens. */
	@SuppressWarnings("unchecked")
	static <F extends Fragment> F open(HomeActivity home, int button, Class<F> screen) {
		home.findViewById(button).performClick();
		// Lets the fragment transaction finish first; screens are looked up by class simple name
		// as tag, and the result is null when that screen is not shown.
		settle();
		return (F) home.getSupportFragmentManager().findFragmentByTag(screen.getSimpleName());
	}

	/** Lets the main thread run a second on: posted work, layout and animations. */
	static void settle() {
		// Advances the main looper's clock by one second and runs what falls due in it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The intents sent as broadcasts with this action. */
	static List<Intent> sent(String action) {
		List<Intent> result = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				result.add(intent);
			}
		}
		return result;
	}

	/** Runs the main thread until done holds, as background work finishes. */
	static void await(Callable<Boolean> done) {
		// Background work runs in real time, so this polls with real sleeps for up to 10000 ms.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// Rethrown as it is, so a timeout or failed assertion is not wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int imageOf(View image) {
		// The drawable resource the image was set from, to compare with R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
