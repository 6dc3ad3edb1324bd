<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Entities and sites</title></head>
<body>
<h1><c:out value="${sessionScope.NODE.nodeName}"/>: entities and sites</h1>
<p><a href="<c:url value="/node/detailNode.do"/>">Entity</a> |
<a href="<c:url value="/node/createNode.do"/>">New entity</a> |
<a href="<c:url value="/site/createSite.do"/>">New site</a></p>
<table border="1">
	<tr><th>Name</th><th>State</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="o" items="${sessionScope.NODE.subObjects}">
	<tr>
		<td><a href="<c:url value="/${o.objectType == 1 ? 'node' : 'site'}/selectMode.do"><c:param name="select" value="${o.objectID}"/><c:param name="tree" value="0"/><c:param name="t" value="${o.objectType}"/></c:url>"><c:out value="${o.objectName}"/></a></td>
		<td><c:out value="${o.alarmStateName}"/></td>
		<td><c:out value="${o.numberOfAlarm}"/></td>
		<td><c:out value="${o.numberOfWarning}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
