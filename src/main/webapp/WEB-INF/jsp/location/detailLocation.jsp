<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="loc" value="${sessionScope.LOCATION}"/>
<c:set var="b" value="${sessionScope.BATTERY}"/>
<html>
<head><title>Configure the battery location</title></head>
<body>
<h1>Configure <c:out value="${loc.locationName}"/></h1>
<p><c:out value="${loc.domainName}"/></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<h2>Location</h2>
<html:form action="/location/updateLocation">
	Strap type <html:select property="strapTypeID">
		<c:forEach var="t" items="${sessionScope['STRAP-TYPE'].strapTypeList}"><html:option value="${t.strapTypeID}"><c:out value="${t.strapTypeName}"/></html:option></c:forEach>
	</html:select>
	Installation date <input type="text" name="installationDate" value="<c:out value="${loc.installationDate}"/>"/>
	<html:submit value="Save"/> <html:cancel value="Cancel"/>
</html:form>
<h2>Battery</h2>
<c:set var="specs" value="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}"/>
<c:choose>
<c:when test="${empty loc.batteryID}">
<p>No battery is installed.</p>
<h3>Install a new battery</h3>
<form method="post" action="<c:url value="/location/addNewBattery.do"/>">
	<%@ include file="newBatteryFields.jspf" %>
	Manufactured <input type="text" name="manufactureDate"/> Bought <input type="text" name="boughtDate"/>
	Installed <input type="text" name="installationDate"/>
	<input type="submit" value="Install"/>
</form>
<h3>Install a battery from the warehouse</h3>
<form method="post" action="<c:url value="/location/addNewFromWarehouse.do"/>">
	<%@ include file="warehouseFields.jspf" %>
	<input type="submit" value="Install"/>
</form>
</c:when>
<c:otherwise>
<p><c:out value="${b.manufacturer}"/> <c:out value="${b.modelNumber}"/>, serial number <c:out value="${b.serialNumber}"/>
	<a href="<c:url value="/location/editBattery.do?id=${loc.locationID}"/>">Edit the battery</a> |
	<a href="<c:url value="/location/listLocationAlarmLimit.do"/>">Alarm limits</a></p>
<h3>Replace with a new battery</h3>
<form method="post" action="<c:url value="/location/changeNewBattery.do"/>">
	<%@ include file="oldBatteryFields.jspf" %>
	<%@ include file="newBatteryFields.jspf" %>
	Manufactured <input type="text" name="manufacturedate"/> Bought <input type="text" name="boughtdate"/>
	Installed <input type="text" name="installationdate"/>
	<input type="submit" value="Replace"/>
</form>
<h3>Replace with a battery from the warehouse</h3>
<form method="post" action="<c:url value="/location/changeNewFromWarehouse.do"/>">
	<%@ include file="oldBatteryFields.jspf" %>
	<%@ include file="warehouseFields.jspf" %>
	<input type="submit" value="Replace"/>
</form>
</c:otherwise>
</c:choose>
<script>
// The warehouse pickers: GetWarehouseServlet answers ";id:manufacturer:type:model" per battery.
var x = new XMLHttpRequest();
x.open('GET', '<c:url value="/battery/GetWarehouseServlet"/>?level=0&type=location&batteryTypeID=<c:out value="${sessionScope.STRING.batteryTypeID}"/>');
x.onload = function() {
	if (x.responseText.charAt(0) != ';') return;
	x.responseText.substring(1).split(';').forEach(function(r) {
		var f = r.split(':');
		document.querySelectorAll('select.warehouse').forEach(function(s) { s.add(new Option(f.slice(1).join(' '), f[0])); });
	});
};
x.send();
</script>
</body>
</html>
