<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Edit the battery plant</title></head>
<body>
<h1>Edit battery plant <c:out value="${sessionScope['STRING-SYSTEM'].stringSystemName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/stringsystem/updateStringSystem">
	<html:hidden property="stringSystemID"/>
	<table>
		<tr><td>Name</td><td><html:text property="stringSystemName"/></td></tr>
		<tr><td>Secondary id</td><td><html:text property="secondaryID"/></td></tr>
		<tr><td>Room</td><td><html:text property="roomNumber"/></td></tr>
		<tr><td>Description</td><td><html:textarea property="stringSystemDescription"/></td></tr>
		<tr><td>Test interval</td><td><html:text property="testInterval"/></td></tr>
	</table>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
