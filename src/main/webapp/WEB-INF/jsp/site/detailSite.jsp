<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Configure the site</title></head>
<body>
<c:set var="site" value="${sessionScope.SITE}"/>
<h1>Configure site <c:out value="${site.siteName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<table border="1">
	<tr><th>Name</th><td><c:out value="${site.siteName}"/></td></tr>
	<tr><th>Serial number</th><td><c:out value="${site.serialNumber}"/></td></tr>
	<tr><th>Entity</th><td><c:out value="${site.domainName}"/></td></tr>
	<tr><th>Type</th><td><c:out value="${site.siteTypeName}"/></td></tr>
	<tr><th>Street</th><td><c:out value="${site.street}"/></td></tr>
	<tr><th>City</th><td><c:out value="${site.zip}"/> <c:out value="${site.city}"/></td></tr>
	<tr><th>State or province</th><td><c:out value="${site.province}"/></td></tr>
	<tr><th>Country</th><td><c:out value="${site.countryName}"/> (<c:out value="${site.countryCode}"/>)</td></tr>
	<tr><th>Latitude, longitude</th><td><c:out value="${site.latitude}"/>, <c:out value="${site.longitude}"/></td></tr>
	<tr><th>Description</th><td><c:out value="${site.siteDescription}"/></td></tr>
	<tr><th>Alarms, warnings</th><td><c:out value="${site.numberOfAlarm}"/>, <c:out value="${site.numberOfWarning}"/></td></tr>
</table>
<p>
	<a href="<c:url value="/site/editSite.do"><c:param name="select" value="${site.siteID}"/><c:param name="siteAddress" value="${site.siteAddress}"/></c:url>">Edit</a>
	<c:if test="${sessionScope['DISPLAY-COPY'] == 'true'}">| <a href="<c:url value="/site/copySite.do?siteAddress=&latitude=&longitude="/>">Copy</a></c:if>
	| <a href="<c:url value="/site/deleteSite.do"/>" onclick="return confirm('Delete this site?')">Delete</a>
	| <a href="<c:url value="/site/createSite.do"/>">New site beside it</a>
	| <a href="<c:url value="/stringsystem/createStringSystem.do"/>">New battery plant</a>
	| <a href="<c:url value="/site/viewSSInSite.do"/>">Battery plants</a>
	| <a href="<c:url value="/site/listSiteContact.do"/>">Contacts</a>
	| <a href="<c:url value="/site/photo.do"/>">Photo</a>
	| <a href="<c:url value="/photo/listPhoto.do"/>">Photos</a>
	| <a href="<c:url value="/site/listSiteAlarmLimit.do"/>">Alarm limits</a>
</p>
<h2>Quarterly reports</h2>
<form action="<c:url value="/system/LoadQuarterlyReportServlet"/>" method="get">
	<input type="hidden" name="site" value="<c:out value="${site.siteID}"/>"/>
	<select name="quarter" id="quarter"></select>
	<input type="submit" value="Download"/>
</form>
<script>
var r = new XMLHttpRequest();
r.open("GET", "<c:url value="/site/ListSiteQuarterlyReportServlet"><c:param name="id" value="${site.siteID}"/></c:url>");
r.onload = function() { if (r.responseText != "-1") document.getElementById("quarter").innerHTML = r.responseText; };
r.send();
</script>
</body>
</html>
