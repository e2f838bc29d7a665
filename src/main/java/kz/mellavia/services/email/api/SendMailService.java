/*
 * Declares how mail is sent: an HTML shortcut taking only recipients, and full synchronous and
 * asynchronous variants with cc, inline resources, headers and an HTML flag.
 */
package kz.mellavia.services.email.api;

import java.util.Map;

import org.springframework.core.io.Resource;

public interface SendMailService {

    public void sendEmailAsHtml(String from, Iterable<String> toList, String subject, String msg);

    /**
     * Takes the same parameters as sendEmailSync; the two differ only in whether the caller waits
     * for sending.
     */
    public void sendEmailAsync(String from, Iterable<String> toList, Iterable<String> ccList, String subject,
                               String msg, Map<String, Resource> inlineResources, Map<String, String> customHeaders, boolean isHtmlMessage);

    public void sendEmailSync(String from, Iterable<String> toList, Iterable<String> ccList, String subject,
                              String msg, Map<String, Resource> inlineResources, Map<String, String> customHeaders, boolean isHtmlMessage);
}
