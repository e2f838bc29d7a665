/*
 * Integration test that starts an in-memory GreenMail SMTP server, drives each send method of the
 * service and inspects what the server received. The server and service are static and shared by
 * all tests, so start runs once, and purge empties every mailbox before each test so that message
 * counts reflect only the current test. Each recipient gets its own stored copy of a message.
 */
package kz.mellavia.services.email.impl;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import kz.mellavia.model.ErrorCodes;
import kz.mellavia.rest.exception.NedbPortalBusinessException;
import kz.mellavia.services.email.api.SendMailService;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class SendMailServiceImplTest {

    private static final String FROM = "sender@example.com";
    private static final String BAD_FROM = "bad@@example.com";
    private static final List<String> TO = Arrays.asList("alice@example.com", "bob@example.com");

    private static GreenMail greenMail;
    private static SendMailService service;

    @BeforeClass
    public static void start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("mail-context.xml");
        // Reading the port from the sender bean keeps GreenMail listening exactly where the
        // service will connect.
        int port = context.getBean(JavaMailSenderImpl.class).getPort();
        greenMail = new GreenMail(new ServerSetup(port, null, ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        service = context.getBean(SendMailService.class);
    }

    @Before
    public void purge() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
    }

    @Test
    public void sendEmailSyncDeliversBeforeReturning() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Trace", "42");
        // A null header value is sent and later read back as an empty string.
        headers.put("X-Empty", null);
        // mail.properties only supplies the bytes of the inline part referenced as cid:logo in the
        // body.
        service.sendEmailSync(FROM, TO, Collections.singletonList("carol@example.com"), "Report",
                "<p><img src=\"cid:logo\"></p>", Collections.singletonMap("logo", new ClassPathResource("mail.properties")),
                headers, true);

        MimeMessage[] received = greenMail.getReceivedMessages();
        // Two To addresses plus one Cc address give three stored copies of the same message.
        assertEquals(3, received.length);
        MimeMessage message = received[0];
        assertEquals("Report", message.getSubject());
        assertEquals("carol@example.com", message.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("42", message.getHeader("X-Trace", null));
        assertEquals("", message.getHeader("X-Empty", null));
        // (?s) lets .* span line breaks, so this checks that the raw message contains an HTML part
        // followed later by an inline part with Content-ID <logo>.
        assertTrue(GreenMailUtil.getWholeMessage(message).matches("(?s).*text/html.*Content-ID: <logo>.*"));
    }

    @Test
    public void sendEmailSyncWrapsMalformedSender() {
        // With a malformed sender, the synchronous call raises the business exception itself,
        // coded portalms_0001, with its message taken from the bundle and a MessagingException as
        // its cause.
        NedbPortalBusinessException ex = assertThrows(NedbPortalBusinessException.class,
                () -> service.sendEmailSync(BAD_FROM, TO, null, "Report", "text", null, null, false));
        assertEquals("portalms_0001", ex.getCode());
        assertEquals(ErrorCodes.getMessage("portalms_0001"), ex.getMessage());
        assertTrue(ex.getCause() instanceof MessagingException);
    }

    @Test
    public void sendEmailAsyncDeliversWithoutRaising() throws Exception {
        // The async call with a bad sender must not throw to the caller, and it delivers nothing.
        service.sendEmailAsync(BAD_FROM, TO, null, "Lost", "text", null, null, false);
        service.sendEmailAsync(FROM, TO, null, "Notice", "plain text", null, null, false);

        // Waits up to 5000 ms for at least one message, since delivery happens on another thread.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        MimeMessage message = received[0];
        assertEquals("Notice", message.getSubject());
        assertTrue(message.isMimeType("text/plain"));
    }

    @Test
    public void sendEmailAsHtmlDeliversHtmlWithoutCc() throws Exception {
        service.sendEmailAsHtml(FROM, TO, "News", "<b>News</b>");

        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        MimeMessage message = received[0];
        assertTrue(message.isMimeType("text/html"));
        // sendEmailAsHtml takes no Cc list, so the message has no Cc header.
        assertNull(message.getRecipients(Message.RecipientType.CC));
        assertEquals("<b>News</b>", GreenMailUtil.getBody(message));
    }
}
