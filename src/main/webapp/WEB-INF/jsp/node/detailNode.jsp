<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Configure the entity</title></head>
<body>
<h1>Configure <c:out value="${sessionScope.NODE.nodeName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p>Name: <c:out value="${sessionScope.NODE.nodeName}"/></p>
<p>Description: <c:out value="${sessionScope.NODE.description}"/></p>
<p>Alarms: <c:out value="${sessionScope.NODE.numberOfAlarm}"/>, warnings: <c:out value="${sessionScope.NODE.numberOfWarning}"/></p>
<p>
	<a href="<c:url value="/node/editNode.do"/>">Edit</a> |
	<a href="<c:url value="/node/copyNode.do"/>">Copy</a> |
	<a href="<c:url value="/node/deleteNode.do"/>" onclick="return confirm('Delete this entity?')">Delete</a> |
	<a href="<c:url value="/node/createNode.do"/>">New entity under it</a> |
	<c:if test="${sessionScope['can-create-above'] == 'yes'}">
	<a href="<c:url value="/node/beforeInsert.do"><c:param name="oprNodeType" value="above"/><c:param name="from" value="${sessionScope.NODE.nodeID}"/></c:url>">New entity above it</a> |
	</c:if>
	<a href="<c:url value="/site/createSite.do"/>">New site under it</a> |
	<a href="<c:url value="/node/viewSubObjects.do"/>">Entities and sites</a> |
	<a href="<c:url value="/node/listNodeContact.do"/>">Contacts</a> |
	<a href="<c:url value="/node/listNodeAlarmLimit.do"/>">Alarm limits</a>
</p>
</body>
</html>
