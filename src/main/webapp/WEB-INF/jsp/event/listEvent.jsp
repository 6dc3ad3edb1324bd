<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Events</title></head>
<body>
<c:set var="event" value="${sessionScope.EVENT}"/>
<h1>Events of <c:out value="${sessionScope['ENTER-EVENT-FROM'] == 'system' ? 'the system' : sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<p><a href="<c:url value="/report/ReportOutputServlet"><c:param name="rptype" value="8"/><c:param name="msg" value="Events of "/></c:url>">PDF</a></p>
<form action="<c:url value="/event/listEvent.do"/>" method="post">
	From <input type="text" name="startTime" value="<c:out value="${sessionScope['START-TIME']}"/>"/>
	to <input type="text" name="endTime" value="<c:out value="${sessionScope['END-TIME']}"/>"/>
	<select name="userID">
		<c:forEach var="u" items="${sessionScope['SIMPLE-EVENT-USER-LIST'].userList}">
		<option value="${u.userID}" ${param.userID == u.userID ? 'selected' : ''}><c:out value="${u.userNameAndNumber}"/></option>
		</c:forEach>
	</select>
	<select name="type">
		<option value="-1">All types</option>
		<c:forEach var="t" items="${event.eventTypeList}">
		<option value="${t.eventTypeID}" ${param.type == t.eventTypeID ? 'selected' : ''}><c:out value="${t.eventTypeName}"/></option>
		</c:forEach>
	</select>
	<input type="submit" value="Show"/>
</form>
<p><c:out value="${event.eventTypeName}"/>, <c:out value="${sessionScope['START-TIME']}"/> to <c:out value="${sessionScope['END-TIME']}"/>:
	<c:out value="${sessionScope['ROW-NUMBER']}"/></p>
<table border="1">
	<tr><th>Time</th><th>Type</th><th>Description</th><th>By</th><th>To</th></tr>
	<c:forEach var="e" items="${event.eventList}">
	<tr>
		<td><c:out value="${e.eventTime}"/></td>
		<td><c:out value="${e.eventTypeName}"/></td>
		<td><c:out value="${e.eventDescription}"/></td>
		<td><c:out value="${e.byUserName}"/></td>
		<td><c:out value="${e.toUserName}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
