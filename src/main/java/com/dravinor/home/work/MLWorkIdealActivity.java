/*
 * Idle screen for work mode that lets the user pause and resume checking for new messages. The
 * pause flag lives in MLWorkPreferences: onCreate shows the pause or resume control from it,
 * onClick flips it, and checkNewMessage returns false without calling the base class while it is
 * set. mModePref must hold an MLWorkPreferences instance for the casts to succeed.
 */
package com.dravinor.home.work;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.settings.preference.MLWorkPreferences;
import com.nortemex.R;

public class MLWorkIdealActivity extends MLBaseIdealActivity implements OnClickListener {
    private ImageView mIVPauseWork;
    private ViewGroup mVGResumeWork;
    private ImageView mIVResumeWork;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_ideal;
    }

    @Override
    public String getAppMode() {
        return MLConstant.APP_WORK_MODE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIVPauseWork = (ImageView)findViewById(R.id.ivPause);
        mIVPauseWork.setOnClickListener(this);
        mVGResumeWork = (ViewGroup)findViewById(R.id.vgResume);
        mIVResumeWork = (ImageView)findViewById(R.id.ivResumeWork);
        mIVResumeWork.setOnClickListener(this);

        boolean isPause = ((MLWorkPreferences)mModePref).getWorkPause();
        // Exactly one of the resume group and the pause button is visible, matching the stored
        // flag.
        mVGResumeWork.setVisibility(isPause ? View.VISIBLE : View.GONE);
        mIVPauseWork.setVisibility(isPause ? View.GONE : View.VISIBLE);
    }

    synchronized protected boolean checkNewMessage() {
        // While paused, no check is passed to the base class, so no new message is reported.
        if (((MLWorkPreferences)mModePref).getWorkPause()) {
            return false;
        } else {
            return super.checkNewMessage();
        }
    }

    @Override
    public void onClick(View v) {
        // Read from preferences at click time; each button acts only when the stored state
        // differs, so a repeated tap does nothing.
        boolean isPause = ((MLWorkPreferences)mModePref).getWorkPause();
        switch(v.getId()) {
            case R.id.ivPause:
                if (!isPause) {
                    mVGResumeWork.setVisibility(View.VISIBLE);
                    mIVPauseWork.setVisibility(View.GONE);

                    ((MLWorkPreferences)mModePref).setWorkPause(true);
                }
                break;
            case R.id.ivResumeWork:
                if (isPause) {
                    mVGResumeWork.setVisibility(View.GONE);
                    mIVPauseWork.setVisibility(View.VISIBLE);

                    ((MLWorkPreferences)mModePref).setWorkPause(false);
                }
                break;
        }
    }
}
