/*
 * Serves read-only JSON views of the site, plant, string and battery hierarchy, plus battery spec
 * catalogue lookups, as a request-scoped JAX-RS resource under /hierarchy. Most endpoints first
 * pass the userId and password headers to AccessControlService.CheckUser. They then create a fresh
 * bean, let its Detail or Build method fill it, and return it for serialization under the JsonView
 * named on the method. The hierarchy endpoints share one failure mapping: a
 * WebApplicationException is rethrown as is, an EspException becomes 401, and anything else
 * becomes 500. The spec endpoints and loadStringconfig instead turn every exception other than a
 * WebApplicationException into 500.
 */
package com.jalmera.esp.mobile.resource;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.v9.app.hierarchy.service.IStringConfigService;
import com.jalmera.esp.v9.app.spec.service.impl.SpecServiceImpl;
import com.jalmera.esp.v9.persistence.so.battery.BatterySpecSo;
import com.jalmera.esp.v9.persistence.so.common.BatteryTypeSo;
import com.jalmera.esp.v9.persistence.so.common.ManufacturerSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringConfigSo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.map.annotate.JsonView;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import com.jalmera.esp.common.Constant;

/**
 * Request scope gives each call its own instance, so the injected context fields and the autowired
 * service are bound to the current request.
 */
@Component
@Path("/hierarchy")
@Scope("request")
public class Hierarchy {
	@Context UriInfo uriInfo;
	/**
	 * Read only by viewPlant, which takes the site language from this request's locale.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	
	/**
	 * Used only by loadStringconfig; the spec endpoints create SpecServiceImpl directly with new
	 * instead.
	 */
	@Autowired
	IStringConfigService stringConfigService;
	
