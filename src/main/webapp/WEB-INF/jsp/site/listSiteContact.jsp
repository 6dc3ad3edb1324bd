<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Contacts</title></head>
<body>
<c:set var="site" value="${sessionScope.SITE}"/>
<h1>Contacts of <c:out value="${site.siteName}"/></h1>
<p><a href="<c:url value="/site/selectMode.do"/>">Site</a></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<c:forEach var="k" begin="1" end="3">
<c:choose>
	<c:when test="${k == 1}"><h2>Contacts</h2><c:set var="list" value="${site.contactList}"/><c:set var="others" value="${site.notContactList}"/></c:when>
	<c:when test="${k == 2}"><h2>Notification contacts</h2><c:set var="list" value="${site.notificationContactList}"/><c:set var="others" value="${site.notNotificationContactList}"/></c:when>
	<c:otherwise><h2>Quarterly-report contacts</h2><c:set var="list" value="${site.quarterlyReportContactList}"/><c:set var="others" value="${site.notQuarterlyReportContactList}"/></c:otherwise>
</c:choose>
<table border="1">
	<tr><th>User</th><th>E-mail</th><th>Telephone</th><th>Cell phone</th><c:if test="${k == 2}"><th>Message</th><th>Alarms only</th></c:if><th></th></tr>
	<c:forEach var="u" items="${list}">
	<tr>
		<td><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</td>
		<td><c:out value="${u.email}"/></td>
		<td><c:out value="${u.telephone}"/></td>
		<td><c:out value="${u.cellphone}"/></td>
		<c:if test="${k == 2}"><td><c:out value="${u.msgType > 1 ? 'text' : 'e-mail'}"/></td><td><c:out value="${u.alarmOnly}"/></td></c:if>
		<td><a href="<c:url value="/site/deleteSiteContact.do"><c:param name="id" value="${u.userID}"/><c:param name="type" value="${k}"/></c:url>">Delete</a></td>
	</tr>
	</c:forEach>
</table>
<form action="<c:url value="/site/addSiteContact.do"/>" method="post">
	<input type="hidden" name="type" value="${k}"/>
	<select name="userID${k}">
		<option value="">-</option>
		<c:forEach var="u" items="${others}"><option value="<c:out value="${u.userID}"/>"><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</option></c:forEach>
	</select>
	<c:choose>
		<c:when test="${k == 2}">
		<select name="msgType"><option value="1">E-mail</option><option value="2">Text message</option></select>
		<label><input type="checkbox" name="notificationType" value="true"/> Alarms only</label>
		</c:when>
		<c:otherwise><input type="hidden" name="msgType" value="1"/></c:otherwise>
	</c:choose>
	<input type="submit" value="Add"/>
</form>
</c:forEach>
</body>
</html>
