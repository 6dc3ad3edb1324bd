<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Last measurement report</title></head>
<body>
<h1>Last measurement report</h1>
<c:set var="form" value="${importReportForm}"/>
<html:form action="/system/importReport">
	<html:hidden property="action" value="run"/>
	<html:hidden property="idList"/>
	From <html:text property="startTime"/> to <html:text property="endTime"/> (yyyy-MM-dd)
<%@ include file="entitySites.jspf" %>
	<p><c:forEach var="s" items="${sessionScope['ALL-SITES-FLAG']}"><label><input type="checkbox" name="site" value="<c:out value="${s.objectID}"/>" checked/> <c:out value="${s.objectName}"/></label> </c:forEach></p>
	<html:submit value="Show" onclick="var ids = []; var b = this.form.site; b = b ? (b.length ? b : [b]) : []; for (var i = 0; i < b.length; i++) if (b[i].checked) ids.push(b[i].value); this.form.idList.value = ids.join(',');"/>
</html:form>
<c:if test="${not empty sessionScope['IMPORT-REPORT-DATA-FLAG']}">
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="18"/><c:param name="type" value=""/></c:url>">PDF</a></p>
<table border="1">
	<tr><th>Site</th><th>Battery plant</th><th>String</th><th>Alarms</th><th>Warnings</th><th>Last measured</th><th>Due</th><th>Data source</th><th>Test interval</th><th>Last interval (days)</th></tr>
	<c:forEach var="r" items="${sessionScope['IMPORT-REPORT-DATA-FLAG']}">
	<tr>
		<td><c:out value="${r.siteName}"/></td>
		<td><c:out value="${r.plantName}"/></td>
		<td><c:out value="${r.stringName}"/></td>
		<td><c:out value="${r.numberOfAlarm}"/></td>
		<td><c:out value="${r.numberOfWarning}"/></td>
		<td><c:out value="${r.lastDate}"/></td>
		<td><c:choose><c:when test="${r.beforeDueDate}"><b><c:out value="${r.dueDate}"/></b></c:when><c:otherwise><c:out value="${r.dueDate}"/></c:otherwise></c:choose></td>
		<td><c:out value="${r.lastDataSource}"/></td>
		<td><c:out value="${r.testInterval}"/></td>
		<td><c:out value="${r.lastInterval}"/></td>
	</tr>
	</c:forEach>
</table>
</c:if>
</body>
</html>
