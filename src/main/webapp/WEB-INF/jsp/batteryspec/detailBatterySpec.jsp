<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Battery specification</title></head>
<body>
<c:set var="s" value="${sessionScope['BATTERY-SPEC']}"/>
<h1>Battery specification <c:out value="${s.manufacturerName}"/> <c:out value="${s.modelNumber}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p>Batteries of this specification are installed: <c:out value="${sessionScope['spec-in-use']}"/></p>
<html:form action="/batteryspec/updateBatterySpecification">
	<html:hidden property="batterySpecID"/>
	<html:hidden property="jalmeraFlag"/>
	<html:hidden property="oldratedBatteryConductance"/>
	<html:hidden property="reCalculateAlert"/>
	<table>
		<tr><td>Manufacturer</td><td>
			<html:select property="manufacturerID"><html:optionsCollection name="MANUFACTURER-LIST" property="manufacturerList" value="manufacturerID" label="manufacturerName"/></html:select>
			new: <html:text property="manufacturerName"/></td></tr>
		<tr><td>Model</td><td><html:text property="modelNumber"/></td></tr>
		<tr><td>Type</td><td><html:select property="batteryTypeID"><html:optionsCollection name="BATTERY-TYPE" property="batteryTypeList" value="batteryTypeID" label="batteryTypeName"/></html:select></td></tr>
		<tr><td>Rated voltage</td><td><html:text property="ratedBatteryVoltage"/></td></tr>
		<tr><td>Rated conductance</td><td><html:text property="ratedBatteryConductance"/></td></tr>
		<tr><td>Rated capacity</td><td><html:text property="ratedBatteryCapacity"/>
			<html:select property="capacityUnitID"><html:optionsCollection name="CAPACITY-UNIT" property="capacityUnitList" value="capacityUnitID" label="capacityUnitName"/></html:select></td></tr>
		<tr><td>Cells</td><td><html:text property="numberOfCell"/></td></tr>
		<tr><td>Pairs of posts</td><td><html:text property="pairsOfPosts"/></td></tr>
		<tr><td>Cell configuration</td><td><html:select property="cellConfigurationID"><html:optionsCollection name="CELL-CONFIGURATION" property="cellConfigurationList" value="cellConfigurationID" label="cellConfigurationName"/></html:select></td></tr>
	</table>
	<p><html:submit value="Save"/></p>
</html:form>
<html:form action="/batteryspec/deleteBatterySpec">
	<html:hidden property="batterySpecID"/>
	<p><html:submit value="Delete this specification"/></p>
</html:form>
<p><a href="<c:url value="/batteryspec/getBatterySepcList.do"/>">Back to the list</a></p>
</body>
</html>
