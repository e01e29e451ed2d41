/*
 * Supplies the work-mode help screen with its background layout, tutorial image and the activity
 * it leads to, all consumed by the shared help base class. The checkbox state is stored as the
 * inverse of the work-instruction-at-launch preference.
 */
package com.dravinor.home.work.help;

import android.widget.CompoundButton;

import com.dravinor.home.MLBaseHelpFragmentActivity;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.home.work.MLWorkIdealActivity;
import com.nortemex.R;

public class MLWorkHelpFragmentActivity extends MLBaseHelpFragmentActivity {
    @Override
    protected int getBackgroundLayoutId() {
        return R.layout.activity_work_ideal;
    }

    @Override
    protected int getGuideImageResId() {
        return R.drawable.work_tutorial;
    }

    @Override
    protected Class<? extends MLBaseIdealActivity> getIdealActivity() {
        return MLWorkIdealActivity.class;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // A checked box means the instruction should stop appearing, so the preference receives
        // the negation of isChecked.
        mAppPref.setWorkInstuctionAtLaunch(this, !isChecked);
    }

}
