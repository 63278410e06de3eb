package hit.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the caller's own list, not a copy, so a change made through the adapter is a change to
 * that list.
 */
public abstract class HitAdapter<T> extends BaseAdapter {

	protected LayoutInflater layoutInflater;
	/**
	 * The caller's list itself, so changes made through remove show up in that list.
	 */
	private List<T> datas;

	public HitAdapter(Context context, List<T> datas) {
		layoutInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when an item above it is removed.
		return position;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Uses equals and removes only the first match; for Contact that means the first entry
		// with the same number.
		datas.remove(item);
		notifyDataSetChanged();
	}
}
