package com.dravinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.services.mail.EmailTestAccount;
import com.icegreen.greenmail.store.StoredMessage;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReplyToSenderActivityTest {

    private final MLDBHelper mDBHelper = MLDBHelper.getInstance(MLApp.getInstance());
    private final InputStream mStandardInput = System.in;
    private EmailTestAccount mAccount;

    @Before
    public void setUp() throws Exception {
        // The screen closes the standard input, which an app has empty (the test process takes its commands there)
        System.setIn(new ByteArrayInputStream(new byte[0]));
        mAccount = new EmailTestAccount();
        mAccount.signIn();
    }

    @After
    public void tearDown() {
        mAccount.stop();
        System.setIn(mStandardInput);
    }

    @Test
    public void replyMarksTheEmailSeenAndSendsTheAnswerToTheSendersBox() throws Exception {
        mAccount.startMode(MLActiveIdealActivity.class);
        mAccount.deliver("Jane Doe <jane@example.org>", "Lunch", "At noon?");
        mAccount.sync();
        MLEmailServiceMessage email = mDBHelper.getAllEmailsDetails().get(0);

        // Nothing in the app starts the screen: it takes the account, the sender and the email's UID
        Intent intent = new Intent(MLApp.getInstance(), ReplyToSenderActivity.class)
                .putExtra("FromEmail", email.getRecipientName())
                .putExtra("ToEmail", email.getSenderEmail())
                .putExtra("mDBEmailUID", email.getEmailUID());
        final ReplyToSenderActivity reply = Robolectric.buildActivity(ReplyToSenderActivity.class, intent).setup().get();
        EmailTestAccount.await(() -> mDBHelper.getAllEmailsDetails().isEmpty());
        assertTrue(mAccount.inbox().getMessages().get(0).isSet(Flags.Flag.SEEN));

        ((EditText) reply.findViewById(R.id.etSubject)).setText("Re: Lunch");
        ((EditText) reply.findViewById(R.id.etBody)).setText("Yes, see you there.");
        reply.findViewById(R.id.bSend).performClick();
        EmailTestAccount.await(reply::isFinishing);

        List<StoredMessage> answers = mAccount.greenMail.getManagers().getImapHostManager()
                .getInbox(mAccount.greenMail.getUserManager().getUserByEmail("jane@example.org")).getMessages();
        assertEquals(1, answers.size());
        MimeMessage answer = answers.get(0).getMimeMessage();
        assertEquals(EmailTestAccount.EMAIL, answer.getFrom()[0].toString());
        assertEquals("Re: Lunch", answer.getSubject());
        assertEquals("Yes, see you there.", answer.getContent().toString().trim());
    }
}
