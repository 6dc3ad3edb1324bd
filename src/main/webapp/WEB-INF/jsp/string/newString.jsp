<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>New string</title></head>
<body>
<h1>New string</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/string/insertString">
<table>
	<tr><th>Name</th><td><html:text property="stringName"/></td></tr>
	<tr><th>Description</th><td><html:text property="description"/></td></tr>
	<tr><th>Enclosure</th><td><html:select property="enclosureTypeID"><html:optionsCollection name="ENCLOSURE-TYPE" property="enclosureTypeList" value="enclosureTypeID" label="enclosureTypeName"/></html:select></td></tr>
	<tr><th>Battery type</th><td><html:select property="batteryTypeID"><html:optionsCollection name="BATTERY-TYPE" property="batteryTypeList" value="batteryTypeID" label="batteryTypeName"/></html:select></td></tr>
	<tr><th>Batteries per string</th><td><html:text property="batteryPerString"/></td></tr>
	<tr><th>Rated voltage</th><td><html:text property="ratedVoltage"/></td></tr>
	<tr><th>Rated capacity</th><td><html:text property="ratedCapacity"/> <html:select property="capacityUnitID"><html:optionsCollection name="CAPACITY-UNIT" property="capacityUnitList" value="capacityUnitID" label="capacityUnitName"/></html:select></td></tr>
	<tr><th>Conductance reference</th><td><html:text property="conductanceReference"/></td></tr>
	<tr><th>Test interval (days)</th><td><html:text property="testInterval"/></td></tr>
	<tr><th>Adaptive reference</th><td><html:select property="adaptiveReference"><html:option value="1">on</html:option><html:option value="0">off</html:option></html:select></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>
