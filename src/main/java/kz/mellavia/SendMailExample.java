/*
 * Starts the Spring context from mail-context.xml, takes its mail service bean, and sends one
 * message synchronously, one asynchronously and one as HTML to the same recipients, then closes
 * the context.
 */
package kz.mellavia;

import java.util.Arrays;
import java.util.List;

import kz.mellavia.services.email.api.SendMailService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Sends one mail through each job; the arguments are the sender, then the recipients.
 */
public class SendMailExample {

    public static void main(String[] args) {
        String from = args[0];
        // Every argument after the first is a recipient; with no arguments args[0] throws, and
        // with only a sender the list is empty.
        List<String> toList = Arrays.asList(args).subList(1, args.length);
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("mail-context.xml")) {
            SendMailService service = context.getBean(SendMailService.class);
            service.sendEmailSync(from, toList, null, "Sync mail", "Sent before the call returned.", null, null, false);
            service.sendEmailAsync(from, toList, null, "Async mail", "Sent on another thread.", null, null, false);
            service.sendEmailAsHtml(from, toList, "HTML mail", "<p>Sent as <b>HTML</b>.</p>");
        }
    }
}
