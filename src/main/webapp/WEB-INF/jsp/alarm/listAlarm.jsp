<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Alarms</title></head>
<body>
<c:set var="alarm" value="${sessionScope.ALARM}"/>
<h1>Alarms of <c:out value="${sessionScope['ENTER-ALARM-FROM'] == 'system' ? 'the system' : sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="7"/><c:param name="s" value="${alarm.startDate}"/><c:param name="e" value="${alarm.endDate}"/></c:url>">PDF</a></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<form action="<c:url value="/alarm/listAlarm.do"/>" method="post">
	From <input type="text" name="startTime" value="<c:out value="${sessionScope['START-TIME']}"/>"/>
	to <input type="text" name="endTime" value="<c:out value="${sessionScope['END-TIME']}"/>"/>
	<select name="status">
		<option value="0">All</option>
		<option value="1" ${param.status == '1' ? 'selected' : ''}>Active</option>
		<option value="2" ${param.status == '2' ? 'selected' : ''}>History</option>
	</select>
	<select name="state">
		<option value="0">All states</option>
		<option value="1" ${param.state == '1' ? 'selected' : ''}>Acknowledged</option>
		<option value="2" ${param.state == '2' ? 'selected' : ''}>Not acknowledged</option>
	</select>
	<select name="type">
		<option value="-3">All types</option>
		<option value="-2" ${param.type == '-2' ? 'selected' : ''}>Alarms</option>
		<option value="-1" ${param.type == '-1' ? 'selected' : ''}>Warnings</option>
		<c:forEach var="t" items="${sessionScope['ALARM-TYPE'].alarmTypeList}">
		<option value="${t.alarmTypeID}" ${param.type == t.alarmTypeID ? 'selected' : ''}><c:out value="${t.alarmTypeName}"/></option>
		</c:forEach>
	</select>
	<select name="item">
		<option value="0">All readings</option>
		<c:forEach var="i" items="${sessionScope['MEASUREMENT-ITEM'].itemList}">
		<option value="${i.itemID}" ${param.item == i.itemID ? 'selected' : ''}><c:out value="${i.itemName}"/></option>
		</c:forEach>
	</select>
	<input type="submit" value="Show"/>
</form>
<p><c:out value="${alarm.ATypeName}"/>, <c:out value="${alarm.ackStateName}"/>,
	<c:out value="${alarm.startDate}"/> to <c:out value="${alarm.endDate}"/>: <c:out value="${sessionScope['ROW-NUMBER']}"/></p>
<table border="1">
	<tr><th>Time</th><th>Type</th><th>Reading</th><th>Description</th><th>Active</th><th>Acknowledged</th><th></th></tr>
	<c:forEach var="a" items="${alarm.alarmList}">
	<tr>
		<td><c:out value="${a.alarmTime}"/></td>
		<td><c:out value="${a.alarmTypeName}"/></td>
		<td><c:out value="${a.itemName}"/></td>
		<td><c:out value="${a.alarmDescription}"/></td>
		<td><c:out value="${a.active ? 'active' : 'ended'}"/></td>
		<td id="ack-${a.alarmID}"><c:if test="${a.acknowledged}"><c:out value="${a.acknowledgedTime}"/> <c:out value="${a.acknowledgedUserName}"/>: <c:out value="${a.alarmComment}"/></c:if></td>
		<td><a href="#" onclick="return view('${a.alarmID}')">Detail</a>
			<c:if test="${!a.acknowledged}">| <a href="#" onclick="return acknowledge('${a.alarmID}')">Acknowledge</a></c:if></td>
	</tr>
	</c:forEach>
</table>
<h2>Detail</h2>
<table border="1">
	<tr><th>Object</th><td><span id="span-entity"></span> <span id="span-entity-2"></span></td></tr>
	<tr><th>Alert</th><td><span id="span-alert-description"></span></td></tr>
	<tr><th>Reading</th><td><span id="span-item"></span> <span id="span-value"></span> at <span id="span-time"></span>, <span id="span-operating-state"></span></td></tr>
	<tr id="cell1"><th>Reference</th><td><span id="reference-value"></span></td></tr>
	<tr id="cell2"><th>Limits</th><td><span id="absolute">absolute</span><span id="relative">relative (%)</span></td></tr>
	<tr><th>High alarm, high warning</th><td><span id="high-alarm"></span>, <span id="high-warning"></span></td></tr>
	<tr><th>Low warning, low alarm</th><td><span id="low-warning"></span>, <span id="low-alarm"></span></td></tr>
</table>
<script>
function call(url, done) {
	var r = new XMLHttpRequest();
	r.open("GET", url);
	r.onload = function() { done(r.responseText); };
	r.send();
	return false;
}
function view(id) {
	return call("<c:url value="/alarm/ViewAlarm"/>?a=" + id, function(t) { eval(t); });
}
function acknowledge(id) {
	var comment = prompt("Comment", "");
	if (comment == null) return false;
	return call("<c:url value="/alarm/AcknowledgeAlarmServlet"/>?a=" + id + "&d=" + encodeURIComponent(comment), function(t) {
		if (t.indexOf("`") > 0) document.getElementById("ack-" + id).innerHTML = t.replace("`", " ") + ": " + comment;
	});
}
</script>
</body>
</html>
