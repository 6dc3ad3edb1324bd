<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Strings of the battery plant</title></head>
<body>
<c:set var="ss" value="${sessionScope['STRING-SYSTEM']}"/>
<h1>Strings of <c:out value="${ss.stringSystemName}"/></h1>
<table border="1">
	<tr><th>String</th><th>Batteries</th><th>State</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="s" items="${ss.stringList}">
	<tr>
		<td><a href="<c:url value="/string/selectMode.do"><c:param name="select" value="${s.stringID}"/></c:url>"><c:out value="${s.stringName}"/></a></td>
		<td><c:out value="${s.batteryPerString}"/></td>
		<td><c:out value="${s.alarmStateName}"/></td>
		<td><c:out value="${s.numberOfAlarm}"/></td>
		<td><c:out value="${s.numberOfWarning}"/></td>
	</tr>
	</c:forEach>
</table>
<p><a href="<c:url value="/string/createString.do"/>">New string</a></p>
</body>
</html>
