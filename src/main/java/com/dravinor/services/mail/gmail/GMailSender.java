package com.dravinor.services.mail.gmail;

import com.dravinor.app.MLApp;
import com.dravinor.common.MLConstant;
import com.dravinor.services.mail.MLSyncEmailService;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class GMailSender extends Authenticator {

    private static final String SMTP_PORT = "587";

    private String mUser;
    private String mPassword;
    private Session mSession;

    public GMailSender(String user, String password, String provider) {
        mUser = user;
        mPassword = password;

        // An Exchange account's server is its domain
        String domain = provider.equals(MLConstant.TAG_MS_EXCHANGE)
                ? MLApp.getInstance().getDBHelper().getSingleEmail(user).get(0).getDomain() : null;

        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", MLSyncEmailService.getMailHost("smtp", provider, domain));
        props.setProperty("mail.smtp.port", System.getProperty("dravinor.mail.smtp.port", SMTP_PORT));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        mSession = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(mUser, mPassword);
    }

    /**
     * @param recipients comma-separated addresses
     */
    public synchronized void sendMail(String subject, String body, String recipients) throws Exception {
        MimeMessage message = new MimeMessage(mSession);
        message.setFrom(new InternetAddress(mUser));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
