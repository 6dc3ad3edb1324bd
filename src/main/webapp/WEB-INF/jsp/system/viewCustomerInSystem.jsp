<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Battery plants</title></head>
<body>
<h1><c:out value="${sessionScope.SYSTEM.systemName}"/>: battery plants</h1>
<p><a href="<c:url value="/system/selectMode.do"/>">System</a></p>
<table border="1">
	<tr><th>Battery plant</th><th>Alarms</th><th>Warnings</th></tr>
	<c:forEach var="p" items="${sessionScope.SYSTEM.stringSystemList}">
	<tr>
		<td><a href="<c:url value="/stringsystem/selectMode.do"><c:param name="select" value="${p.stringSystemID}"/><c:param name="tree" value="0"/><c:param name="t" value="3"/></c:url>"><c:out value="${p.stringSystemName}"/></a></td>
		<td><c:out value="${p.numberOfAlarm}"/></td>
		<td><c:out value="${p.numberOfWarning}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
