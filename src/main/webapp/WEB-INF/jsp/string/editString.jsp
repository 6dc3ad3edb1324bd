<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Edit the string</title></head>
<body>
<h1>Edit <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p>A change of battery type takes the string's batteries out; new ones are installed next.</p>
<html:form action="/string/updateString">
<html:hidden property="orgBatteryTypeID"/>
<html:hidden property="orgBatteryPerString"/>
<html:hidden property="hasMeasurement"/>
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
	<tr><th>Battery spec</th><td><html:select property="batterySpecID">
		<c:forEach var="p" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}">
		<html:option value="${p.batterySpecID}"><c:out value="${p.batterySpecName}"/></html:option>
		</c:forEach></html:select>
		<label><input type="checkbox" name="specIdChanged" value="true"/> change the spec of the batteries</label></td></tr>
	<tr><th>With a new spec</th><td><label><html:checkbox property="deleteMeasurement" value="1"/> delete the readings</label>
		<label><html:checkbox property="clearAlarms" value="1"/> clear the alarms</label></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>
