<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Contacts</title></head>
<body>
<c:set var="obj" value="${sessionScope.NODE}"/>
<c:set var="act" value="node"/>
<c:set var="actName" value="Node"/>
<h1>Contacts of <c:out value="${obj.nodeName}"/></h1>
<p><a href="<c:url value="/node/detailNode.do"/>">Entity</a></p>
<%@ include file="contacts.jspf" %>
</body>
</html>
