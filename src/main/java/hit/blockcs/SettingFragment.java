/*
 * Settings screen for blocking rules. Setup copies the stored SettingHelper values into the check
 * boxes and text fields. Each pause writes them back through checkSave and shows a toast when
 * SettingHelper reports a change. The except box switches modes: when checked, the other controls
 * are disabled and the phone field shows the stored exception number.
 */
package hit.blockcs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITFragment;

public class SettingFragment extends HITFragment implements
        CompoundButton.OnCheckedChangeListener {
    private CheckBox sms, call, except;
    private EditText min_call, min_sms, phone;
    private View linearSMS, linearCall, linearMinSms, linearMinCall;

    @Override
    public int getLayout() {
        return R.layout.fragment_setting;
    }

    private AdView adView;

    @Override
    public void onGetView() {
        except = findView(R.id.except);
        sms = findView(R.id.sms);
        call = findView(R.id.call);
        min_call = findView(R.id.min_call);
        min_sms = findView(R.id.min_sms);
        phone = findView(R.id.phone);
        linearSMS = findView(R.id.linearSMS);
        linearCall = findView(R.id.linearCall);
        linearMinSms = findView(R.id.linearMinSms);
        linearMinCall = findView(R.id.linearMinCall);
        adView = findView(R.id.adview);
        except.setOnCheckedChangeListener(this);
        sms.setOnCheckedChangeListener(this);
        call.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        // These setChecked calls fire the listener only when the state changes, so except may
        // already toggle the other controls here.
        except.setChecked(SettingHelper.getInstance().isBlockAll());
        sms.setChecked(SettingHelper.getInstance().isBlockAnonymousSMS());
        call.setChecked(SettingHelper.getInstance().isBlockAnonymousCall());
        min_call.setText(String.valueOf(SettingHelper.getInstance()
                .getMinLenghtCall()));
        min_sms.setText(String.valueOf(SettingHelper.getInstance()
                .getMinLenghtSMS()));
        // Called explicitly because setChecked(false) on an unchecked box does not notify the
        // listener, which would leave the controls in their layout state.
        enableOther(!except.isChecked());
        AdHelper.getInstance().loadAdBanner(adView);
        // Paired with the isHasChange query in checkSave, which runs on every pause.
        SettingHelper.getInstance().startCheckChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkSave();
    }

    /**
     * The block-all flag is always saved. In except mode a non-empty phone is stored as the
     * exception; an empty phone saves the other fields instead. Outside except mode the other
     * fields are saved.
     */
    private void checkSave() {
        SettingHelper.getInstance().setBlockAll(except.isChecked());
        if (except.isChecked()) {
            if (TextUtils.isEmpty(phone.getText().toString())) {
                saveOther();
            } else {
                SettingHelper.getInstance()
                        .setExcept(phone.getText().toString());
            }
        } else {
            saveOther();
        }
        // The msg_locked toast appears only when SettingHelper reports a change.
        if (SettingHelper.getInstance().isHasChange()) {
            Toast.makeText(activity, activity.getString(R.string.msg_locked),
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void saveOther() {
        SettingHelper.getInstance().setBlockAnonymousCall(call.isChecked());
        SettingHelper.getInstance().setBlockAnonymousSMS(sms.isChecked());
        // An empty field saves 0. Otherwise the text must parse as an int, for example "5" saves
        // 5, or Integer.valueOf throws NumberFormatException.
        SettingHelper.getInstance().setMinLenghtCall(
                TextUtils.isEmpty(min_call.getText()) ? 0
                        : Integer.valueOf(min_call.getText().toString()));
        SettingHelper.getInstance().setMinLenghtSMS(
                TextUtils.isEmpty(min_sms.getText()) ? 0
                        : Integer.valueOf(min_sms.getText().toString()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the except box changes the enabled state; the sms and call boxes are read again at
        // save time.
        switch (buttonView.getId()) {
            case R.id.except:
                enableOther(!isChecked);
                break;
            default:
                break;
        }
    }

    public void enableOther(boolean enable) {
        ViewUtil.setEnabled(linearCall, enable);
        ViewUtil.setEnabled(linearSMS, enable);
        ViewUtil.setEnabled(linearMinCall, enable);
        ViewUtil.setEnabled(linearMinSms, enable);
        ViewUtil.setEnabled(sms, enable);
        ViewUtil.setEnabled(call, enable);
        ViewUtil.setEnabled(min_call, enable);
        ViewUtil.setEnabled(min_sms, enable);
        // Disabling (except checked) fills the phone field with the stored exception number.
        if (!enable) {
            phone.setText(SettingHelper.getInstance().getExcept());
        }
    }
}
