<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Readings by battery model</title></head>
<body>
<h1>Readings by battery model</h1>
<html:errors/>
<html:form action="/system/reportBySpec">
	<html:hidden property="action" value="run"/>
	Manufacturer: <html:select property="manufacturer" onchange="this.form.action.value='load-model'; this.form.submit()">
		<html:option value="">-</html:option>
		<c:forEach var="m" items="${sessionScope['MANUFACTURER-LIST-IN-USE']}"><html:option value="${m.manufacturerID}"><c:out value="${m.manufacturerName}"/></html:option></c:forEach>
	</html:select>
	Models: <html:select property="model" multiple="true">
		<c:forEach var="s" items="${sessionScope['BATTERY-MODEL-LIST-IN-USE']}"><html:option value="${s.batterySpecID}"><c:out value="${s.modelNumber}"/></html:option></c:forEach>
	</html:select>
	<html:submit value="Show"/>
</html:form>
<c:if test="${not empty sessionScope['REPORT-DATA-BY-SPEC']}">
<p><c:out value="${sessionScope['report-by-spec-manufacturer']}"/>
	<a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="17"/><c:param name="type" value=""/><c:param name="level" value=""/></c:url>">PDF</a></p>
<table border="1">
	<tr><th>Site</th><th>Battery plant</th><th>String</th><th>Battery</th><th>Model</th><th>Installed</th><th>Manufactured</th><th>Reference</th><th>Conductance</th><th>%G</th><th>Voltage</th><th>Temperature</th></tr>
	<c:forEach var="r" items="${sessionScope['REPORT-DATA-BY-SPEC']}">
	<tr>
		<td><c:out value="${r.siteName}"/></td>
		<td><c:out value="${r.stringSystemName}"/></td>
		<td><c:out value="${r.stringName}"/></td>
		<td><c:out value="${r.batteryIndex}"/></td>
		<td><c:out value="${r.modelNumber}"/></td>
		<td><c:out value="${r.installationDate}"/></td>
		<td><c:out value="${r.manufactureDate}"/></td>
		<td><c:out value="${r.GRef}"/></td>
		<td><c:out value="${r.data.g}"/></td>
		<td><c:out value="${r.data.GPercent}"/></td>
		<td><c:out value="${r.data.v}"/></td>
		<td><c:out value="${r.data.t}"/></td>
	</tr>
	</c:forEach>
</table>
</c:if>
</body>
</html>
