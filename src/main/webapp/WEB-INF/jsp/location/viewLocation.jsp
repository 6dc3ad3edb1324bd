<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="loc" value="${sessionScope.LOCATION}"/>
<c:set var="b" value="${sessionScope.BATTERY}"/>
<html>
<head><title>Battery location</title></head>
<body>
<h1><c:out value="${loc.locationName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=location&o=${loc.locationID}"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=location&o=${loc.locationID}"/>">Events</a></p>
<p><c:out value="${loc.domainName}"/></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><a href="<c:url value="/report/ReportOutputServlet?rptype=6"/>">PDF</a> | <a href="<c:url value="/location/viewLocationAlarmLimit.do"/>">Alarm limits</a> | <a href="<c:url value="/measurement/listDischargeMeasurement.do?batchID=&itemID=&itemID2="/>">Discharges</a>
	| <a href="<c:url value="/measurement/listMeasurement.do"><c:param name="f" value="location"/><c:param name="o" value="${loc.locationID}"/><c:param name="on" value="${loc.locationName}"/></c:url>">Measurement list</a></p>
<p>Alarms: <c:out value="${sessionScope['CURRENT-OBJECT-ALARM']}"/>, warnings: <c:out value="${sessionScope['CURRENT-OBJECT-WARNING']}"/></p>
<p>
	<c:if test="${not empty sessionScope['PREV-LOCATION']}"><a href="<c:url value="/location/selectMode.do?select=${sessionScope['PREV-LOCATION']}"/>">Previous</a></c:if>
	<c:if test="${not empty sessionScope['NEXT-LOCATION']}"><a href="<c:url value="/location/selectMode.do?select=${sessionScope['NEXT-LOCATION']}"/>">Next</a></c:if>
</p>
<h2>Battery</h2>
<c:choose>
<c:when test="${empty loc.batteryID}"><p>No battery is installed.</p></c:when>
<c:otherwise>
<table>
	<tr><td>Manufacturer</td><td><c:out value="${b.manufacturer}"/></td></tr>
	<tr><td>Model</td><td><c:out value="${b.modelNumber}"/></td></tr>
	<tr><td>Type</td><td><c:out value="${b.batteryTypeName}"/></td></tr>
	<tr><td>Serial number</td><td><c:out value="${b.serialNumber}"/></td></tr>
	<tr><td>Manufactured</td><td><c:out value="${b.manufacturingDate}"/></td></tr>
	<tr><td>Installed</td><td><c:out value="${loc.installationDate}"/></td></tr>
	<tr><td>Strap</td><td><c:out value="${loc.strapTypeName}"/></td></tr>
	<tr><td>Rated voltage</td><td><c:out value="${loc.ratedVoltage}"/></td></tr>
	<tr><td>Rated conductance</td><td><c:out value="${loc.ratedConductance}"/></td></tr>
</table>
</c:otherwise>
</c:choose>
<h2>Latest readings</h2>
<p>Last technician: <c:out value="${sessionScope['last-technician']}"/></p>
<table>
	<tr><th>Item</th><th>Value</th><th>Unit</th><th>Measured</th></tr>
	<c:forEach var="m" items="${loc.lastMesaurement}">
	<tr><td><c:out value="${m.itemName}"/></td><td><c:out value="${m.displayValue}"/></td><td><c:out value="${m.unit}"/></td><td><c:out value="${m.measurementDateAsString}"/></td></tr>
	</c:forEach>
</table>
</body>
</html>
