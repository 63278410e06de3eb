/*
 * Shows the block list and lets the user add numbers, either typed in or picked from live
 * suggestions. Each entry's call and SMS blocking can be toggled, and entries can be deleted with
 * an animated list collapse. Data comes from DataHelperV2, either cached or through
 * getDataListener, and initData must run before either adapter is used. Every change is written
 * through DBHelper and then announced with a BroadCastLib call. The text watcher filters
 * contactPhone through Filter into the suggestion list, which setSuggestList slides in and out.
 */
package hit.blockcs;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ListUtil;
import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BlackListFragment extends HITFragment
implements View.OnClickListener {
	private EditText phone;
	private ListView list;
	private View add;
	private AdView adView;
	/**
	 * Entries shown in the main list; row positions index into it, and additions are appended here
	 * before the database insert.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Pool searched for suggestions and for a matching entry when a typed number is added.
	 */
	private List<Contact> contactPhone = new ArrayList<Contact>();

	private Adapter adapter;

	@Override
	public void onGetView() {
		phone = findView(R.id.phone);
		add = findView(R.id.add);
		list = findView(R.id.list);
		adView = findView(R.id.adview);
		suggestList = findView(R.id.suggestList);

		add.setOnClickListener(this);
		phone.addTextChangedListener(onTextChange);
		phone.setOnKeyListener(onKeyListener);
	}

	/**
	 * Three cases: a load already running gets this listener attached, a stale cache starts a new
	 * load, and otherwise the cached lists are used at once.
	 */
	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		DataHelperV2 dataHeper = DataHelperV2.getInstance();
		if (dataHeper.isGettingData()) {
			dataHeper.setGettingDataListener(getDataListener);
		} else if (dataHeper.needReload()) {
			dataHeper.getData(getDataListener, activity);
		} else {
			contacts = dataHeper.getContact();
			contactPhone = dataHeper.getContactsPhone();
			initData();
		}

		AdHelper.getInstance().loadAdBanner(adView);
	}

	/**
	 * On success both lists are taken and the adapters are built; on failure nothing is set up.
	 */
	private final DataHelperV2.GetDataListener getDataListener = new DataHelperV2.GetDataListener() {

		@Override
		public void onSuccess(List<Contact> result) {
			contacts = result;
			contactPhone = DataHelperV2.getInstance()
					.getContactsPhone();
			initData();
		}

		@Override
		public void onFailse() {
		}
	};

	/**
	 * Must run before anything touches adapter or adapterSuggest; the suggestion list starts empty
	 * and hidden.
	 */
	public void initData() {
		adapter = new Adapter(activity, contacts);
		list.setAdapter(adapter);
		adapterSuggest = new SuggestAdapter(activity.getApplicationContext(),
				new ArrayList<Contact>());
		suggestList.setAdapter(adapterSuggest);
		suggestList.setVisibility(View.GONE);
		suggestList.setOnItemClickListener(onItemClick);
	}

	private class Adapter extends HitAdapter<Contact> {

		public Adapter(Context context, List<Contact> datas) {
			super(context, datas);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the stored contact ids, which animateRemoval uses to track rows across a
			// deletion.
			return getItem(position).get_id();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.contact_item,
						null);
				holder = new Holder();
				holder.phoneNumber = (TextView) ViewUtil.findView(convertView,
						R.id.phoneNumber);
				holder.name = (TextView) ViewUtil.findView(convertView,
						R.id.name);

				holder.sms = (ImageView) ViewUtil.findView(convertView,
						R.id.sms);
				holder.call = (ImageView) ViewUtil.findView(convertView,
						R.id.call);
				holder.remove = (ImageView) ViewUtil.findView(convertView,
						R.id.remove);
				holder.parent = ViewUtil.findView(convertView, R.id.parent);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Contact item = getItem(position);
			if (item != null) {
				holder.phoneNumber.setText(item.getNumber());
				String name = TextUtils.isEmpty(item.getName()) ? "No name"
						: item.getName();
				holder.name.setText(name);
				holder.sms.setSelected(item.isBlockedForMessages());
				holder.call.setSelected(item.isBlockedForCalling());

				// Positions are tagged again on every bind because a recycled row may now show a
				// different entry; the click handlers read the tag to find the contact.
				holder.sms.setTag(position);
				holder.call.setTag(position);
				holder.sms.setOnClickListener(clickItemListener);
				holder.call.setOnClickListener(clickItemListener);
				holder.remove.setTag(position);
				holder.remove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Contact item;
							// The contact goes to DBHelper.delete before its row is animated out
							// and the removal is broadcast; any exception is only logged.
							item = contacts.get((Integer) v.getTag());
							DBHelper.getInstance().delete(item);
							
							animateRemoval(list, holder.parent);
							BroadCastLib.getInstance().sendRemoveBlackList(
								activity, item);
						} catch (Exception e) {
							DebugLog.i("remove error");
						}
					}
				});
			}
			return convertView;
		}
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
	}

	private class SuggestAdapter extends HitAdapter<Contact> {
		public SuggestAdapter(Context context, List<Contact> datas) {
			super(context, datas);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.auto_complete_item, null);
				holder = new Holder();
				holder.name = (TextView) ViewUtil.findView(convertView,
						R.id.name);
				holder.phoneNumber = (TextView) ViewUtil.findView(convertView,
						R.id.phoneNumber);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Contact item = getItem(position);
			if (item != null) {
				holder.name.setText(item.getName());
				holder.phoneNumber.setText(item.getNumber());
			}
			return convertView;
		}
	}

	/**
	 * Adds the tapped suggestion unless an equal entry is already listed, in which case only a
	 * toast is shown; clearing the text fires the watcher, which hides the suggestions.
	 */
	private void selectContact(int position) {
		try {
			Contact item = adapterSuggest.getItem(position);
			if (item != null) {
				if (!contacts.contains(item)) {
					phone.setText("");
					addToBlackList(item);
				} else {
					Toast.makeText(activity, getString(R.string.msg_add),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
		}
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectContact(position);
			// Hides the suggestions in both cases and puts the cursor at the end of whatever text
			// remains.
			setSuggestList(null);
			phone.setSelection(phone.getText().toString().length());
		}
	};

	private SuggestAdapter adapterSuggest;

	private ListView suggestList;

	/**
	 * Reads the whole field on each change: non-empty text enables the add button and refilters
	 * contactPhone, while empty text disables the button and hides the suggestions.
	 */
	private final TextWatcher onTextChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				String word = phone.getText().toString();

				boolean isEmpty = TextUtils.isEmpty(word);
				if (!isEmpty) {
					ViewUtil.setEnabled(add, true);
					filter.setComparator(word);
					// Guava's filter returns a live view, so it is copied into a new list and the
					// adapter holds a snapshot.
					filtedList = new ArrayList<Contact>(Collections2.filter(
							contactPhone, filter));
					setSuggestList(filtedList);
				} else {
					ViewUtil.setEnabled(add, false);
					setSuggestList(null);
				}

			} catch (Exception ex) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Null or empty input clears the data and slides the list up by its layout height over 100 ms,
	 * hiding it only when the animation ends. A non-empty list slides back to zero offset if it
	 * was hidden or displaced, and its data is replaced at once.
	 */
	private void setSuggestList(List<Contact> filtedList) {
		if (ListUtil.isEmpty(filtedList)) {
			adapterSuggest.setDatas(new ArrayList<Contact>());

			final int heigt = suggestList.getLayoutParams().height;
			DebugLog.i("height animation: %d", heigt);

			// Skips the animation when the list is already gone, so repeated calls do not restart
			// it.
			if (suggestList.getVisibility() != View.GONE) {
				ViewPropertyAnimator.animate(suggestList).translationY(-heigt)
						.setDuration(100)
						.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								suggestList.setVisibility(View.GONE);
							}
						}).start();
			}
		} else {
			if (suggestList.getVisibility() != View.VISIBLE
					|| ViewHelper.getTranslationY(suggestList) != 0) {
				ViewPropertyAnimator.animate(suggestList).translationY(0)
						.setDuration(100)
						.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								suggestList.setVisibility(View.VISIBLE);
							}
						}).start();
			}
			adapterSuggest.setDatas(filtedList);
		}
	}

	private Filter filter = new Filter();

	/**
	 * Guava predicate that keeps contacts whose name followed by number contains the typed text,
	 * ignoring case; setComparator must be called before filtering.
	 */
	class Filter implements Predicate<Contact> {
		private String comparator;

		public String getComparator() {
			return comparator;
		}

		public void setComparator(String comparator) {
			this.comparator = comparator;
		}

		@Override
		public boolean apply(Contact word) {
			if (word != null) {
				String lowerComparator = comparator.toLowerCase(Locale.ENGLISH);
				// Example: name "Anna" and number "0123" give "anna0123", so typing "NA01" matches
				// because both sides are lowercased with the English locale.
				String text = word.getName() + word.getNumber();
				text = text.toLowerCase(Locale.ENGLISH);
				return text.contains(lowerComparator);
			}
			return false;
		}
	}

	private List<Contact> filtedList = new ArrayList<Contact>();

	/**
	 * Back closes an open suggestion list and consumes the key; otherwise this returns false so
	 * normal back handling continues.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& suggestList.getVisibility() == View.VISIBLE) {
				setSuggestList(null);
				return true;
			}
			return false;
		}
	};

	/**
	 * Empty text is rejected; otherwise a candidate with a placeholder name is compared through
	 * Contact.equals against both lists.
	 */
	private void doAdd() {
		String phoneNumber = phone.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(activity, getString(R.string.msg_error_add),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Contact item = new Contact("No name", phoneNumber, 0, true, true);

		if (contacts.indexOf(item) >= 0) {
			Toast.makeText(activity, getString(R.string.msg_add),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A matching phone contact is added instead of the candidate, keeping its own details.
		if (contactPhone.contains(item)) {
			int index = contactPhone.indexOf(item);
			item = contactPhone.get(index);

			addToBlackList(item);
			phone.setText("");
		} else if (TextUtils.isDigitsOnly(phoneNumber)) {
			addToBlackList(item);
			phone.setText("");
		} else {
			Toast.makeText(activity, getString(R.string.msg_error_add_digrit),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Forces both flags on and appends to contacts. It then inserts into the database and stores
	 * the returned id on the item before refreshing and broadcasting, so receivers get the item
	 * with its id.
	 */
	private void addToBlackList(Contact item) {
		item.setBlockedForCalling(true);
		item.setBlockedForMessages(true);

		contacts.add(item);
		long id = DBHelper.getInstance().addContact(item);
		item.set_id(id);

		adapter.setDatas(contacts);
		hideKeyBoard();
		Toast.makeText(activity, getString(R.string.msg_add),
				Toast.LENGTH_SHORT).show();
		BroadCastLib.getInstance().sendAddBlackList(activity, item);
	}

	/**
	 * The call and SMS icons of every row share this listener, which picks the action by view id
	 * and the entry by the position tag; the redraw afterwards makes each icon's selected state
	 * follow the new flag.
	 */
	private final View.OnClickListener clickItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.sms:
					toogleSMS((Integer) v.getTag());
					break;
				case R.id.call:
					toogleCall((Integer) v.getTag());
					break;
				}
				adapter.notifyDataSetChanged();
			} catch (Exception ex) {
				DebugLog.i("update error");
			}
		}

		// Flips only the message flag, persists it and broadcasts the update; the call toggle
		// below works the same way on the call flag.
		private void toogleSMS(int position) {
			Contact item = contacts.get(position);
			item.setBlockedForMessages(!item.isBlockedForMessages());
			DBHelper.getInstance().update(item);
			BroadCastLib.getInstance().sendUpdateBlackList(activity, item);
		}

		private void toogleCall(int position) {
			Contact item = contacts.get(position);
			item.setBlockedForCalling(!item.isBlockedForCalling());
			DBHelper.getInstance().update(item);
			BroadCastLib.getInstance().sendUpdateBlackList(activity, item);
		}
	};

	@Override
	public int getLayout() {
		return R.layout.fragment_black_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			doAdd();
			break;
		}
	}

	/**
	 * Per-row view cache; parent is the row view handed to animateRemoval.
	 */
	private class Holder {
		private TextView phoneNumber;
		private TextView name;
		private ImageView sms;
		private ImageView call;
		private View parent;
		private ImageView remove;
	}

	/**
	 * Tops of visible rows keyed by item id, filled before a removal and cleared after the
	 * following layout pass.
	 */
	HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

	/**
	 * Records the top of each visible row except the removed one and removes the item from the
	 * adapter. On the next pre-draw it slides every row from its old top to its new one.
	 */
	private void animateRemoval(final ListView listview, View viewToRemove) {
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			if (!child.equals(viewToRemove)) {
				int position = firstVisiblePosition + i;
				long itemId = adapter.getItemId(position);
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}

		ViewHelper.setTranslationX(viewToRemove, 0f);
		// Delete the item from the adapter:
		int position = list.getPositionForView(viewToRemove);
		adapter.remove(adapter.getItem(position));

		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Removed first so this runs for one layout pass only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = adapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int duration = getResources().getInteger(
							R.integer.animation_duration);
					int top = child.getTop();
					if (startTop != null) {
						if (startTop != top) {
							// Example: a row that was at top 300 and now sits at 200 gets delta
							// 100, is drawn 100 px lower, then animates to 0, so it appears to
							// slide up.
							int delta = startTop - top;
							ViewHelper.setTranslationY(child, delta);

							ViewPropertyAnimator.animate(child)
									.setDuration(duration)
									.setListener(null).translationY(0);

							if (firstAnimation) {
								firstAnimation = false;
							}
						}
					} else {
						// Animate new views along with the others. The catch is
						// that they did not
						// exist in the start state, so we must calculate their
						// starting position
						// based on neighboring views.
						int childHeight = child.getHeight()
								+ listview.getDividerHeight();
						// A row with no recorded top came into view because of the removal; it
						// starts one row height plus divider below its new top, or above it when
						// it is the first child. Example: height 80 and divider 2 give a start 82
						// px below.
						startTop = top + (i > 0 ? childHeight : -childHeight);
						int delta = startTop - top;
						ViewHelper.setTranslationY(child, delta);
						ViewPropertyAnimator.animate(child)
								.setDuration(duration)
								.setListener(null).translationY(0);

						if (firstAnimation) {
							firstAnimation = false;
						}
					}
				}
				mItemIdTopMap.clear();
				// Returning true lets this frame draw with the starting offsets already applied.
				return true;
			}
		});
	}
}
