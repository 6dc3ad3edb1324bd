<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Edit user</title></head>
<body>
<h1>Edit user</h1>
<html:form action="/user/updateUser">
	<html:hidden property="userID"/>
	<html:hidden property="password"/>
	<%@ include file="userFields.jspf" %>
	<p><html:submit value="Save"/></p>
</html:form>
<p><a href="viewUser.do?id=<c:out value='${userForm.map.userID}'/>">Back</a></p>
</body>
</html>
