<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>String</title>
<script>
// The plant's strings, then the chosen string's cells, come from the servlets as OPTION lists.
function load(url, id, then) {
	var x = new XMLHttpRequest();
	x.open('GET', url, true);
	x.onload = function() { if (id) document.getElementById(id).innerHTML = x.responseText; if (then) then(x.responseText); };
	x.send();
}
function strings() { load('GetStringListServlet?stringsystemid=' + encodeURIComponent(document.getElementById('plant').value), 'string', cells); }
function cells() { load('GetCellListServlet?stringid=' + encodeURIComponent(document.getElementById('string').value), 'cell'); }
function reload() { load('ReloadLastMeasurementOfBatteriesServlet?stringid=' + encodeURIComponent(document.getElementById('string').value), null, function(r) { if (r == '0') location.reload(); }); }
</script>
</head>
<body onload="strings()">
<c:set var="s" value="${sessionScope.STRING}"/>
<h1>String <c:out value="${s.stringName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=string&o=${s.stringID}"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=string&o=${s.stringID}"/>">Events</a></p>
<p><a href="<c:url value="/report/ReportOutputServlet?rptype=5"/>">PDF</a></p>
<p><c:out value="${s.domainName}"/></p>
<p>Alarms: <c:out value="${s.numberOfAlarm}"/>, warnings: <c:out value="${s.numberOfWarning}"/></p>
<p>Enclosure: <c:out value="${s.enclosureTypeName}"/>, battery type: <c:out value="${s.batteryTypeName}"/>,
	batteries: <c:out value="${s.batteryCount}"/> of <c:out value="${s.batteryPerString}"/>,
	spec: <c:out value="${s.batterySpec.manufacturerName}"/> <c:out value="${s.batterySpec.modelNumber}"/>,
	voltage interval: <c:out value="${s.voltageInterval}"/>, conductance interval: <c:out value="${s.conductanceInterval}"/></p>
<p>
	<select id="plant" onchange="strings()"><option value="<c:out value="${sessionScope['STRING-SYSTEM'].stringSystemID}"/>"><c:out value="${sessionScope['STRING-SYSTEM'].stringSystemName}"/></option></select>
	<select id="string" onchange="cells()"></select>
	<select id="cell"></select>
	<a href="javascript:reload()">Refresh the latest readings</a>
</p>
<h2>Batteries</h2>
<table border="1">
	<tr><th>Battery</th><th>State</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="l" items="${s.locationList}">
	<tr><td><c:out value="${l.sequenceNumber}"/></td><td><c:out value="${l.alarmState}"/></td>
		<td><c:forEach var="a" items="${l.alarmList}"><c:out value="${a.alarmDescription}"/> </c:forEach></td>
		<td><c:forEach var="a" items="${l.warningList}"><c:out value="${a.alarmDescription}"/> </c:forEach></td></tr>
	</c:forEach>
</table>
<c:import url="/string/ReloadLastMeasurementOfBatteriesServlet" var="reloaded"><c:param name="stringid" value="${s.stringID}"/></c:import>
<c:if test="${not empty sessionScope['MEASUREMENT-LIST'].measurementList}">
<h2>Latest readings</h2>
<table border="1">
	<tr><th>Battery</th><th>Item</th><th>Value</th><th>Unit</th><th>Time</th></tr>
	<c:forEach var="m" items="${sessionScope['MEASUREMENT-LIST'].measurementList}">
	<tr><td><c:out value="${m.objectIndex}"/></td><td><c:out value="${m.itemName}"/></td><td><c:out value="${m.displayValue}"/></td>
		<td><c:out value="${m.unit}"/></td><td><c:out value="${m.measurementDateAsString}"/></td></tr>
	</c:forEach>
</table>
</c:if>
<p>
	<a href="viewBatteryInString.do">Batteries and their latest times</a> |
	<a href="viewBatteryInString.do?action=delete">Delete the latest measurement</a> |
	<a href="listBatteries.do?page=latest&amp;f=string&amp;o=<c:out value="${s.stringID}"/>">Battery table</a> |
	<a href="listBatteries.do?page=history&amp;f=string&amp;o=<c:out value="${s.stringID}"/>">Battery table by date</a> |
	<a href="../measurement/listMeasurement.do?f=string&amp;o=<c:out value="${s.stringID}"/>&amp;on=<c:out value="${s.stringName}"/>">Measurement list</a> |
	<a href="overviewDischarge.do">Discharges</a> |
	<a href="viewStringAlarmLimit.do">Alarm limits</a> |
	<a href="gravity.do">Specific gravity</a> |
	<a href="photo.do">Photo</a> |
	<a href="../note/listNotes.do">Notes</a>
</p>
</body>
</html>
