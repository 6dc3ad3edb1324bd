<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Active alerts</title></head>
<body>
<h1>Active alerts</h1>
<form action="<c:url value="/user/listAlert.do"/>" method="post">
	<select name="state">
		<option value="0">All states</option>
		<option value="1" ${param.state == '1' ? 'selected' : ''}>Acknowledged</option>
		<option value="2" ${param.state == '2' ? 'selected' : ''}>Not acknowledged</option>
	</select>
	<select name="type">
		<option value="-3">All types</option>
		<option value="-2" ${param.type == '-2' ? 'selected' : ''}>Alarms</option>
		<option value="-1" ${param.type == '-1' ? 'selected' : ''}>Warnings</option>
	</select>
	<input type="submit" value="Show"/>
</form>
<p><c:out value="${sessionScope['START-TIME']}"/> to <c:out value="${sessionScope['END-TIME']}"/></p>
<c:forEach var="list" items="${['BATTERY-ALARM', 'STRING-ALARM']}">
<h2><c:out value="${list == 'BATTERY-ALARM' ? 'Batteries' : 'Strings'}"/></h2>
<table border="1">
	<tr><th>Where</th><th>Time</th><th>Type</th><th>Reading</th><th>Description</th><th>Snoozed</th><th></th></tr>
	<c:forEach var="a" items="${sessionScope[list].alarmList}">
	<tr>
		<td><c:forEach var="p" items="${a.parentList}"><c:out value="${p.objectName}"/> / </c:forEach></td>
		<td><c:out value="${a.alarmTime}"/></td>
		<td><c:out value="${a.alarmTypeName}"/></td>
		<td><c:out value="${a.itemName}"/></td>
		<td><c:out value="${a.alarmDescription}"/></td>
		<td id="snooze-${a.alarmID}"><c:if test="${a.skippedEnabled}"><c:out value="${a.skipDays}"/> days, <c:out value="${a.skippedDays}"/> passed</c:if></td>
		<td><input type="text" size="3" id="days-${a.alarmID}" value="1"/>
			<a href="#" onclick="return snooze('${a.alarmID}', '${a.objectID}', '${a.measurementItemID}', '${a.alarmTypeID}')">Snooze</a></td>
	</tr>
	</c:forEach>
</table>
</c:forEach>
<script>
function snooze(id, object, item, type) {
	var days = document.getElementById("days-" + id).value;
	var r = new XMLHttpRequest();
	r.open("GET", "<c:url value="/user/AlertSnoozeSevlet"/>?system_object_id=" + object + "&measurement_item_id=" + item
		+ "&alert_type_id=" + type + "&days=" + encodeURIComponent(days));
	r.onload = function() { if (r.responseText == "") document.getElementById("snooze-" + id).innerHTML = days + " days from now"; };
	r.send();
	return false;
}
</script>
</body>
</html>
