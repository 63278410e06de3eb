/*
 * Base page for one tab of the log viewer. Its list of BlockLog entries comes from the fragment
 * arguments under ConstainKey.LOG and is shown through a view-holder adapter with a banner ad. A
 * long press asks for confirmation and then hands the entry to the parent LogFragment's remove,
 * which deletes it and rebuilds all tabs. Subclasses only supply the layout, which must contain
 * R.id.list and R.id.adview.
 */
package hit.blockcs;

import aba.giang.lib.data.BlockLog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITFragment;

import java.util.List;

public abstract class ListFragment extends HITFragment implements
        AdapterView.OnItemLongClickListener {
    private ListView list;
    private Adapter adapter;
    private AdView adView;

    private List<BlockLog> logs;

    @Override
    public void onGetView() {
        list = findView(R.id.list);
        adView = findView(R.id.adview);
        list.setOnItemLongClickListener(this);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        // The arguments must hold a List<BlockLog> under LOG; LogFragment's pager adapter puts it
        // there.
        logs = (List<BlockLog>) getArguments().getSerializable(ConstainKey.LOG);
        adapter = new Adapter(activity, logs);
        list.setAdapter(adapter);
        AdHelper.getInstance().loadAdBanner(adView);

    }

    /**
     * Binds BlockLog rows to the log_item layout and reuses row views through a tag-stored Holder.
     */
    private class Adapter extends HitAdapter<BlockLog> {

        public Adapter(Context context, List<BlockLog> datas) {
            super(context, datas);
        }

        /**
         * Row ids are the log's database _id, not the list position.
         */
        @Override
        public long getItemId(int position) {
            return super.getItem(position).get_id();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = convertView;
            // A new row is inflated and its four views looked up once. Recycled rows fetch them
            // from the tag instead.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.log_item, null);
                holder = new Holder();

                holder.phoneNumber = (TextView) ViewUtil.findView(view,
                        R.id.phoneNumber);
                holder.type = (ImageView) ViewUtil.findView(view, R.id.type);
                holder.time = (TextView) ViewUtil.findView(view, R.id.time);
                holder.name = (TextView) ViewUtil.findView(view, R.id.name);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            BlockLog item = getItem(position);
            if (item != null) {
                holder.phoneNumber.setText(item.getPhoneNumber());
                // An empty or null name is shown as "No name".
                String name = TextUtils.isEmpty(item.getName()) ? "No name"
                        : item.getName();
                holder.name.setText(name);
                holder.time.setText(item.getTimeFormat());
                int id = R.drawable.ic_message;
                // Type 0 marks a call and gets the call icon; every other type gets the message
                // icon.
                if (item.getType() == 0) {
                    id = R.drawable.ic_call;
                }
                holder.type.setImageResource(id);
            }
            return view;
        }

    }

    /**
     * Caches a row's child views so getView skips repeated lookups.
     */
    private class Holder {
        private TextView name, phoneNumber, time;
        private ImageView type;
    }

    private final String ACTION_UPDATE = "hit.lockcs.UPDATE_LOCAL_LOG";

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int posistion, long id) {
        boolean res = false;
        DebugLog.i("posistion % d", posistion);
        // The position is checked against the list before the item is fetched. The listener
        // reports the click consumed only when a dialog is shown.
        if (posistion >= 0
                && posistion <= logs.size()) {
            res = true;
            final BlockLog item = adapter.getItem(posistion);
            if (item != null) {
                String name = item.getPhoneNumber();
                new AlertDialog.Builder(activity)
                        .setTitle(null)
                        .setMessage(getString(R.string.msg_want_delete, name))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    // Confirming delegates deletion to the parent, which must be a
                                    // LogFragment because of this cast.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((LogFragment) getParentFragment()).remove(item);
                                    }
                                }).setNegativeButton(android.R.string.no, null)
                        .create().show();

            } else {
                res = false;
            }
        }
        return res;
    }
}
