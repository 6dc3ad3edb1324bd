<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>System users</title></head>
<body>
<h1>System users</h1>
<%@ include file="../user/userTable.jspf" %>
</body>
</html>
