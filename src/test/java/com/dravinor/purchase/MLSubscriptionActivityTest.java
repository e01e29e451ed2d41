package com.dravinor.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.InAppBilling;
import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLApp;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MLSubscriptionActivityTest {

    @Before
    public void setUp() {
        OfflineFacebook.set();
    }

    @After
    public void tearDown() {
        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, null);
        MLGlobalPreferences.getInstance(MLApp.getInstance()).setEmailInAppPurchased(false);
        MLApp.getInstance().setEmailFeatureEnabled(false);
    }

    @Test
    public void emailFeatureIsEnabledOnlyByAPaidPurchaseAndStaysEnabledOnTheNextStart() {
        MLSubscriptionActivity activity = Robolectric.buildActivity(MLSubscriptionActivity.class).setup().get();
        MLGlobalPreferences prefs = MLGlobalPreferences.getInstance(activity);

        // Billing answers unpaid: nothing changes
        activity.findViewById(R.id.bPurchase).performClick();
        assertFalse(prefs.getEmailInAppPurchased());
        assertFalse(MLApp.getInstance().emailFeatureEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, "GPA.0001");
        activity.findViewById(R.id.bPurchase).performClick();
        assertTrue(prefs.getEmailInAppPurchased());
        assertTrue(MLApp.getInstance().emailFeatureEnabled());
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MLSubscriptionConfirmByPurchase.class.getName(), confirm.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The app's next start takes the feature from the purchase
        MLApp.getInstance().setEmailFeatureEnabled(false);
        MLApp.getInstance().onCreate();
        assertTrue(MLApp.getInstance().emailFeatureEnabled());
    }
}
