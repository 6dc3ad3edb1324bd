<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Active alerts</title></head>
<body>
<h1>Active alerts</h1>
<c:set var="level" value="${sessionScope['SITE-ALERT-REPORT-LEVEL-FLAG']}"/>
<html:form action="/system/alertReport">
	<html:hidden property="siteId"/>
	<html:radio property="level" value="battery"/> Batteries <html:radio property="level" value="string"/> Strings
	Type: <html:select property="alertTypeId">
		<html:option value="-3">All</html:option>
		<c:forEach var="t" items="${sessionScope['ALARM-TYPE'].alarmTypeList}"><html:option value="${t.alarmTypeID}"><c:out value="${t.alarmTypeName}"/></html:option></c:forEach>
	</html:select>
	Reading: <html:select property="itemId">
		<html:option value="0">All</html:option>
		<c:forEach var="i" items="${sessionScope['MEASUREMENT-ITEM'].itemList}"><html:option value="${i.itemID}"><c:out value="${i.itemName}"/></html:option></c:forEach>
	</html:select>
	<html:submit value="Show"/>
</html:form>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="13"/><c:param name="type" value="${level}"/><c:param name="level" value="${empty alertReportForm.map.siteId ? 'system' : 'site'}"/></c:url>">PDF</a></p>
<table border="1">
	<tr><c:if test="${empty alertReportForm.map.siteId}"><th>Site</th></c:if><th>Battery plant</th><th>String</th><c:if test="${level == 'battery'}"><th>Battery</th></c:if><th>Alert</th><th>Time</th><th>Reading</th><th>Value</th></tr>
	<c:forEach var="a" items="${sessionScope['SITE-ALERT-REPORT-DATA-FLAG'].alarmList}">
	<tr>
		<c:if test="${empty alertReportForm.map.siteId}"><td><c:out value="${a.siteName}"/></td></c:if>
		<td><c:out value="${a.stringSystemName}"/></td>
		<td><c:out value="${a.stringName}"/></td>
		<c:if test="${level == 'battery'}"><td><c:out value="${a.locationName}"/></td></c:if>
		<td><c:out value="${a.alarmTypeName}"/></td>
		<td><c:out value="${a.alarmTime}"/></td>
		<td><c:out value="${a.itemName}"/></td>
		<td><c:out value="${a.value}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
