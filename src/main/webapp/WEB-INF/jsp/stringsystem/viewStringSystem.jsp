<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Battery plant</title></head>
<body>
<c:set var="ss" value="${sessionScope['STRING-SYSTEM']}"/>
<h1>Battery plant <c:out value="${ss.stringSystemName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=stringsystem&o=${ss.stringSystemID}"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=stringsystem&o=${ss.stringSystemID}"/>">Events</a></p>
<p><a href="<c:url value="/report/ReportOutputServlet?rptype=4"/>">PDF</a></p>
<p>State: <c:out value="${ss.alarmStateName}"/>, alarms: <c:out value="${ss.numberOfAlarm}"/>, warnings: <c:out value="${ss.numberOfWarning}"/></p>
<p>Secondary id: <c:out value="${ss.secondaryID}"/>, room: <c:out value="${ss.roomNumber}"/></p>
<p>Voltage interval: <c:out value="${ss.voltageInterval}"/>, conductance interval: <c:out value="${ss.conductanceInterval}"/></p>
<p><a href="<c:url value="/stringsystem/viewStringInSS.do"/>">Strings</a> | <a href="<c:url value="/stringsystem/viewStringSystemAlarmLimit.do"/>">Alarm limits</a>
	| <a href="<c:url value="/measurement/listMeasurement.do"><c:param name="f" value="stringsystem"/><c:param name="o" value="${ss.stringSystemID}"/><c:param name="on" value="${ss.stringSystemName}"/></c:url>">Measurements</a></p>
<h2>Strings</h2>
<table border="1">
	<tr><th>String</th><th>State</th><th>Alarms</th><th>Warnings</th><th>Acknowledged</th></tr>
	<c:forEach var="s" items="${ss.stringList}">
	<tr>
		<td><a href="<c:url value="/string/selectMode.do"><c:param name="select" value="${s.stringID}"/></c:url>"><c:out value="${s.stringName}"/></a></td>
		<td><c:out value="${s.alarmStateName}"/></td>
		<td><c:out value="${s.numberOfAlarm}"/></td>
		<td><c:out value="${s.numberOfWarning}"/></td>
		<td><c:out value="${s.numberOfAcknowledged}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
