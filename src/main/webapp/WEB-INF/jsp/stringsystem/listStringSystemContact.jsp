<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Contacts of the battery plant</title></head>
<body>
<c:set var="ss" value="${sessionScope['STRING-SYSTEM']}"/>
<h1>Contacts of <c:out value="${ss.stringSystemName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<h2>Contacts</h2>
<table border="1">
	<tr><th>User</th><th>Telephone</th><th>Cell phone</th><th>Pager</th><th></th></tr>
	<c:forEach var="u" items="${ss.contactList}">
	<tr>
		<td><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</td>
		<td><c:out value="${u.telephone}"/></td>
		<td><c:out value="${u.cellphone}"/></td>
		<td><c:out value="${u.pagerNumber}"/></td>
		<td><a href="<c:url value="/stringsystem/deleteStringSystemContact.do"><c:param name="id" value="${u.userID}"/><c:param name="type" value="1"/></c:url>">Delete</a></td>
	</tr>
	</c:forEach>
</table>
<h2>Notified by mail</h2>
<table border="1">
	<tr><th>User</th><th>E-mail</th><th>Text message</th><th>Message</th><th>Alarms only</th><th></th></tr>
	<c:forEach var="u" items="${ss.notificationContactList}">
	<tr>
		<td><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</td>
		<td><c:out value="${u.email}"/></td>
		<td><c:out value="${u.smsEmail}"/></td>
		<td><c:out value="${u.msgType == 2 ? 'text' : u.msgType > 2 ? 'e-mail and text' : 'e-mail'}"/></td>
		<td><c:out value="${u.alarmOnly}"/></td>
		<td><a href="<c:url value="/stringsystem/deleteStringSystemContact.do"><c:param name="id" value="${u.userID}"/><c:param name="type" value="2"/></c:url>">Delete</a></td>
	</tr>
	</c:forEach>
</table>
<h2>Add a contact</h2>
<form method="post" action="<c:url value="/stringsystem/addStringSystemContact.do"/>">
	<input type="hidden" name="type" value="1"/>
	<select name="userID1">
		<c:forEach var="u" items="${ss.notContactList}">
		<option value="<c:out value="${u.userID}"/>"><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</option>
		</c:forEach>
	</select>
	<input type="hidden" name="msgType" value="1"/>
	<input type="submit" value="Add"/>
</form>
<h2>Add a user to notify</h2>
<form method="post" action="<c:url value="/stringsystem/addStringSystemContact.do"/>">
	<input type="hidden" name="type" value="2"/>
	<select name="userID2">
		<c:forEach var="u" items="${ss.notNotificationContactList}">
		<option value="<c:out value="${u.userID}"/>"><c:out value="${u.userName}"/> (<c:out value="${u.userNumber}"/>)</option>
		</c:forEach>
	</select>
	<select name="msgType">
		<option value="1">e-mail</option>
		<option value="2">text message</option>
		<option value="3">e-mail and text</option>
	</select>
	<input type="checkbox" name="notificationType" value="true"/> Alarms only
	<input type="submit" value="Add"/>
</form>
</body>
</html>
