<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Access rights</title></head>
<body>
<h1>Access rights to <c:out value="${sessionScope.SITE.siteName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<table border="1">
	<tr><th>User</th><th>Read</th><th>Configure</th><th>Measure</th><th>Alarm setting</th><th>Alarm acknowledge</th></tr>
	<c:forEach var="a" items="${sessionScope.SITE.accessControlList}">
	<tr>
		<td><c:out value="${a.userName}"/> (<c:out value="${a.userNumber}"/>)</td>
		<td><c:out value="${a.read}"/></td>
		<td><c:out value="${a.configure}"/></td>
		<td><c:out value="${a.measure}"/></td>
		<td><c:out value="${a.alarmSetting}"/></td>
		<td><c:out value="${a.alarmAcknowledge}"/></td>
	</tr>
	</c:forEach>
</table>
<h2>Set a user's rights</h2>
<html:form action="/site/updateSiteAccessControl">
	<p>User:
	<html:select property="userID">
		<c:forEach var="u" items="${sessionScope['SIMPLE-USER-LIST'].userList}">
		<option value="<c:out value="${u.userID}"/>"><c:out value="${u.userNameAndNumber}"/></option>
		</c:forEach>
	</html:select></p>
	<p>
	<html:checkbox property="read"/> Read
	<html:checkbox property="configure"/> Configure
	<html:checkbox property="measure"/> Measure
	<html:checkbox property="alarmSetting"/> Alarm setting
	<html:checkbox property="alarmAcknowledge"/> Alarm acknowledge
	</p>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
