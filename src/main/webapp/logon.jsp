<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The guest link of a mail (guestlogon.do?from=email&credential=...) comes here: the credential is kept for system/selectMode.do, which then shows the guest's alarms. --%>
<c:if test="${param.from == 'email' && not empty param.credential}">
	<c:set var="GUEST-CREDENTIAL" scope="session" value="${param.credential}"/>
</c:if>
<html>
<head><title>Logon</title></head>
<body>
<h1>Logon</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<c:if test="${not empty sessionScope['GUEST-CREDENTIAL']}"><p>Log on to see the alarms that the mail tells of.</p></c:if>
<html:form action="/logon">
	<p>User number: <html:text property="userNumber"/></p>
	<p>Password: <html:password property="password" redisplay="false"/></p>
	<p>Time zone: <html:text property="timezone"/> (for example America/New_York or -5; empty: the server's)</p>
	<p><html:submit value="Logon"/></p>
</html:form>
<html:form action="/singleLogon">
	<html:hidden property="hiddentimezone"/>
	<p><html:submit value="Windows logon"/></p>
</html:form>
</body>
</html>
