/*
 * Sends parent notes by Gmail through a local GoogleApiServer and checks the one message the
 * server records. The bulk-email preferences select Gmail and the sender account before the log
 * screen's menu item runs, and LogOverallUITest.ok answers the dialog that the item opens. The
 * stored raw message is parsed back with JavaMail to read its recipient, sender, subject and body.
 */
package com.apps.ips.TeacherAideDemo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class GmailSendTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    GoogleApiServer server;

    /**
     * Stops the server and clears the root URL property so that later tests do not send to a
     * stopped server.
     */
    @After
    public void stop() {
        server.stop();
        System.clearProperty("googleApiRootUrl");
    }

    @Test
    public void classNotesReachTheParentThroughGmail() throws Exception {
        server = ImportStudentsFromClassroomTest.startServer(folder.getRoot(), "{}");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserDB", 0).edit()
                .putString("bulkEmailType", "Gmail").putString("bulkAccountName", "teacher@example.com").commit();
        LogOverallUI log = LogOverallUITest.open();
        shadowOf(log).clickMenuItem(R.id.BulkEmailParents);
        LogOverallUITest.ok();

        // Exactly one message means one parent address received the notes.
        assertEquals(1, server.sentMessages.size());
        // A null session is enough for JavaMail to parse a stored message.
        MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(server.sentMessages.get(0).getBytes(StandardCharsets.UTF_8)));
        assertEquals("jo@home.test", mail.getAllRecipients()[0].toString());
        assertEquals("teacher@example.com", mail.getFrom()[0].toString());
        assertEquals("Notes for Ann Lee", mail.getSubject());
        assertTrue(((String) mail.getContent()).contains("Helped a friend"));
    }
}