	/**
	 * Returns the site count as plain text. A null name becomes an empty filter, and any other
	 * name is trimmed before the lookup.
	 */
	@GET
	@Path("sites/total")
    @Produces("text/plain")
    public String getSiteTotal(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("name") String name) {
		try{
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			return Integer.toString(SiteService.GetSiteTotal(userId, name == null ? "" : name.trim()));
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			e.printStackTrace();
			throw new WebApplicationException(401);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Returns one page of sites. from and to go through Integer.parseInt, so a non-numeric bound
	 * raises NumberFormatException, which the generic handler turns into 500.
	 */
	@GET
    @Path("sites/{from}/{to}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.ObjectList.class)
    public List<SystemObject> listSite(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("name") String name,
    		@PathParam("from") String from, @PathParam("to") String to) {
		ArrayList<SystemObject> sites=new ArrayList<SystemObject>();
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			// GetSiteListByPage fills the sites list in place rather than returning a new one.
			CommonService.GetSiteListByPage(sites, userId, name == null ? "" : name.trim(), Integer.parseInt(from), Integer.parseInt(to));
			return sites;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
    }

	/**
	 * Returns the children that BuildChildrenList loads for parentId with the caller's userId.
	 * listChildrens differs only in calling BuildAllChildrens, which receives no user.
	 */
	@GET
    @Path("children")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.ObjectList.class)
    public List<SystemObject> listChildren(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("parentId") String parentId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			// Only the ID is set on this placeholder object; the build call then fills its
			// children list, which is returned.
			SystemObject so = new SystemObject();
			so.setObjectID(parentId);
			so.BuildChildrenList(userId);
			return so.getChildren();
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}

	@GET
    @Path("childrens")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.ObjectList.class)
    public List<SystemObject> listChildrens(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("parentId") String parentId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			SystemObject so = new SystemObject();
			so.setObjectID(parentId);
			so.BuildAllChildrens();
			return so.getChildren();
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}

	/**
	 * Returns the distinct top-level objects above the sites whose names match siteName, each
	 * fully detailed and sorted. A null siteName fails at trim and yields 500.
	 */
	@GET
    @Path("search")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.ObjectList.class)
    public List<SystemObject> listSearch(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("siteName") String siteName) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			// Used as a set: keys are object IDs, so a parent reached from several sites is
			// detailed only once. The stored value is never read.
			Map<String, String> parentList = new HashMap<String,String> ();
			ArrayList<SystemObject> sites=new ArrayList<SystemObject>();
			ArrayList<SystemObject> siteAndEntity=new ArrayList<SystemObject>();
			// Asks for rows 1 to 10000000 so that a single page holds every matching site.
			CommonService.GetSiteListByPage(sites, userId, siteName.trim(), 1, 10000000);
			// collect each top-level site, or else the last entry of its parent chain
			for (SystemObject so : sites) {
				// getParentList is comma-separated; for "P,Q" the key taken is Q, and a site with
				// an empty list is its own key. So sites X (""), Y ("P,Q") and Z ("P,Q") leave the
				// keys X and Q.
				String[] parentChain = so.getParentList().split(",");
				if (so.getParentList().equals(""))
					parentList.put(so.getObjectID(), "yes");
				// The length check guards lists such as ",", which split to an empty array because
				// String.split drops trailing empty strings. An empty list splits to one empty
				// element, hence the separate equality tests.
				if ((parentChain.length>0) && (!so.getParentList().equals("")) && (!parentChain[parentChain.length-1].equals("")))
					parentList.put(parentChain[parentChain.length-1], "yes");
			}
			Iterator<Entry<String, String>> iterator = parentList.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				SystemObject tempOject = new SystemObject();
				tempOject.DetailSystemObject(entry.getKey().toString());
				// Objects whose type value is 3 or more are dropped.
				if (tempOject.getObjectType() < 3)
					siteAndEntity.add(tempOject);
			}
			// The order comes from SystemObject's own compareTo, since HashMap iteration order is
			// unspecified.
			Collections.sort(siteAndEntity);
			return siteAndEntity;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Site details are loaded with the fixed language "en", unlike viewPlant, which uses the
	 * request locale.
	 */
	@GET
    @Path("sites/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.SiteDetail.class)
    public SiteBean viewSite(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("id") String siteId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			SiteBean sb=new SiteBean();
			sb.DetailSiteInfo(siteId, "en");
			return sb;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Loads the plant, then its site, to get the serial number. That serial number and the plant
	 * name are the inputs to the DataSource lookup.
	 */
	@GET
    @Path("plants/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.StringSystemDetail.class)
    public StringSystemBean viewPlant(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("id") String plantId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);			
			StringSystemBean ssb = new StringSystemBean();
			ssb.DetailStringSystemInfo(plantId);
			SiteBean sb = new SiteBean();
			sb.DetailSiteInfo(ssb.getSiteID(), request.getLocale().getLanguage());			
			DataSource ds = new DataSource();
			ds.siteSerialNumber = sb.getSerialNumber();
			ds.stringSystemName = ssb.getStringSystemName();
			// GetDataSource updates ds in place, including siteSerialNumber and the two intervals
			// copied below.
			CommonService.GetDataSource(ds);
			// The flag depends on the serial number as it stands after the lookup: empty gives
			// "t", anything else gives "m".
			if (ds.siteSerialNumber.equals(""))
				ssb.setDataSource("t");
			else
				ssb.setDataSource("m");
			ssb.setVoltageInterval(ds.vtInterval);
			ssb.setConductanceInterval(ds.gInterval);
			return ssb;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}

	/**
	 * Builds the string detail in order: the string, its battery spec if one is linked, the parent
	 * plant and its site for the data source, then an average over the latest measurements.
	 */
	@GET
    @Path("strings/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.StringDetail.class)
    public StringBean viewString(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("id") String stringId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			StringBean sb= new StringBean();
			sb.DetailStringInfo(stringId);
			// An empty spec ID leaves the bean's battery spec as StringBean itself set it up.
			String specID = StringService.GetSpecIdByStringId(stringId);
			if (!specID.equals(""))
				sb.getBatterySpec().DetailBatterySpec(specID);
			SystemObject ss = new SystemObject();
			ss.DetailSystemObject(sb.getStringSystemID());
			SiteBean site = new SiteBean();
			// The plant's parent ID is used as the site ID for the serial-number lookup.
			site.DetailSiteInfo(ss.getParentID(), "en");
			DataSource ds = new DataSource();
			ds.siteSerialNumber = site.getSerialNumber();
			ds.stringSystemName = ss.getObjectName();
			CommonService.GetDataSource(ds);
			if (ds.siteSerialNumber.equals(""))
				sb.setDataSource("t");
			else
				sb.setDataSource("m");
			sb.setVoltageInterval(ds.vtInterval);
			sb.setConductanceInterval(ds.gInterval);
			// fall back to the second measurement item when the first has no data
			MeasurementBean mb=new MeasurementBean();
			mb.getLastStringBatteryMeasurement(stringId, 30100, new SimpleDateFormat("yyyy-MM-dd"), "en", "C");
			if (mb.getMeasurementList().size()==0) {
				mb.getLastStringBatteryMeasurement(stringId, 30110, new SimpleDateFormat("yyyy-MM-dd"), "en", "C");
			}
			float avg = 0;
			int percent = 0;
			if (mb.getMeasurementList().size()>0) {
				float total=0;
				for(int i=0; i<mb.getMeasurementList().size();i++) {
					MeasurementBean lmb = mb.getMeasurementList().get(i);
					total+=lmb.getValue();
				}
				// The average is the plain mean of the values. For example, 800, 850 and 900 give
				// 850, stored truncated as "850". With no measurements, both average fields stay
				// unset.
				avg=total/mb.getMeasurementList().size();
				sb.setAvgConductance(Integer.toString((int)avg));
				if (sb.getBatterySpec()!=null)
					if (sb.getBatterySpec().getRatedBatteryConductance()>0) {
						// This is the percent of the rated conductance, truncated: an average of
						// 850 with a rating of 1000 gives 85, stored as "85%". Requiring a
						// positive rating keeps a zero rating from producing an infinite or NaN
						// value.
						percent=(int)(avg/sb.getBatterySpec().getRatedBatteryConductance()*100);
						sb.setAvgPercentConductance(Integer.toString(percent)+"%");
					}
			}
			return sb;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Returns the string's locations as BuildLocationList loads them, with the language fixed to
	 * "en".
	 */
	@GET
    @Path("batteries")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.BatteryList.class)
    public List<LocationBean> listBatteries(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("stringId") String stringId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);			
			StringBean sb = new StringBean();
			sb.setObjectID(stringId);
			sb.BuildLocationList("en");
			return sb.getLocationList();
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Uses the same location list as listBatteries, reduced to each location's ID plus its
	 * sequence number as the name, in the list's order.
	 */
	@GET
    @Path("simplebatteries")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.GenericObjectList.class)
    public List<SystemObject> listSimpleBatteries(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @QueryParam("stringId") String stringId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);			
			ArrayList<SystemObject> sobList = new ArrayList<SystemObject>();
			StringBean sb = new StringBean();
			sb.setObjectID(stringId);
			sb.BuildLocationList("en");
			for (LocationBean loc : sb.getLocationList()) {
				SystemObject simplebattery = new SystemObject();
				simplebattery.setObjectID(loc.getLocationID());
				// The sequence number becomes the display name; for example, 12 becomes "12".
				simplebattery.setObjectName(Integer.toString(loc.getSequenceNumber()));
				sobList.add(simplebattery);
			}
			return sobList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("batteries/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.StringDetail.class)
    public LocationBean viewBattery(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("id") String locationId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);			
			LocationBean lb = new LocationBean();
			lb.DetailLocationInfo(locationId);
			return lb;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("discharged_strings/{batchId}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(SystemObjectView.GenericObjectList.class)
    public List<SystemObject> listDischargeString(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("batchId") String shortBatchId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);			
			// The batch ID from the path is passed through unchanged.
			return DischargeEventService.ListDischargeString(shortBatchId);
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("listSpecs/{manufacturerId}")
	public List<BatterySpecSo> listSpecs(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("manufacturerId") String manufacturerId) {
		try {
			// "0" means no manufacturer filter
			if (manufacturerId != null && "0".equals(manufacturerId))
				manufacturerId = null;
			BatterySpecSo batterySpecSo = new BatterySpecSo();
			batterySpecSo.setJalmeraFlag(Constant.JALMERA_DEFINE);
			batterySpecSo.setManufacturerId(manufacturerId);
			SpecServiceImpl specService = new SpecServiceImpl();
			return specService.listAllType(batterySpecSo, true, false, "0");
		} catch (Exception e) {
			// Checking the type keeps a WebApplicationException's own status; every other
			// exception, EspException included, becomes 500.
			if (WebApplicationException.class.isInstance(e))
				throw (WebApplicationException)e;
			else
				throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("listManufacturer")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ManufacturerSo> listManufacturer(@HeaderParam("userId") String userId, @HeaderParam("password") String password) {
		try {
			SpecServiceImpl specService = new SpecServiceImpl();
			return specService.listManufacturers();
		} catch (Exception e) {
			if (WebApplicationException.class.isInstance(e))
				throw (WebApplicationException)e;
			else
				throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("listBatteryType")
    @Produces(MediaType.APPLICATION_JSON)
    public List<BatteryTypeSo> listBatteryType(@HeaderParam("userId") String userId, @HeaderParam("password") String password) {
		try {
			SpecServiceImpl specService = new SpecServiceImpl();
			return specService.listBatteryTypes();
		} catch (Exception e) {
			if (WebApplicationException.class.isInstance(e))
				throw (WebApplicationException)e;
			else
				throw new WebApplicationException(500);
		}
	}
	
	@GET
    @Path("stringconfig/{stringId}")
    @Produces(MediaType.APPLICATION_JSON)
    public StringConfigSo loadStringconfig(@HeaderParam("userId") String userId, @HeaderParam("password") String password, @PathParam("stringId") String stringId) {
		try {
			if (!AccessControlService.CheckUser(userId, password))
				throw new WebApplicationException(401);
			return stringConfigService.load(stringId);
		} catch (Exception e) {
			if (WebApplicationException.class.isInstance(e))
				throw (WebApplicationException)e;
			else
				throw new WebApplicationException(500);
		}
	}

}
