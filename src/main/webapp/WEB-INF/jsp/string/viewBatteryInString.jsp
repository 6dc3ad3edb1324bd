<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Batteries of the string</title></head>
<body>
<h1>Batteries of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<p>Latest voltage readings: <c:out value="${sessionScope['last-vt-measurement-time']}"/>,
	latest conductance readings: <c:out value="${sessionScope['last-g-measurement-time']}"/>,
	monitored: <c:out value="${sessionScope['monitoring-string']}"/></p>
<table border="1">
	<tr><th>Battery</th><th>State</th><th>Strap</th></tr>
	<c:forEach var="l" items="${sessionScope.STRING.locationList}">
	<tr><td><c:out value="${l.sequenceNumber}"/></td><td><c:out value="${l.alarmState}"/></td><td><c:out value="${l.strapTypeName}"/></td></tr>
	</c:forEach>
</table>
<p><a href="viewBatteryInString.do?action=delete">Delete the latest measurement</a> | <a href="viewString.do">Back to the string</a></p>
</body>
</html>
