<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Degradation report</title></head>
<body>
<h1>Degradation report</h1>
<html:form action="/system/degradationReport">
	Readings that fell by at least <html:select property="degradation">
		<c:forEach var="p" begin="1" end="10"><html:option value="${p}"><c:out value="${p}"/> %</html:option></c:forEach>
	</html:select> from one to the next
	<html:submit value="Show"/>
</html:form>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="15"/><c:param name="percent" value="${degradationForm.map.degradation}"/><c:param name="type" value=""/></c:url>">PDF</a></p>
<table border="1">
	<tr><th>Site</th><th>Battery plant</th><th>String</th><th>Battery</th><th>Reading</th><th>Baseline</th><th>Latest</th><th>Before</th><th>Before that</th></tr>
	<c:forEach var="r" items="${sessionScope['DEGRADATION-REPORT-DATA-FLAG']}">
	<tr>
		<td><c:out value="${r.siteName}"/></td>
		<td><c:out value="${r.stringSystemName}"/></td>
		<td><c:out value="${r.stringName}"/></td>
		<td><c:out value="${r.batteryIndex}"/></td>
		<td><c:out value="${r.itemName}"/></td>
		<td><c:out value="${r.baseLine}"/></td>
		<td><c:out value="${r.value1}"/></td>
		<td><c:out value="${r.value2}"/></td>
		<td><c:out value="${r.value3}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
