/*
 * Base screen for a tutorial shown over an idle mode screen. A subclass supplies the layout drawn
 * behind the guide image, the guide image, the handling of the don't-show-again box and the idle
 * activity to go to. Pressing the got-it button or Back starts that idle activity and finishes
 * this screen.
 */
package com.dravinor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dravinor.common.ui.MLBaseFragmentActivity;
import com.nortemex.R;

public abstract class MLBaseHelpFragmentActivity extends MLBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private ViewGroup mVGBackground;
    private ImageView mIVTutorial;
    private Button mBTGotIt;
    private CheckBox mRBDontShowAgain;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_help);
        
        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // After the default back handling, the idle activity is still started, so Back leads to
        // the same screen as the got-it button.
        onClick(mBTGotIt);
    }
    
    private void initUI() {
        mVGBackground = (ViewGroup) findViewById(R.id.vgBackground);
        // The subclass layout becomes a child of vgBackground, so the mode screen appears behind
        // the tutorial image.
        View.inflate(this, getBackgroundLayoutId(), mVGBackground);
        
        mIVTutorial = (ImageView) findViewById(R.id.ivTutorial);
        mIVTutorial.setImageResource(getGuideImageResId());

        mBTGotIt = (Button) findViewById(R.id.ibGotIt);
        mBTGotIt.setOnClickListener(this);
        
        mRBDontShowAgain = (CheckBox) findViewById(R.id.rbDontShowAgain);
        mRBDontShowAgain.setOnCheckedChangeListener(this);
    }

    /**
     * The clicked view is ignored, since only the got-it button is registered and onBackPressed
     * calls this directly. CLEAR_TOP with SINGLE_TOP makes an existing idle activity instance
     * receive the intent and drops activities above it.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, getIdealActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        startActivity(intent);
        finish();
    }

    /**
     * Subclasses decide what the don't-show-again box stores; initUI registers this activity as
     * its listener.
     */
    @Override
    public abstract void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    
    protected abstract int getBackgroundLayoutId();
    protected abstract int getGuideImageResId();
    protected abstract Class<? extends MLBaseIdealActivity> getIdealActivity();
}
