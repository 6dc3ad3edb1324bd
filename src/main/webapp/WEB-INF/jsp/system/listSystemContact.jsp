<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Contacts</title></head>
<body>
<c:set var="obj" value="${sessionScope.SYSTEM}"/>
<c:set var="act" value="system"/>
<c:set var="actName" value="System"/>
<h1>Contacts of <c:out value="${obj.systemName}"/></h1>
<p><a href="<c:url value="/system/detailSystem.do"/>">System</a></p>
<%@ include file="../node/contacts.jspf" %>
</body>
</html>
