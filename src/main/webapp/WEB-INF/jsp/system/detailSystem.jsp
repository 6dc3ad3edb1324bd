<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Configure the system</title></head>
<body>
<h1>Configure <c:out value="${sessionScope.SYSTEM.systemName}"/></h1>
<p>Alarms: <c:out value="${sessionScope['CURRENT-OBJECT-ALARM']}"/>, warnings: <c:out value="${sessionScope['CURRENT-OBJECT-WARNING']}"/></p>
<p><a href="<c:url value="/system/viewNodeInSystem.do"/>">Entities and sites</a> | <a href="<c:url value="/system/viewCustomerInSystem.do"/>">Battery plants</a></p>
<p><a href="<c:url value="/node/createNode.do"/>">New entity</a></p>
<p><a href="<c:url value="/system/listSystemContact.do"/>">Contacts</a></p>
<p><a href="<c:url value="/system/hierarchy.do"/>">Move objects</a></p>
<p><a href="<c:url value="/system/hierarchyImport.do"/>">Create a hierarchy from an Excel file</a></p>
<p><a href="<c:url value="/batteryspec/getBatterySepcList.do"/>">Battery specifications</a> | <a href="<c:url value="/system/listSystemAlarmLimit.do"/>">Alarm limits</a> | <a href="<c:url value="/alarmlimit/listAlarmItem.do"/>">Alarm-item texts</a></p>
<h2>Site types</h2>
<ul>
	<c:forEach var="t" items="${sessionScope['SITE-TYPE'].siteTypeList}">
	<li><c:out value="${t.siteTypeName}"/></li>
	</c:forEach>
</ul>
</body>
</html>
