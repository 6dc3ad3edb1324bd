<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>New user</title></head>
<body>
<h1>New user</h1>
<html:form action="/user/insertUser">
	<%@ include file="userFields.jspf" %>
	<p>Password <html:password property="password"/></p>
	<p><html:submit value="Create"/></p>
</html:form>
<p><a href="../system/listSystemUsers.do">Users</a></p>
</body>
</html>
