/*
 * Sends through SmtpMailer to an in-process GreenMail SMTP server on 127.0.0.1. Port 0 lets the
 * server pick a free port, which is passed to the mailer. The only test checks that a wrong
 * password is refused.
 */
package com.apps.ips.TeacherAideDemo2;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.AuthenticationFailedException;

import org.junit.Rule;
import org.junit.Test;

public class SmtpMailerTest {
    @Rule
    public GreenMailRule server = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));

    private SmtpMailer mailer(String password) {
        // The account logs in as "teacher" with password "secret"; any other password fails
        // authentication.
        server.setUser("teacher@school.test", "teacher", "secret");
        SmtpMailer mailer = new SmtpMailer("teacher", password, "127.0.0.1",
                String.valueOf(server.getSmtp().getPort()), "465");
        // split drops the trailing empty string, so there is exactly one recipient.
        mailer.setTo("parent@home.test,".split(","));
        mailer.setFrom("teacher@school.test");
        mailer.setSubject("Notes");
        mailer.setBody("Homework done");
        return mailer;
    }

    @Test(expected = AuthenticationFailedException.class)
    public void refusedLoginThrows() throws Exception {
        mailer("wrong").send();
    }
}
