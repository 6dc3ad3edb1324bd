<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Site</title></head>
<body>
<c:set var="site" value="${sessionScope.SITE}"/>
<h1>Site <c:out value="${site.siteName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=site&o=${site.siteID}"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=site&o=${site.siteID}"/>">Events</a></p>
<p><a href="<c:url value="/report/ReportOutputServlet?rptype=3"/>">PDF</a></p>
<p>Alarms: <c:out value="${sessionScope['CURRENT-OBJECT-ALARM']}"/>, warnings: <c:out value="${sessionScope['CURRENT-OBJECT-WARNING']}"/></p>
<p><c:out value="${site.street}"/>, <c:out value="${site.zip}"/> <c:out value="${site.city}"/>, <c:out value="${site.countryName}"/></p>
<c:if test="${not empty sessionScope['site-has-photo']}"><p><img src="<c:url value="/images/site-photo/${sessionScope['site-has-photo']}"/>" alt="Photo" width="200"/></p></c:if>
<p><a href="<c:url value="/site/viewSSInSite.do"/>">Battery plants</a>
	| <a href="<c:url value="/site/viewString.do"/>">Strings</a>
	| <a href="<c:url value="/site/listSiteContact.do"/>">Contacts</a>
	| <a href="<c:url value="/site/photo.do"/>">Photo</a>
	| <a href="<c:url value="/photo/listPhoto.do"/>">Photos</a>
	| <a href="<c:url value="/site/viewSiteAlarmLimit.do"/>">Alarm limits</a></p>
<h2>Battery plants</h2>
<table border="1">
	<tr><th>Battery plant</th><th>State</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="ss" items="${site.stringSystemList}">
	<tr>
		<td><a href="<c:url value="/stringsystem/selectMode.do"><c:param name="select" value="${ss.stringSystemID}"/></c:url>"><c:out value="${ss.stringSystemName}"/></a></td>
		<td><c:out value="${ss.alarmStateName}"/></td>
		<td><c:out value="${ss.numberOfAlarm}"/></td>
		<td><c:out value="${ss.numberOfWarning}"/></td>
	</tr>
	</c:forEach>
</table>
<h2>Latest readings</h2>
<html:form action="/site/viewSite">
	<html:hidden property="action" value="x"/>
	Battery plant: <html:select property="stringSystemID">
		<c:forEach var="ss" items="${site.stringSystemList}"><html:option value="${ss.stringSystemID}"><c:out value="${ss.stringSystemName}"/></html:option></c:forEach>
	</html:select>
	String: <html:select property="stringID">
		<c:forEach var="s" items="${sessionScope['string-list']}"><html:option value="${s.objectID}"><c:out value="${s.objectName}"/></html:option></c:forEach>
	</html:select>
	Reading: <html:select property="cellID">
		<c:forEach var="i" items="${sessionScope['cell-list']}"><html:option value="${i.objectID}"><c:out value="${i.objectName}"/></html:option></c:forEach>
	</html:select>
	<html:submit value="Show"/>
</html:form>
<p>Batteries in the string: <c:out value="${sessionScope['number-of-batteries']}"/></p>
<c:if test="${not empty sessionScope['number-of-batteries']}"><p><img src="<c:url value="/measurement/GetCompareBatteryServlet?type=bar&item=${param.cellID}&source=site&width=600&height=300&title=3"/>" alt="Batteries"/></p></c:if>
<table border="1">
	<tr><th>Battery</th><th>Reading</th><th>Value</th><th>Date</th></tr>
	<c:forEach var="m" items="${sessionScope['MEASUREMENT-LIST'].measurementList}">
	<tr>
		<td><c:out value="${m.objectName}"/></td>
		<td><c:out value="${m.itemName}"/></td>
		<td><c:out value="${m.displayValue}"/> <c:out value="${m.unit}"/></td>
		<td><c:out value="${m.measurementDateAsString}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
