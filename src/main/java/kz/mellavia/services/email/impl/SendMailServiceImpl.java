/*
 * Sends email through a Spring JavaMailSender. Each of the three public methods delegates to
 * sendEmailInternal, which builds a UTF-8 MimeMessage and then adds, in order, sender, recipients,
 * headers, body and inline parts before sending. setMailSender must run before any send.
 */
package kz.mellavia.services.email.impl;

import java.util.Map;
import java.util.Objects;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.rest.exception.NedbPortalBusinessException;
import kz.mellavia.services.email.api.SendMailService;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;

public class SendMailServiceImpl implements SendMailService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SendMailServiceImpl.class);
    /**
     * Stays null until setMailSender is called, so a send before that fails with an uncaught
     * NullPointerException.
     */
    private JavaMailSender mailSender;
    /**
     * The 2525 initializer holds only when this object is built without Spring property injection.
     */
    @Value("${core.options.email.smtp.port}")
    private int smtpPort = 2525;

    public void setMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    private void sendEmailInternal(String from, Iterable<String> toList, Iterable<String> ccList, String subject,
                                   String msg, Map<String, Resource> inlineResources, Map<String, String> customHeaders, boolean isHtmlMessage) {

        try {
            LOGGER.info("start send email message ");
            MimeMessage message = mailSender.createMimeMessage();
            message.setSubject(subject, "UTF-8");
            // Multipart mode is on only when inline resources exist, since addInline needs a
            // multipart message; an empty or null map yields a single-part message.
            MimeMessageHelper helper = new MimeMessageHelper(message, MapUtils.isNotEmpty(inlineResources), "UTF-8");
            message.setFrom(new InternetAddress(from));


            // toList must not be null, because only ccList gets a null check here.
            for (String to : toList) {
                helper.addTo(to);
            }
            if (ccList != null) {
                for (String cc : ccList) {
                    helper.addCc(cc);
                }
            }

            if (MapUtils.isNotEmpty(customHeaders)) {
                LOGGER.info("Message has headers");
                for (String headerName : customHeaders.keySet()) {
                    // A null header value becomes an empty string, so {"X-A": null} adds header
                    // X-A with an empty value.
                    message.addHeader(headerName, Objects.toString(customHeaders.get(headerName), ""));
                    LOGGER.info(headerName + "=" + customHeaders.get(headerName));
                }
            }

            // The body is set before the inline parts, the order MimeMessageHelper expects so that
            // cid: references in HTML resolve; each map key is used as a content ID.
            helper.setText(msg, isHtmlMessage);

            if (MapUtils.isNotEmpty(inlineResources)) {
                for (String key : inlineResources.keySet()) {
                    helper.addInline(key, inlineResources.get(key));
                }
            }
            mailSender.send(message);
            LOGGER.info("sendHtmlMessage completed successfully!");

        } catch (MessagingException ex) {
            ex.getStackTrace();
            LOGGER.error(ex.getMessage(), ex);
            throw new NedbPortalBusinessException.Builder(AppEnum.ENTITLEMENTS)
                    .error("portalms_0001", ErrorCodes.getMessage("portalms_0001"), ErrorType.UNEXPECTED)
                    .cause(ex).build();
        }
    }

    @Override
    @Async
    public void sendEmailAsync(String from, Iterable<String> toList, Iterable<String> ccList, String subject,
                               String msg, Map<String, Resource> inlineResources, Map<String, String> customHeaders, boolean isHtmlMessage) {

        sendEmailInternal(from, toList, ccList, subject, msg, inlineResources, customHeaders,isHtmlMessage);
    }

    @Override
    public void sendEmailSync(String from, Iterable<String> toList, Iterable<String> ccList, String subject,
                              String msg, Map<String, Resource> inlineResources, Map<String, String> customHeaders, boolean isHtmlMessage) {

        sendEmailInternal(from, toList, ccList, subject, msg, inlineResources, customHeaders, isHtmlMessage);
    }


    /**
     * Always sends HTML, with no cc, inline resources or custom headers.
     */
    @Override
    @Async
    public void sendEmailAsHtml(String from, Iterable<String> toList, String subject, String msg) {
        sendEmailInternal(from, toList, null, subject, msg, null, null, true);
    }
}
