/*
 * Accepts license text from a logged-in user, decrypts it with DesEncrypter and checks it against
 * this machine before storing it. The decrypted text is split on backticks into a MAC field and a
 * user count. An all-zero MAC is accepted on any host with a limit of one active user; any other
 * MAC must be among the addresses NetworkInfo reports, and then the count becomes the limit. An
 * accepted license is written to config/license.dat under the root path and through the
 * single-argument UpdateLicense, and the limit is put in the servlet context. Decryption and
 * format errors show a message on the success page instead of failing the request.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.DesEncrypter;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.NetworkInfo;
import com.jalmera.esp.model.common.CommonService;

import java.io.File;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

public class UpdateLicenseAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        
        // Declared outside both try blocks so that both catch handlers can echo the submitted
        // text.
        String license = "";
        
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null ||
                session.getAttribute("LOGIN-USER-ID").equals("")) {
                    return (mapping.findForward("login"));
                }

            // Records in the session where the license update came from; this happens for every
            // logged-in attempt, before the text is read.
            session.setAttribute("UPDATE-LICENSE-FROM", "celltraq");
            

            license = df.getString("licenseText").trim();
            
            // Decrypt the license
            try{
                
                System.out.println("");
                System.out.println(license);
                System.out.print("license length: ");
                System.out.println(license.length());
                
                // Any decryption failure lands in the inner catch, which shows
                // common.license.exception with the raw text and still forwards to success.
                String originalLicense = DesEncrypter.decrypt(license);
                
                
                
                // Compare the license and actual environment information
                String t[] = originalLicense.split("`");
                // At least two fields are required; for example, decrypted text mac`5 yields mac
                // and number "5", and any fields after the second are ignored.
                if(t.length <= 1)
                    throw new Exception("License format is invalid");
                String mac = t[0];
                String number = t[1];
                
                // real mac address
                ArrayList realMac = NetworkInfo.getMacAddress();
                
                // update licence information
                // Save the license to db and file
                File licenseFile = new File(GlobalVars.RootPath + "/config/license.dat");
                // The license file is created if missing before the MAC check, so it exists even
                // when the license is then rejected.
                if(!licenseFile.exists())
                    licenseFile.createNewFile();
                
                // First check if this is a single user license
                if(mac.equals("00-00-00-00-00-00")){
                    System.out.println("A single user license was found");
                    ActionMessages messages = new ActionMessages();
                    messages.add("", new ActionMessage("common.license.ok"));
                    messages.add("", new ActionMessage(" (Users=" + number + ")", false));
                    saveMessages(request, messages);
                    
                    // The single-user path stores Integer 1 as the limit; the license's user count
                    // only appears in the message.
                    request.getSession().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", 1);
                    CommonService.UpdateLicense(licenseFile, license);
                    CommonService.UpdateLicense(license);
                    
                }
                else{
                    // then check if any MAC matches
                    if(realMac.contains(mac)){
                        System.out.println("A valid license was found, MAC=" + mac + " Users=" + number);
                        ActionMessages messages = new ActionMessages();
                        messages.add("", new ActionMessage("common.license.ok"));
                        messages.add("", new ActionMessage(" (MAC=" + mac + " Users=" + number + ")", false));
                        saveMessages(request, messages);

                        // This branch stores the limit as the number string taken from the
                        // license, whereas the single-user branch stores an Integer, so readers of
                        // MAX-NUMBER-OF-ACTIVE-USERS get a different type depending on which
                        // branch ran.
                        request.getSession().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", number);
                        // Both UpdateLicense calls receive the encrypted text as submitted, not
                        // the decrypted form.
                        CommonService.UpdateLicense(licenseFile, license);
                        CommonService.UpdateLicense(license);
                    }
                    else{
                        // A MAC mismatch stores nothing and leaves the current limit unchanged;
                        // the raw license is echoed back as literal message text.
                        System.out.println("MAC in license and real MAC does not match, License MAC=" + mac + " Real MAC=" + realMac);
                        ActionMessages messages = new ActionMessages();
                        messages.add("", new ActionMessage("common.license.wrong-mac"));
                        messages.add("", new ActionMessage(license, false));
                        saveMessages(request, messages);
                    }
                }
                
                return(mapping.findForward("success"));
            }
            catch(Exception ex){
                System.out.print("License: ");
                System.out.println(license);
                System.out.println("");
                ActionMessages messages = new ActionMessages();
                messages.add("", new ActionMessage("common.license.exception"));
                messages.add("", new ActionMessage(license, false));
                saveMessages(request, messages);
                return(mapping.findForward("success")); 
            }
        } 
        catch (Exception e) {
            System.out.print("License: ");
            System.out.println(license);
            System.out.println("");
            // Only errors outside the inner try, such as casting the form or reading the session,
            // reach this handler, which goes to fatal_error.
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
