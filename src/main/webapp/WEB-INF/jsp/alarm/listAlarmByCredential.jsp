<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Alarms</title></head>
<body>
<h1>Alarms of <c:out value="${empty sessionScope['CURRENT-OBJECT-NAME'] ? sessionScope['ENTER-ALARM-FROM'] : sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<p><c:out value="${sessionScope.ALARM.ATypeName}"/>, <c:out value="${sessionScope.ALARM.ackStateName}"/>,
	<c:out value="${sessionScope['START-TIME']}"/> to <c:out value="${sessionScope['END-TIME']}"/>: <c:out value="${sessionScope['ROW-NUMBER']}"/></p>
<table border="1">
	<tr><th>Time</th><th>Type</th><th>Measurement</th><th>Value</th><th>Description</th><th>Acknowledged by</th></tr>
	<c:forEach var="a" items="${sessionScope.ALARM.alarmList}">
	<tr>
		<td><c:out value="${a.alarmTime}"/></td>
		<td><c:out value="${a.alarmTypeName}"/></td>
		<td><c:out value="${a.itemName}"/></td>
		<td><c:out value="${a.measurementValue}"/></td>
		<td><c:out value="${a.alarmDescription}"/></td>
		<td><c:out value="${a.acknowledgedUserName}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
