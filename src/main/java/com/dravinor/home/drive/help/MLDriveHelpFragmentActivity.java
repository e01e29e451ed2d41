/*
 * Supplies the drive-specific background layout, tutorial image and follow-up screen class to the
 * shared help screen, and stores the checkbox choice.
 */
package com.dravinor.home.drive.help;

import android.widget.CompoundButton;

import com.dravinor.home.MLBaseHelpFragmentActivity;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.nortemex.R;

public class MLDriveHelpFragmentActivity extends MLBaseHelpFragmentActivity {

    @Override
    protected int getBackgroundLayoutId() {
        return R.layout.activity_drive_ideal;
    }

    @Override
    protected int getGuideImageResId() {
        return R.drawable.drive_tutorial;
    }

    @Override
    protected Class<? extends MLBaseIdealActivity> getIdealActivity() {
        return MLDriveIdealActivity.class;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The stored flag is the inverse of the box, so checking it saves false for the drive
        // instruction at launch.
        mAppPref.setDriveInstuctionAtLaunch(this, !isChecked);
    }

}
