<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Change password</title></head>
<body>
<h1>Change your password</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/system/changePassword">
	<p>Old password <html:password property="oldPassword"/></p>
	<p>New password <html:password property="newPassword"/> again <html:password property="confirmPassword"/></p>
	<p><html:submit value="Change"/></p>
</html:form>
</body>
</html>
