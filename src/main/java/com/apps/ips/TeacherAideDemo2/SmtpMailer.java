package com.apps.ips.TeacherAideDemo2;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one email through an SMTP server with JavaMail. The port equal to sslPort is connected
 * with SSL; any other port starts plain and uses STARTTLS when the server offers it.
 */
public class SmtpMailer {
    private String user, password, host, port, sslPort, from, subject, body;
    private String[] to;
    private Multipart multipart = new MimeMultipart();

    public SmtpMailer(String user, String password, String host, String port, String sslPort) {
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sslPort = sslPort;
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addAttachment(String filePath) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.attachFile(filePath);
        multipart.addBodyPart(part);
    }

    public void send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", String.valueOf(port.equals(sslPort)));
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.join(",", to)));
        message.setSubject(subject, "UTF-8");
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8");
        multipart.addBodyPart(text, 0);
        message.setContent(multipart);
        Transport.send(message);
    }
}
