package com.dravinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravinor.common.MLConstant;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.model.MLWhatsAppServiceMessage;
import com.dravinor.services.notification.model.MLNotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLDBHelperTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final MLDBHelper mDBHelper = MLDBHelper.getInstance(mContext);

    @Test
    public void storedTextMessageComesBackAndIsDeletedByItsId() {
        mDBHelper.insertTextMessage("Alex", "Running late", "05-03-2024 14:30", 1709649000000L, "+15551234567");
        mDBHelper.insertTextMessage("Sam", "On my way", "05-03-2024 14:31", 1709649060000L, "5559876543");

        List<MLTextServiceMessage> texts = mDBHelper.getAllTextMessages();
        assertEquals(2, texts.size());
        MLTextServiceMessage text = texts.get(0);
        assertEquals("Alex", text.getSenderName());
        assertEquals("Running late", text.getMessage());
        assertEquals("+15551234567", text.getPhoneNumber());
        assertEquals(1709649000000L, text.getReceivedTimestamp());
        assertEquals("05-03-2024 14:30", text.getTimeString());

        // Dismissing a text deletes its row by the id it was read with
        text.dismissFromLocal();
        texts = mDBHelper.getAllTextMessages();
        assertEquals(1, texts.size());
        assertEquals("Sam", texts.get(0).getSenderName());
    }

    @Test
    public void storedEmailKeepsItsDismissedStateAndIsDeletedByItsUid() {
        MLEmailServiceMessage email = new MLEmailServiceMessage(mContext);
        email.setEmailUID("42");
        email.setRecipientName("me@example.com");
        email.setSenderFullName("Jane Doe <jane@example.com>");
        email.setMessage("Lunch");
        email.setBody("At noon?");
        email.setTimestamp(1000L);
        email.setReceivedTimestamp(2000L);
        email.setRecipientListString("me@example.com,bob@example.com");
        email.setAttachmentCount(1);
        mDBHelper.insertEmail(email);
        assertTrue(mDBHelper.hasEmail("me@example.com", "42"));

        MLEmailServiceMessage stored = mDBHelper.getAllEmailsDetails().get(0);
        assertEquals("Jane Doe", stored.getSenderName());
        assertEquals("jane@example.com", stored.getSenderEmail());
        assertEquals("me@example.com", stored.getRecipientName());
        assertEquals(2, stored.getRecipientList().size());
        assertEquals(1, stored.getAttachmentCount());
        assertFalse(stored.getDismissed());

        stored.dismissFromLocal();
        assertTrue(mDBHelper.getAllEmailsDetails().get(0).getDismissed());

        mDBHelper.deleteSingleMailbyID("42");
        assertTrue(mDBHelper.getAllEmailsDetails().isEmpty());
    }

    @Test
    public void emailAccountIsFoundByAddressAndSwitchedOff() {
        mDBHelper.insertEmailAccount(new MLEmailAccount("me@example.com", "secret", "gmail", "", "", MLConstant.TAG_EMAIL_ON));
        mDBHelper.insertEmailAccount(new MLEmailAccount("me@corp.example", "pw", MLConstant.TAG_MS_EXCHANGE, "mail.corp.example", "", MLConstant.TAG_EMAIL_ON));

        mDBHelper.updateEmailActiveStatus("me@corp.example", MLConstant.TAG_EMAIL_OFF);
        MLEmailAccount account = mDBHelper.getSingleEmail("me@corp.example").get(0);
        assertEquals("pw", account.getPass());
        assertEquals("mail.corp.example", account.getDomain());
        assertEquals(MLConstant.TAG_EMAIL_OFF, account.getActiveStatus());
        assertEquals(MLConstant.TAG_EMAIL_ON, mDBHelper.getSingleEmail("me@example.com").get(0).getActiveStatus());

        mDBHelper.deleteSingleEmailIdByEmail("me@example.com");
        assertEquals(1, mDBHelper.getEmailAccount().size());
    }

    @Test
    public void whatsAppNotificationIsReadBackAsMessageAndRemovedOnce() {
        MLNotificationItem item = new MLNotificationItem();
        item.id = 7;
        item.pkg = MLWhatsAppServiceMessage.WHATSAPP_PACKAGE_NAME;
        item.title = "Kim";
        item.text = "Call me";
        item.tag = "15551234567@s.whatsapp.net";
        item.timestamp = 3000L;
        mDBHelper.addNotification(item);
        assertTrue(item.dbId > 0);

        List<MLBaseServiceMessage> messages = MLWhatsAppServiceMessage.readAll(mContext);
        assertEquals(1, messages.size());
        MLWhatsAppServiceMessage message = (MLWhatsAppServiceMessage) messages.get(0);
        assertEquals(item.dbId, message.dbId);
        assertEquals("Call me", message.getMessage());
        assertEquals("15551234567", message.getPhoneNumber());

        assertTrue(message.dismissFromLocal());
        assertFalse(mDBHelper.removeNotificationByDBId(item.dbId));
    }
}
