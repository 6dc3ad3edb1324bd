/*
 * Handles the SNMP settings form for a logged-in user in two modes, chosen by the form's action
 * field. In test mode it sends one trap to the entered NMS address, port and community, then
 * reports success with a timestamp or reports failure; nothing is saved. Otherwise all four
 * connection fields are required. They are stored through CommonService, and then the enabled flag
 * of every stored trap configuration is rewritten from the checked config ids. Each non-test
 * submit sets the session flag snmp-test-button-enabled to 0 or 1, and every path forwards to
 * success except exceptions, which go to fatal_error.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SnmpTrapConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class SetSNMPAction extends Action {
   
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) {
        
        try {
            
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            
            // Without a non-empty login id in the session, the request goes to the login page
            // before any form field is read.
            if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return(mapping.findForward("login"));
        
            
            // Test action
            if(df.getString("action").equals("test")){
                // TEST FEATURE
                SNMP4JAGENT agent = new SNMP4JAGENT();
                // Test mode reads the trimmed NMS address, port and community straight from the
                // form rather than from stored settings, so values can be tried before they are
                // saved.
                agent.initComm(df.getString("nmsAddress").trim(), df.getString("port").trim(), df.getString("communityName").trim());
                agent.setTrapContent("Celltraq Test Trap");
                boolean result = agent.sendTrap();
                if(result){
                    // show success
                    ActionMessages messages = new ActionMessages();
                    // The success message is stamped with the current time, formatted by the
                    // SimpleDateFormat the session holds under TIMEZONE, so that attribute must be
                    // set.
                    SimpleDateFormat formatter = (SimpleDateFormat) session.getAttribute("TIMEZONE");
                    messages.add("test_success", new ActionMessage("snmp.test.success", df.getString("nmsAddress").trim(), formatter.format(new Date())));
                    saveMessages(request, messages);
                }
                else{
                    // show failure
                    ActionMessages messages = new ActionMessages();
                    messages.add("test_failure", new ActionMessage("snmp.test.failure"));
                    saveMessages(request, messages);
                    
                }
                
                // Returning here keeps a test from falling through into the save branch below.
                return (mapping.findForward("success"));
                
            }
            
            
            // Submit action
            if(df.getString("nmsAddress") ==null || df.getString("nmsAddress").equals("") ||
               df.getString("agentAddress") ==null || df.getString("agentAddress").equals("") ||
               df.getString("communityName") ==null || df.getString("communityName").equals("") ||
               df.getString("port") ==null || df.getString("port").equals("")){
                
                
                // Rejected because of missing fields
                session.setAttribute("snmp-test-button-enabled", "0");
                
                
                // A rejected submit stores nothing: it marks the test button disabled in the
                // session and queues only the fill-required-fields message.
                ActionMessages messages = new ActionMessages();
                messages.add("", new ActionMessage("errors.fill-required-fields"));
                saveMessages(request, messages);
            
                return (mapping.findForward("success"));
            
            }
            else{
                // All four fields are present, so the test button is enabled for later page views.
                session.setAttribute("snmp-test-button-enabled", "1");
                // Save SNMP Information
                ArrayList list = new ArrayList();
                // SetSNMP receives the values by position in this order: NMS address, agent
                // address, community, port.
                list.add(df.getString("nmsAddress").trim());
                list.add(df.getString("agentAddress").trim());
                list.add(df.getString("communityName").trim());
                list.add(df.getString("port").trim());
                CommonService.SetSNMP(list);
                

                //Save the status of all traps
                String[] configIdList = df.getStrings("config");
                // Every stored trap config is rewritten, not only the checked ones, so a config
                // whose id is absent from the submitted list is saved as disabled.
                ArrayList<SnmpTrapConfig> configList =  CommonService.listSnmpTrapConfig();
                for(SnmpTrapConfig config : configList){
                    
                    boolean enabled = false;
                    // Ids are compared as parsed integers; for example, checked ids "3" and "7"
                    // enable configs 3 and 7 and disable all others, and a non-numeric id throws
                    // and ends in fatal_error.
                    for(String id : configIdList)
                        if(Integer.parseInt(id) == config.getConfigId())
                            enabled = true;
                    
                    config.setEnabled(enabled);
                    CommonService.updateSnmpTrapConfig(config);
                    
                }

                // return success result
                ActionMessages messages = new ActionMessages();
                messages.add("", new ActionMessage("pageinf.saved"));
                saveMessages(request, messages);
            
                return (mapping.findForward("success"));
            }            

            
        } catch (Exception e) {
            // Any failure, including one from the trap send or the service calls, is logged and
            // its message is put in the session under error for the fatal_error page.
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return(mapping.findForward("fatal_error"));
        }
        
    }
}
