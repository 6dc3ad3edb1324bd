<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Licence</title></head>
<body>
<h1>Licence</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/user/updateLicense">
	<p><html:textarea property="licenseText" rows="6" cols="80"/></p>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
