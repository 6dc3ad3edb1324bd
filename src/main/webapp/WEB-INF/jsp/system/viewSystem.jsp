<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>System</title></head>
<body>
<h1><c:out value="${sessionScope.SYSTEM.systemName}"/></h1>
<p><a href="<c:url value="/alarm/listAlarm.do?f=system"/>">Alarms</a> | <a href="<c:url value="/event/listEvent.do?f=system"/>">Events</a></p>
<p>Alarms: <c:out value="${sessionScope['CURRENT-OBJECT-ALARM']}"/>, warnings: <c:out value="${sessionScope['CURRENT-OBJECT-WARNING']}"/></p>
<c:if test="${not empty sessionScope['site-search-keyword']}"><p>Sites found for: <c:out value="${sessionScope['site-search-keyword']}"/></p></c:if>
<html:form action="/system/viewSystem">
	<html:radio property="systemOverViewState" value="1"/> Overview
	<html:radio property="systemOverViewState" value="2"/> Sites in detail
	<html:submit value="Show"/>
</html:form>
<p><a href="<c:url value="/system/viewNodeInSystem.do"/>">Entities and sites</a> | <a href="<c:url value="/system/viewCustomerInSystem.do"/>">Battery plants</a> | <a href="<c:url value="/system/viewSystemAlarmLimit.do"/>">Alarm limits</a></p>
<p>PDF: <a href="<c:url value="/report/ReportOutputServlet?rptype=0"/>">overview</a> | <a href="<c:url value="/report/ReportOutputServlet?rptype=22"/>">general</a></p>

<h2>Entities and sites</h2>
<table border="1">
	<tr><th>Name</th><th>State</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="o" items="${sessionScope.SYSTEM.subNodeList}">
	<tr>
		<td><a href="<c:url value="/${o.objectType == 1 ? 'node' : 'site'}/selectMode.do"><c:param name="select" value="${o.objectID}"/><c:param name="tree" value="0"/><c:param name="t" value="${o.objectType}"/></c:url>"><c:out value="${o.objectName}"/></a></td>
		<td><c:out value="${o.alarmStateName}"/></td>
		<td><c:out value="${o.numberOfAlarm}"/></td>
		<td><c:out value="${o.numberOfWarning}"/></td>
	</tr>
	</c:forEach>
</table>

<c:if test="${sessionScope.SYSTEM_OVER_VIEW_STATE == '2'}">
<h2>Sites in detail</h2>
<table border="1">
	<tr><th>Site</th><th>State</th><th>Battery plants</th><th>Strings</th><th>Batteries</th><th>Discharge events</th></tr>
	<c:forEach var="s" items="${sessionScope.SYSTEM.siteGeneralList}">
	<tr>
		<td><a href="<c:url value="/site/selectMode.do"><c:param name="select" value="${s.objectID}"/><c:param name="tree" value="0"/><c:param name="t" value="2"/></c:url>"><c:out value="${s.objectName}"/></a></td>
		<td><c:out value="${s.alarmState}"/></td>
		<td><c:out value="${s.countPlant}"/></td>
		<td><c:out value="${s.countString}"/></td>
		<td><c:out value="${s.countBattery}"/></td>
		<td><c:out value="${s.countDischargeEvent}"/></td>
	</tr>
	</c:forEach>
</table>
</c:if>

<h2>Countries with sites</h2>
<ul>
	<c:forEach var="country" items="${sessionScope['SITE-COUNTRY-LIST-FLAG']}">
	<li><c:out value="${country.name}"/> (<c:out value="${country.code}"/>)</li>
	</c:forEach>
</ul>
</body>
</html>
