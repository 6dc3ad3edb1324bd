<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Edit the entity</title></head>
<body>
<h1>Edit <c:out value="${sessionScope.NODE.nodeName}"/></h1>
<html:form action="/node/updateNode">
	<html:hidden property="nodeID"/>
	<p>Name: <html:text property="nodeName"/></p>
	<p>Description: <html:text property="description"/></p>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
