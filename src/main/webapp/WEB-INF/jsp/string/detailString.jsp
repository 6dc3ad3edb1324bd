<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Configure the string</title></head>
<body>
<c:set var="s" value="${sessionScope.STRING}"/>
<h1>String <c:out value="${s.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<table border="1">
	<tr><th>Description</th><td><c:out value="${s.description}"/></td></tr>
	<tr><th>Enclosure</th><td><c:out value="${s.enclosureTypeName}"/></td></tr>
	<tr><th>Battery type</th><td><c:out value="${s.batteryTypeName}"/></td></tr>
	<tr><th>Batteries per string</th><td><c:out value="${s.batteryPerString}"/></td></tr>
	<tr><th>Batteries installed</th><td><c:out value="${s.batteryCount}"/></td></tr>
	<tr><th>Rated voltage</th><td><c:out value="${s.ratedVoltage}"/></td></tr>
	<tr><th>Rated capacity</th><td><c:out value="${s.ratedCapacity}"/> <c:out value="${s.capacityUnitName}"/></td></tr>
	<tr><th>Conductance reference</th><td><c:out value="${s.conductanceReference}"/></td></tr>
	<tr><th>Test interval</th><td><c:out value="${s.testInterval}"/></td></tr>
	<tr><th>Adaptive reference</th><td><c:out value="${s.adaptiveReference}"/></td></tr>
</table>
<p>
	<a href="editString.do">Edit</a> |
	<c:if test="${sessionScope['DISPLAY-COPY'] == 'true'}"><a href="copyString.do">Copy</a> | <a href="createString.do">New string</a> |</c:if>
	<a href="deleteString.do?moveto=0">Delete</a> |
	<a href="beforeAddNewBatteries.do">Install new batteries</a> |
	<a href="editBatteries.do">Edit the installation data</a> |
	<a href="listStringAlarmLimit.do">Alarm limits</a> |
	<a href="gravity.do">Specific gravity</a> |
	<a href="photo.do">Photo</a> |
	<a href="../note/listNotes.do">Notes</a>
</p>
<form action="editSpecAtStringLevel.do" method="get">
	Battery spec of the whole string:
	<select name="specid">
		<c:forEach var="p" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}">
		<option value="<c:out value="${p.batterySpecID}"/>"><c:out value="${p.batterySpecName}"/></option>
		</c:forEach>
	</select>
	<input type="submit" value="Change the spec"/>
</form>
</body>
</html>
