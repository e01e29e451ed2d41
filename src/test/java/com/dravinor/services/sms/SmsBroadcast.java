package com.dravinor.services.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Telephony;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;

/**
 * An incoming text as Android broadcasts it: SMS_RECEIVED with the GSM PDU of an international number
 */
public class SmsBroadcast {

    /** The phone's SMS service, which this host lacks: texts are sent through it */
    public static void installSmsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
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
