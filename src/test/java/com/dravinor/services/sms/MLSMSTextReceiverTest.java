package com.dravinor.services.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import com.dravinor.app.MLDBHelper;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.settings.preference.MLGlobalPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLSMSTextReceiverTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MLGlobalPreferences.getInstance(mContext).setTextBlackListFlag(false);
    }

    @Test
    public void blacklistMatchesTheLastTenDigitsAndOtherTextsAreStored() {
        MLGlobalPreferences.getInstance(mContext).setTextBlackListFlag(true);
        // as the blacklist editor stores "(555)123-4567"
        MLDBHelper.getInstance(mContext).insertTextBlacklist("(555)123-4567", "5551234567");

        receive(mContext, "+15551234567", "Hi");
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());

        receive(mContext, "+15559876543", "Hello there");
        List<MLTextServiceMessage> texts = MLDBHelper.getInstance(mContext).getAllTextMessages();
        assertEquals(1, texts.size());
        assertEquals("+15559876543", texts.get(0).getPhoneNumber());
        assertEquals("+15559876543", texts.get(0).getSenderName());
        assertEquals("Hello there", texts.get(0).getMessage());
    }

    public static void receive(Context context, String number, String text) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(number.substring(1), text)})
                .putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A GSM SMS-DELIVER PDU from an international number, with a GSM 7-bit text
    private static byte[] deliverPdu(String digits, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        String semiOctets = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < semiOctets.length(); i += 2) {
            pdu.write(Integer.parseInt("" + semiOctets.charAt(i + 1) + semiOctets.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x42, 0x30, 0x50, 0x41, 0x03, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            septets |= c << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(septets & 0xff);
                septets >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(septets);
        }
        return pdu.toByteArray();
    }
}
