<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Recycle bin</title></head>
<body>
<h1>Recycle bin</h1>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="16"/><c:param name="type" value=""/><c:param name="level" value=""/></c:url>">PDF</a></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<c:set var="options">
	<option value="1">All</option>
	<c:forEach var="o" items="${sessionScope['RECYCLE-BIN-COMBOX']}"><option value="<c:out value="${o.siteName}/${o.stringSystemName}/${o.stringName}"/>"><c:out value="${o.comboxName}"/></option></c:forEach>
</c:set>
<form method="post" action="<c:url value="/battery/viewEditRecycledBatteries.do"/>">
	Site / plant / string <select name="comboxValue">${options}</select> <input type="submit" value="Show"/>
</form>
<table>
	<tr><th>Site</th><th>Plant</th><th>String</th><th>Battery</th><th>Manufacturer</th><th>Model</th><th>Type</th><th>Recycled</th><th>Measurements</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="b" items="${sessionScope['RECYCLE-BIN']}">
	<tr><td><c:out value="${b.siteName}"/></td><td><c:out value="${b.stringSystemName}"/></td><td><c:out value="${b.stringName}"/></td>
		<td><c:out value="${b.batteryIndex}"/></td><td><c:out value="${b.manufacturer}"/></td><td><c:out value="${b.modelNumber}"/></td>
		<td><c:out value="${b.batteryType}"/></td><td><c:out value="${b.recycleDate}"/></td><td><c:out value="${b.numberOfMeasurements}"/></td>
		<td><c:out value="${b.numberOfAlarms}"/></td><td><c:out value="${b.numberOfWarnings}"/></td></tr>
	</c:forEach>
</table>
<form method="post" action="<c:url value="/battery/deleteBatteryHistory.do"/>">
	Delete <select name="comboxValue">${options}</select> <input type="submit" value="Delete"/>
</form>
</body>
</html>
