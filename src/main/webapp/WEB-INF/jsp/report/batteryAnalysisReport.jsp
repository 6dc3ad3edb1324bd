<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Battery analysis</title></head>
<body>
<h1>Battery analysis</h1>
<html:form action="/system/batteryAnalysisReport">
	Entity: <html:select property="entity" onchange="loadSites(this.value)">
		<c:if test="${sessionScope.show_celltraq == 'true'}"><html:option value="celltraq">All</html:option></c:if>
		<c:forEach var="e" items="${sessionScope['BATTERY-ANALYSIS-REPORT-ENTITY-HIERARCHY-FLAG']}"><option value="<c:out value="${e.objectID}"/>" <c:if test="${e.objectID == batteryAnalysisReportForm.map.entity}">selected</c:if>><c:out value="${e.objectName}" escapeXml="false"/></option></c:forEach>
	</html:select>
	Site: <html:select property="site" styleId="site"><html:option value="all">All</html:option></html:select>
	<html:submit value="Show"/>
</html:form>
<script>
// GetSitesUnderEntityServlet answers {"result":"0", "data":[{"id":"", "name":""}, ...]}.
function loadSites(entity) {
	var r = new XMLHttpRequest();
	r.open("POST", "<c:url value="/system/GetSitesUnderEntityServlet"/>");
	r.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	r.onload = function() {
		var answer = JSON.parse(r.responseText), select = document.getElementById("site");
		select.options.length = 1;
		if (answer.result == "0")
			for (var i = 0; i < answer.data.length; i++)
				select.options[select.options.length] = new Option(answer.data[i].name, answer.data[i].id);
		select.value = "<c:out value="${sessionScope['BATTERY-ANALYSIS-SELECTED-SITE-FLAG']}"/>" || "all";
	};
	r.send("entity=" + encodeURIComponent(entity));
}
loadSites(document.forms[0].entity.value);
</script>
<c:if test="${sessionScope['ROW-NUMBER'] > 0}">
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="20"/><c:param name="type" value=""/></c:url>">PDF</a></p>
<table border="1">
	<tr><c:forEach var="h" items="${sessionScope['BATTERY-ANALYSIS-REPORT-HEADER-ENTITY-COLUMN-FLAG']}"><th><c:out value="${h}"/></th></c:forEach>
		<th>Site</th><th>Battery plant</th><th>String</th><th>Battery</th><th>Conductance</th><th>%G</th><th>Voltage</th><th>Temperature</th><th>Manufacturer</th><th>Model</th><th>Type</th></tr>
	<c:forEach var="r" items="${sessionScope['BATTERY-ANALYSIS-REPORT-DATA-FLAG']}">
	<tr>
		<c:forEach var="e" items="${r.entities}"><td><c:out value="${e}"/></td></c:forEach>
		<td><c:out value="${r.siteName}"/></td>
		<td><c:out value="${r.plantName}"/></td>
		<td><c:out value="${r.stringName}"/></td>
		<td><c:out value="${r.batteryNumber}"/></td>
		<td><c:out value="${r.conductanceDisplayValue}" escapeXml="false"/></td>
		<td><c:out value="${r.tcompConductanceDisplayValue}" escapeXml="false"/></td>
		<td><c:out value="${r.voltageDisplayValue}" escapeXml="false"/></td>
		<td><c:out value="${r.temperatureDisplayValue}" escapeXml="false"/></td>
		<td><c:out value="${r.manufacturer}"/></td>
		<td><c:out value="${r.model}"/></td>
		<td><c:out value="${r.batteryType}"/></td>
	</tr>
	</c:forEach>
</table>
</c:if>
</body>
</html>
