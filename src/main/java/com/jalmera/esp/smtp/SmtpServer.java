/*
 * Wraps a SubEthaSMTP server that passes received mail to SmtpMessageHandlerFactory and accepts
 * only the single user and password given to the constructor, checked through LOGIN
 * authentication. Configure it with the constructor and setters, then call start. stop also shuts
 * down the static emailExecutor, which this class never assigns itself.
 */
package com.jalmera.esp.smtp;

import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;
import org.subethamail.smtp.auth.LoginAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

public class SmtpServer {
    
    private Logger logger  = Logger.getLogger("SMTP_TI");
    private SMTPServer sMTPServer;
    /**
     * Shared by every instance and must be set before stop is called.
     */
    public static ExecutorService emailExecutor ;

    public SmtpServer(int port, String user, String password, int maxConnections) {
        sMTPServer = new SMTPServer(
                new SmtpMessageHandlerFactory(),
                new LoginAuthenticationHandlerFactory(new SmtpUsernamePasswordValidator(user, password)));
        sMTPServer.setPort(port);
        sMTPServer.setMaxConnections(maxConnections);
        sMTPServer.setSoftwareName("Jalmera SMTP Interface(Java)");
    }
    
    public void setPort(int port) {
    	sMTPServer.setPort(port);
    }
    
    public void setHostname(String hostname) {
    	sMTPServer.setHostName(hostname);
    }

    public void start() {
        sMTPServer.start();
    }

    public void stop() {
        sMTPServer.stop();
        emailExecutor.shutdown();
    }
    
}
