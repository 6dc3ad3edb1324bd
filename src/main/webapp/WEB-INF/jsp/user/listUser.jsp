<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Users</title></head>
<body>
<h1>Users</h1>
<p>Enabled users: <c:out value="${sessionScope['ENABLED-USERS']}"/></p>
<%@ include file="userTable.jspf" %>
</body>
</html>
