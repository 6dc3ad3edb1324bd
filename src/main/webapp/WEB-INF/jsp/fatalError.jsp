<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<%-- The error text, or the message key of an EspException. --%>
<c:if test="${not empty sessionScope.error}">
	<c:set var="text"><bean:message key="${sessionScope.error}"/></c:set>
	<p><c:out value="${fn:startsWith(text, '???') ? sessionScope.error : text}"/></p>
</c:if>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
</body>
</html>
