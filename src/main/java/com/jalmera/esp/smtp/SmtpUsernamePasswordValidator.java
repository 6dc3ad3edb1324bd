/*
 * Checks SMTP LOGIN credentials against one user name and password fixed at construction, using
 * exact, case-sensitive matches.
 */
package com.jalmera.esp.smtp;

import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.auth.UsernamePasswordValidator;

public class SmtpUsernamePasswordValidator implements
        UsernamePasswordValidator {

    private final String userName;
    private final String password;

    public SmtpUsernamePasswordValidator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void login(String user, String pass) throws LoginFailedException {
        if (!userName.equals(user)) {
        	throw new LoginFailedException();
        }
        if(!password.equals(pass)){
        	throw new LoginFailedException();
        }
    }
    
}
