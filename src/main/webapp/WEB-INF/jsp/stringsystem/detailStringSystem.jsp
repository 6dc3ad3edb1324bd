<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Configure the battery plant</title></head>
<body>
<c:set var="ss" value="${sessionScope['STRING-SYSTEM']}"/>
<h1>Configure battery plant <c:out value="${ss.stringSystemName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<table>
	<tr><td>Name</td><td><c:out value="${ss.stringSystemName}"/></td></tr>
	<tr><td>Secondary id</td><td><c:out value="${ss.secondaryID}"/></td></tr>
	<tr><td>Room</td><td><c:out value="${ss.roomNumber}"/></td></tr>
	<tr><td>Description</td><td><c:out value="${ss.stringSystemDescription}"/></td></tr>
	<tr><td>Test interval</td><td><c:out value="${ss.testInterval}"/></td></tr>
	<tr><td>Strings</td><td><c:out value="${ss.numberOfString}"/></td></tr>
	<tr><td>Alarms, warnings</td><td><c:out value="${ss.numberOfAlarm}"/>, <c:out value="${ss.numberOfWarning}"/></td></tr>
</table>
<p>
	<a href="<c:url value="/stringsystem/editStringSystem.do"/>">Edit</a> |
	<c:if test="${sessionScope['DISPLAY-COPY'] == 'true'}"><a href="<c:url value="/stringsystem/copyStringSystem.do"/>">Copy</a> |</c:if>
	<a href="<c:url value="/stringsystem/deleteStringSystem.do"/>" onclick="return confirm('Delete this battery plant?')">Delete</a> |
	<a href="<c:url value="/stringsystem/viewStringInSS.do"/>">Strings</a> |
	<a href="<c:url value="/string/createString.do"/>">New string</a> |
	<a href="<c:url value="/stringsystem/listStringSystemContact.do"/>">Contacts</a> |
	<a href="<c:url value="/stringsystem/listStringSystemAlarmLimit.do"/>">Alarm limits</a>
</p>
</body>
</html>
