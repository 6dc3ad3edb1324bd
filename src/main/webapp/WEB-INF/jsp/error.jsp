<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<%-- The session's error holds a message key, or at times a plain text. --%>
<c:set var="key" value="${empty sessionScope.error ? sessionScope.ERROR : sessionScope.error}"/>
<c:if test="${not empty key}">
	<c:set var="text"><bean:message key="${key}"/></c:set>
	<p><c:out value="${fn:startsWith(text, '???') ? key : text}"/></p>
</c:if>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
</body>
</html>
