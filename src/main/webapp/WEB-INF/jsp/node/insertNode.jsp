<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>New entity</title></head>
<body>
<h1>New entity</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/node/insertNode">
	<%-- From the request, not the session's form: a copy must not keep the "above" of an earlier new entity. --%>
	<input type="hidden" name="optNodeType" value="<c:out value="${empty param.oprNodeType ? param.optNodeType : param.oprNodeType}"/>"/>
	<html:hidden property="from"/>
	<p>Name: <html:text property="nodeName"/></p>
	<p>Description: <html:text property="description"/></p>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
