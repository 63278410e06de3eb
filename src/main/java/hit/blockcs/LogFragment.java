/*
 * Blocked-log viewer. Three pager tabs show all logs, the SMS logs and the call logs, and a radio
 * group is kept in step with them. The full list comes from DataHelperV2, is sorted by time, and
 * is split by type in initData. initData runs again whenever a broadcast adds a log or a row is
 * removed, and it builds a fresh pager adapter each time. The radio group and the pager each drive
 * the other, with listeners removed during the update to avoid loops.
 */
package hit.blockcs;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import hit.util.DebugLog;
import hit.widgets.HITFragment;
import hit.widgets.HITViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogFragment extends HITFragment {

    private List<BlockLog> sms = new ArrayList<>(),
            all = new ArrayList<>(), call = new ArrayList<>();
    private HITViewPager pager;
    private RadioGroup group;
    private Adapter adapter;

    @Override
    public void onGetView() {
        group = findView(R.id.group);
        pager = findView(R.id.pager);
        pager.setOnPageChangeListener(onPagerSelected);
        group.setOnCheckedChangeListener(onCheckChange);
        // Registered with the activity here and unregistered in onDestroy, so each view setup must
        // be matched by a destroy.
        getActivity().registerReceiver(updateReceiver,
                new IntentFilter(BroadCastLib.ACTION_ADD_LOG));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(updateReceiver);
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Appends the log carried under ConstainKey.LOG and rebuilds the tabs. A failing
                // extra or rebuild is only logged.
                BlockLog item = (BlockLog) intent
                        .getSerializableExtra(ConstainKey.LOG);
                all.add(item);
                initData();
            } catch (Exception e) {
                DebugLog.e("updateReceiver Error upadte" + e);
            }

        }
    };
    /**
     * Used both for a load already in progress and for a new one; on success it takes the
     * refreshed log list.
     */
    private final DataHelperV2.GetDataListener getDataListener = new DataHelperV2.GetDataListener() {

        @Override
        public void onSuccess(List<Contact> result) {
            all = DataHelperV2.getInstance().getBlockLogs();
            initData();
        }

        // On failure the lists keep their current contents and the pager is not built.
        @Override
        public void onFailse() {

        }
    };

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        DataHelperV2 dataHeper = DataHelperV2.getInstance();
        // Three cases: join a load already running, start a new one when DataHelperV2 says a
        // reload is needed, or use its cached logs at once.
        if (dataHeper.isGettingData()) {
            dataHeper.setGettingDataListener(getDataListener);
        } else if (dataHeper.needReload()) {
            dataHeper.getData(getDataListener, activity);
        } else {
            all = dataHeper.getBlockLogs();
            initData();
        }

    }

    /**
     * Rebuilds the derived lists from all each time, so call and sms are cleared first to avoid
     * duplicates. Type 0 goes to call and any other type to sms.
     */
    public void initData() {
        call.clear();
        sms.clear();
        // Sorts all in place by ascending time, so every tab shows oldest first.
        Collections.sort(all, compareTime);
        for (BlockLog log : all) {
            if (log.getType() == 0) {
                call.add(log);
            } else {
                sms.add(log);
            }
        }
        // A new adapter makes the pager create new child fragments whose arguments carry the
        // updated lists.
        adapter = new Adapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Re-applies the checked radio button so the new pager opens on the selected tab instead
        // of page 0.
        onCheckChange.onCheckedChanged(group, group.getCheckedRadioButtonId());

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_log;
    }

    /**
     * Page 0 gets all, page 1 sms and page 2 call, each passed as the LOG argument of its list
     * fragment.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putSerializable(ConstainKey.LOG, (Serializable) all);
                fragment = new ListAllFragment();
            } else if (position == 1) {
                bundle.putSerializable(ConstainKey.LOG, (Serializable) sms);
                fragment = new ListSMSFragment();
            } else {
                bundle.putSerializable(ConstainKey.LOG, (Serializable) call);
                fragment = new ListCallFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    /**
     * Maps a page to its radio button; positions outside 0 to 2 leave the group unchanged.
     */
    private final ViewPager.OnPageChangeListener onPagerSelected = new ViewPager.SimpleOnPageChangeListener() {
        public void onPageSelected(int position) {
            int id = R.id.all;
            switch (position) {
                case 0:
                    id = R.id.all;
                    break;
                case 1:
                    id = R.id.sms;
                    break;
                case 2:
                    id = R.id.call;
                    break;
                default:
                    return;
            }
            // The radio listener is detached while checking, so the check does not move the pager
            // back through onCheckChange.
            group.setOnCheckedChangeListener(null);
            group.check(id);
            group.setOnCheckedChangeListener(onCheckChange);
        };
    };

    private final RadioGroup.OnCheckedChangeListener onCheckChange = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int position = 0;
            // Unknown ids, such as -1 when no button is checked, fall through to position 0. For
            // example, R.id.sms gives position 1 and so the SMS tab.
            switch (checkedId) {
                case R.id.all:
                    position = 0;
                    break;
                case R.id.sms:
                    position = 1;
                    break;
                case R.id.call:
                    position = 2;
                    break;
                default:
                    break;
            }
            // The page listener is detached while scrolling, so the move does not re-check the
            // radio group.
            pager.setOnPageChangeListener(null);
            pager.setCurrentItem(position, true);
            pager.setOnPageChangeListener(onPagerSelected);

        }
    };
    private final CompareTime compareTime = new CompareTime();

    /**
     * Orders logs by getTime ascending through Float.compare.
     */
    private class CompareTime implements Comparator<BlockLog> {
        @Override
        public int compare(BlockLog lhs, BlockLog rhs) {
            return Float.compare(lhs.getTime(), rhs.getTime());
        }
    }

    /**
     * Deletes from the database first. If that throws, the in-memory list is left unchanged and
     * the error is only logged.
     */
    public void remove(BlockLog item) {
        try {
            DBHelper.getInstance().delete(item);
            all.remove(item);
            initData();
        } catch (Exception e) {
            DebugLog.i("Error when remove item " + e);
        }
    }
}
