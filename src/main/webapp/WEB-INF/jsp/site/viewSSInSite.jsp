<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Battery plants</title></head>
<body>
<h1><c:out value="${sessionScope.SITE.siteName}"/>: battery plants</h1>
<p><a href="<c:url value="/site/selectMode.do"/>">Site</a>
	<c:if test="${sessionScope.MODE == 'CONFIGURE'}">| <a href="<c:url value="/stringsystem/createStringSystem.do"/>">New battery plant</a></c:if></p>
<table border="1">
	<tr><th>Battery plant</th><th>Secondary id</th><th>Enclosure</th><th>State</th><th>Alarms</th><th>Warnings</th><th>Acknowledged</th></tr>
	<c:forEach var="ss" items="${sessionScope.SITE.stringSystemList}">
	<tr>
		<td><a href="<c:url value="/stringsystem/selectMode.do"><c:param name="select" value="${ss.stringSystemID}"/></c:url>"><c:out value="${ss.stringSystemName}"/></a></td>
		<td><c:out value="${ss.secondaryID}"/></td>
		<td><c:out value="${ss.enclosureTypeName}"/></td>
		<td><c:out value="${ss.alarmStateName}"/></td>
		<td><c:out value="${ss.numberOfAlarm}"/></td>
		<td><c:out value="${ss.numberOfWarning}"/></td>
		<td><c:out value="${ss.numberOfAcknowledged}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
