<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>New site</title></head>
<body>
<h1>New site</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:errors/>
<html:form action="/site/insertSite">
<%@ include file="siteFields.jspf" %>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
