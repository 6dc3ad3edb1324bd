<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Entity</title></head>
<body>
<h1><c:out value="${sessionScope.NODE.nodeName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=node&o=${sessionScope.NODE.nodeID}"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=node&o=${sessionScope.NODE.nodeID}"/>">Events</a></p>
<p><a href="<c:url value="/report/ReportOutputServlet?rptype=10"/>">PDF</a> | <a href="<c:url value="/node/viewNodeAlarmLimit.do"/>">Alarm limits</a></p>
<p>State: <c:out value="${sessionScope.NODE.alarmStateName}"/>, alarms: <c:out value="${sessionScope.NODE.numberOfAlarm}"/>,
warnings: <c:out value="${sessionScope.NODE.numberOfWarning}"/></p>
<table border="1">
	<tr><th>Name</th><th>State</th><th>Alarms</th><th>Warnings</th><th>Acknowledged</th></tr>
	<c:forEach var="o" items="${sessionScope.NODE.subObjects}">
	<tr>
		<td><a href="<c:url value="/${o.objectType == 1 ? 'node' : 'site'}/selectMode.do"><c:param name="select" value="${o.objectID}"/><c:param name="tree" value="0"/><c:param name="t" value="${o.objectType}"/></c:url>"><c:out value="${o.objectName}"/></a></td>
		<td><c:out value="${o.alarmStateName}"/></td>
		<td><c:out value="${o.numberOfAlarm}"/></td>
		<td><c:out value="${o.numberOfWarning}"/></td>
		<td><c:out value="${o.numberOfAcknowledged}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
