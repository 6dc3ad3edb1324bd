/*
 * Handles login and the listing of measurement items as a request-scoped JAX-RS resource under
 * /system. login passes the username and password headers to AccessControlService.Logon, which
 * fills a LogonInformation. measurement_items validates level, checks credentials with CheckUser,
 * then fills a list. An EspException maps to 401 and other failures to 500. Inside this class the
 * simple name System refers to this class, not to java.lang.System.
 */
package com.jalmera.esp.mobile.resource;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.mobile.model.User;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.LogonInformation;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Path("/system")
@Scope("request")
public class System {
	@Context UriInfo uriInfo;
	@Context Request request;
	
	@GET
    @Path("login")
    @Produces(MediaType.APPLICATION_JSON)
    public LogonInformation login(@HeaderParam("username") String username, @HeaderParam("password") String password) {
		new User();
		// Logon fills li in place, and li is returned only if no exception was thrown.
		LogonInformation li = new LogonInformation();
        try {
			AccessControlService.Logon(li, username, password);
			return li;
		} catch (EspException e) {
			e.printStackTrace();
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}

	@GET
    @Path("measurement_items")
    @Produces(MediaType.APPLICATION_JSON)
	public List<MeasurementItem> listMeasurementItems(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("level") String level) {
		// level is checked before the credentials, so a missing or empty level gives 400 even when
		// the credentials are bad.
		if (level==null)
			throw new WebApplicationException(400);
		if (level.equals("")) 
			throw new WebApplicationException(400);
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			ArrayList<MeasurementItem> mList = new ArrayList<MeasurementItem>();
			// "string" selects 2 and any other non-empty level selects 3; the items are built with
			// language "en".
			MeasurementService.BuildMeasurementItemList(mList, level.equals("string")?2:3, 1, userId, "en");
			return mList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
}
