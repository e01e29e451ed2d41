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
import com.talrevan.engagement.ReportIAPEvent;
import com.talrevan.engagement.ReportedEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MLSubscriptionActivityTest {

    @Before
    public void setUp() {
        OfflineFacebook.set();
    }

    @After
    public void tearDown() {
        ReportedEvents.stop();
        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, null);
        MLGlobalPreferences.getInstance(MLApp.getInstance()).setEmailInAppPurchased(false);
        MLApp.getInstance().setEmailFeatureEnabled(false);
    }

    @Test
    public void emailFeatureIsEnabledOnlyByAPaidPurchaseAndStaysEnabledOnTheNextStart() throws InterruptedException {
        MLSubscriptionActivity activity = Robolectric.buildActivity(MLSubscriptionActivity.class).setup().get();
        MLGlobalPreferences prefs = MLGlobalPreferences.getInstance(activity);

        // Billing answers unpaid: nothing changes
        activity.findViewById(R.id.bPurchase).performClick();
        assertFalse(prefs.getEmailInAppPurchased());
        assertFalse(MLApp.getInstance().emailFeatureEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The engagement SDK started (the key the app starts it with is a placeholder that the SDK refuses)
        ReportedEvents.start(activity);
        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, "GPA.0001");
        activity.findViewById(R.id.bPurchase).performClick();
        assertTrue(prefs.getEmailInAppPurchased());
        assertTrue(MLApp.getInstance().emailFeatureEnabled());
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MLSubscriptionConfirmByPurchase.class.getName(), confirm.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The payment is reported to the engagement SDK, which stores the event from a background task
        ReportIAPEvent payment;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while ((payment = ReportedEvents.first()) == null && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        assertEquals("Purchased", payment.getEventName());
        assertEquals(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, payment.getBasketId());
        assertEquals("GPA.0001", payment.getTextValue());

        // The app's next start takes the feature from the purchase
        MLApp.getInstance().setEmailFeatureEnabled(false);
        MLApp.getInstance().onCreate();
        assertTrue(MLApp.getInstance().emailFeatureEnabled());
    }
}
