<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><c:out value="${sessionScope.error}"/></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
</body>
</html>
