/*
 * Sends mail through EmailSender2 to an in-process GreenMail SMTP server that has the account
 * plug@localhost, then reads the received messages back. One message goes to one recipient, and
 * one goes to two recipients with a temp-file attachment; GreenMail stores a copy per recipient,
 * so three messages arrive. GreenMail hands back jakarta.mail types while EmailSender2 builds
 * javax.mail ones, so both packages appear. The second test stops the server first and expects a
 * javax.mail.MessagingException.
 */
package com.xm.codetection.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** Sends through EmailSender2 to an SMTP server (GreenMail) on this machine, on the SMTP port 25 that the class uses. */
public class EmailSender2Test {

    private GreenMail server;

    @Before
    public void startServer() {
        // Port 25 is below 1024, so on many systems binding it needs extra rights and the test
        // fails to start without them.
        server = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
        server.setUser("plug@localhost", "secret");
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void sendsToOneAndToSeveralWithAttachment() throws Exception {
        File report = File.createTempFile("report", ".txt");
        Files.write(report.toPath(), "socket log".getBytes("UTF-8"));

        EmailSender2 sender = new EmailSender2("localhost", "plug@localhost", "secret");
        sender.send(sender.createMsg("one@localhost", "Hello", "<b>first</b>"));
        MimeMessage many = sender.createMsg(new String[] {"a@localhost", "b@localhost"}, "Report",
                "see attachment", new File[] {report}, null);
        sender.send(many);

        // Three arrivals are expected: one for the first message and one per recipient of the
        // second; the wait gives up after 5000 ms.
        assertTrue(server.waitForIncomingEmail(5000, 3));
        jakarta.mail.internet.MimeMessage[] got = server.getReceivedMessages();
        assertEquals(3, got.length);
        assertEquals("Hello", got[0].getSubject());
        assertTrue(GreenMailUtil.getBody(got[0]).contains("<b>first</b>"));
        assertEquals("one@localhost", got[0].getAllRecipients()[0].toString());

        jakarta.mail.internet.MimeMessage second = got[1];
        assertEquals("Report", second.getSubject());
        assertEquals(2, second.getAllRecipients().length);
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) second.getContent();
        assertEquals(2, parts.getCount());
        // Part 0 is the plain text body and part 1 the attachment, which keeps the temp file's
        // name and its content.
        assertEquals("see attachment", parts.getBodyPart(0).getContent());
        assertEquals(report.getName(), parts.getBodyPart(1).getFileName());
        assertEquals("socket log", GreenMailUtil.getBody(parts.getBodyPart(1)));
    }

    @Test(expected = javax.mail.MessagingException.class)
    public void sendWithNoServerFails() throws Exception {
        // Stopping the server leaves nothing listening for send to reach, and nulling the field
        // keeps stopServer from stopping it a second time.
        server.stop();
        server = null;
        EmailSender2 sender = new EmailSender2("localhost", "plug@localhost", "secret");
        sender.send(sender.createMsg("one@localhost", "Hello", "body"));
    }
}
