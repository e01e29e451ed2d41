package com.dravinor.services.mail.gmail;

import com.dravinor.app.MLApp;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an email from an account over SMTP (STARTTLS); the session takes the "mail.*" Java system properties
 */
public class GMailSender extends Authenticator {

    /* Java system properties that point the mail server elsewhere (e.g. at a test server) */
    public static final String PROPERTY_SMTP_HOST = "dravinor.mail.smtp.host";
    public static final String PROPERTY_SMTP_PORT = "dravinor.mail.smtp.port";

    private static final String SMTP_PORT = "587";

    private String mUser;
    private String mPassword;
    private Session mSession;

    public GMailSender(String user, String password, String provider) {
        mUser = user;
        mPassword = password;

        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", getSmtpHost(user, provider));
        props.setProperty("mail.smtp.port", System.getProperty(PROPERTY_SMTP_PORT, SMTP_PORT));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        mSession = Session.getInstance(props, this);
    }

    /**
     * @return the SMTP host of the provider: the Exchange server is the account's domain
     */
    private static String getSmtpHost(String user, String provider) {
        String host = System.getProperty(PROPERTY_SMTP_HOST);
        if (host == null) {
            if (provider.equals("gmail")) {
                host = "smtp.gmail.com";
            } else if (provider.equals("yahoo")) {
                host = "smtp.mail.yahoo.com";
            } else if (provider.equals("outlook")) {
                host = "smtp-mail.outlook.com";
            } else {
                host = MLApp.getInstance().getDBHelper().getSingleEmail(user).get(0).getDomain();
            }
        }
        return host;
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
