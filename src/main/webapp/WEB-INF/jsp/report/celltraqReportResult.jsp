<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Alert comparison</title></head>
<body>
<h1>Alert comparison</h1>
<p><a href="<c:url value="/system/celltraqReport.do"/>">Choose again</a></p>
<c:set var="current" value="${celltraqReportForm.map.dataType == 'current'}"/>
<c:forEach var="level" items="battery,string">
<h2><c:out value="${level == 'battery' ? 'Batteries' : 'Strings'}"/></h2>
<c:choose>
<c:when test="${current}">
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="11"/><c:param name="level" value="${level}"/><c:param name="showchart" value="no"/></c:url>">PDF</a>
	| <a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="11"/><c:param name="level" value="${level}"/><c:param name="showchart" value="yes"/></c:url>">PDF with the chart</a></p>
<p><img src="<c:url value="/measurement/BatteryStringReportServlet"><c:param name="type" value="${level}"/><c:param name="x" value="700"/><c:param name="y" value="350"/></c:url>" alt="Chart"/></p>
<table border="1">
	<tr><th>Name</th><th>OK</th><th>Warning</th><th>Alarm</th><th>Total</th></tr>
	<c:forEach var="r" items="${sessionScope[level == 'battery' ? 'BATTERY-REPORT-SESSION-FLAG' : 'STRING-REPORT-SESSION-FLAG']}">
	<tr><td><c:out value="${r.itemName}"/></td><td><c:out value="${r.numberOfOkey}"/></td><td><c:out value="${r.numberOfWarning}"/></td><td><c:out value="${r.numberOfAlarm}"/></td><td><c:out value="${r.total}"/></td></tr>
	</c:forEach>
</table>
</c:when>
<c:otherwise>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="12"/><c:param name="level" value="${level}"/><c:param name="start" value="${sessionScope['START-TIME']}"/><c:param name="end" value="${sessionScope['END-TIME']}"/></c:url>">PDF</a></p>
<table border="1">
	<tr><th>Name</th><th>Active warnings</th><th>Inactive warnings</th><th>Active alarms</th><th>Inactive alarms</th><th>Total</th></tr>
	<c:forEach var="r" items="${sessionScope[level == 'battery' ? 'BATTERY-REPORT-SESSION-FLAG' : 'STRING-REPORT-SESSION-FLAG']}">
	<tr><td><c:out value="${r.itemName}"/></td><td><c:out value="${r.numberOfWarning}"/></td><td><c:out value="${r.numberOfInactiveWarning}"/></td><td><c:out value="${r.numberOfAlarm}"/></td><td><c:out value="${r.numberOfInactiveAlarm}"/></td><td><c:out value="${r.total}"/></td></tr>
	</c:forEach>
</table>
</c:otherwise>
</c:choose>
</c:forEach>
</body>
</html>
