<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>String health</title></head>
<body>
<h1>String health</h1>
<html:form action="/system/stringHealthReport">
	<p>Entity: <html:select property="entity" onchange="loadSites(this.value)">
		<c:if test="${sessionScope.show_celltraq == 'true'}"><html:option value="">All</html:option></c:if>
		<c:forEach var="e" items="${sessionScope['STRING-HEALTH-REPORT-ENTITY-HIERARCHY-FLAG']}"><option value="<c:out value="${e.objectID}"/>" <c:if test="${e.objectID == stringHealthReportForm.map.entity}">selected</c:if>><c:out value="${e.objectName}" escapeXml="false"/></option></c:forEach>
	</html:select>
	Site: <html:select property="site" styleId="site"><html:option value="all">All</html:option></html:select></p>
	<p>Strings with active: <c:forEach var="s" items="${sessionScope['STRING-HEALTH-REPORT-STATUS-LIST-FLAG']}"><label><input type="checkbox" name="status_type" value="${s.id}" <c:if test="${s.selected == 'on'}">checked</c:if>/> <c:out value="${s.name}"/></label> </c:forEach></p>
	<p>Count: <c:forEach var="s" items="${sessionScope['STRING-HEALTH-REPORT-ALERT-TYPE-LIST-FLAG']}"><label><input type="checkbox" name="alert_type" value="${s.id}" <c:if test="${s.selected == 'on'}">checked</c:if>/> <c:out value="${s.name}"/></label> </c:forEach></p>
	<p>of: <c:forEach var="s" items="${sessionScope['STRING-HEALTH-REPORT-MEASUREMENT-ITEM-LIST-FLAG']}"><label><input type="checkbox" name="measurement_type" value="${s.id}" <c:if test="${s.selected == 'on'}">checked</c:if>/> <c:out value="${s.name}"/></label> </c:forEach></p>
	<html:submit value="Show"/>
</html:form>
<script>
// GetSitesUnderEntityServlet answers {"result":"0", "data":[{"id":"", "name":""}, ...]}; '' is the whole system.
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
		select.value = "<c:out value="${sessionScope['STRING-HEALTH-SELECTED-SITE-FLAG']}"/>" || "all";
	};
	r.send("entity=" + encodeURIComponent(entity == "" ? "celltraq" : entity));
}
loadSites(document.forms[0].entity.value);
</script>
<c:if test="${sessionScope['ROW-NUMBER'] > 0}">
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="19"/><c:param name="type" value=""/></c:url>">PDF</a></p>
<table border="1">
	<tr><c:forEach var="h" items="${sessionScope['STRING-HEALTH-REPORT-HEADER-ENTITY-COLUMN-FLAG']}"><th><c:out value="${h}"/></th></c:forEach>
		<th>Site</th><th>Battery plant</th><th>String</th><th>Batteries</th><th>Alarms</th><th>Warnings</th><th>Acknowledged</th>
		<c:forEach var="h" items="${sessionScope['STRING-HEALTH-REPORT-HEADER-MEASUREMENT-COLUMN-FLAG']}"><th><c:out value="${h}"/></th></c:forEach>
		<th>Manufacturer</th><th>Model</th><th>Type</th><th>Test interval</th></tr>
	<c:forEach var="r" items="${sessionScope['STRING-HEALTH-REPORT-DATA-FLAG']}">
	<tr>
		<c:forEach var="e" items="${r.entities}"><td><c:out value="${e}"/></td></c:forEach>
		<td><c:out value="${r.siteName}"/></td>
		<td><c:out value="${r.plantName}"/></td>
		<td><c:out value="${r.stringName}"/></td>
		<td><c:out value="${r.numberOfBatteries}"/></td>
		<td><c:out value="${r.numberOfAlarms}"/></td>
		<td><c:out value="${r.numberOfWarnings}"/></td>
		<td><c:out value="${r.numberOfAcknowledgedAlerts}"/></td>
		<c:forEach var="n" items="${r.numbers}"><td><c:out value="${n}"/></td></c:forEach>
		<td><c:out value="${r.manufacturer}"/></td>
		<td><c:out value="${r.model}"/></td>
		<td><c:out value="${r.batteryType}"/></td>
		<td><c:out value="${r.testInterval}"/></td>
	</tr>
	</c:forEach>
</table>
</c:if>
</body>
</html>
