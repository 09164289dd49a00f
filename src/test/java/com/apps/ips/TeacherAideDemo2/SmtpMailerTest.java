package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

import javax.mail.AuthenticationFailedException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

public class SmtpMailerTest {
    @Rule
    public GreenMailRule server = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));

    private SmtpMailer mailer(String password) {
        server.setUser("teacher@school.test", "teacher", "secret");
        SmtpMailer mailer = new SmtpMailer("teacher", password, "127.0.0.1",
                String.valueOf(server.getSmtp().getPort()), "465");
        mailer.setTo("parent@home.test,".split(","));
        mailer.setFrom("teacher@school.test");
        mailer.setSubject("Notes");
        mailer.setBody("Homework done");
        return mailer;
    }

    @Test
    public void sendsMessageWithAttachment() throws Exception {
        File pdf = File.createTempFile("report", ".pdf");
        Files.write(pdf.toPath(), "%PDF".getBytes());
        SmtpMailer mailer = mailer("secret");
        mailer.addAttachment(pdf.getPath());
        mailer.send();
        MimeMessage msg = server.getReceivedMessages()[0];
        assertEquals("parent@home.test", msg.getAllRecipients()[0].toString());
        assertEquals("teacher@school.test", msg.getFrom()[0].toString());
        assertEquals("Notes", msg.getSubject());
        MimeMultipart parts = (MimeMultipart) msg.getContent();
        assertEquals("Homework done", parts.getBodyPart(0).getContent());
        assertEquals(pdf.getName(), parts.getBodyPart(1).getFileName());
    }

    @Test(expected = AuthenticationFailedException.class)
    public void refusedLoginThrows() throws Exception {
        mailer("wrong").send();
    }
}
