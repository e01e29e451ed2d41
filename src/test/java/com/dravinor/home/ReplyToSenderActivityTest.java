package com.dravinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.home.work.MLWorkActivity;
import com.dravinor.home.work.MLWorkIdealActivity;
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
import org.robolectric.shadows.ShadowTextToSpeech;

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
        Activity idle = mAccount.startMode(MLWorkIdealActivity.class).get();
        mAccount.deliver("Jane Doe <jane@example.org>", "Lunch", "At noon?");
        mAccount.sync();

        // The Work reader shows the email; its Reply opens the reply screen, filled in from the account and sender
        Intent readerIntent = shadowOf(idle).getNextStartedActivity();
        assertEquals(MLWorkActivity.class.getName(), readerIntent.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(MLWorkActivity.class, readerIntent).setup().get();
        // the speech engine is ready
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        reader.findViewById(R.id.ivReply).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        final ReplyToSenderActivity reply = Robolectric.buildActivity(ReplyToSenderActivity.class, intent).setup().get();
        assertEquals(EmailTestAccount.EMAIL, ((EditText) reply.findViewById(R.id.etFrom)).getText().toString());
        assertEquals("jane@example.org", ((EditText) reply.findViewById(R.id.etTo)).getText().toString());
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
