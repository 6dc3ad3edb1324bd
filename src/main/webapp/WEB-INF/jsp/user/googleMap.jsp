<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Map key</title></head>
<body>
<h1>Map key</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/user/googleMapConfig">
	<p>Key <html:text property="key" size="60"/> <html:submit value="Save"/></p>
</html:form>
</body>
</html>
