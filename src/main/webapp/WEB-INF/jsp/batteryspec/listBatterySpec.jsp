<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Battery specifications</title></head>
<body>
<h1>Battery specifications</h1>
<script>
// CheckManufacturerAction answers whether batteries of the manufacturer's specs are in use.
function deleteMaker(id, link) {
	var x = new XMLHttpRequest();
	x.open('GET', '<c:url value="/batteryspec/checkManufacturer.do"/>?manufacturerID=' + id, true);
	x.onload = function() {
		var used = JSON.parse(x.responseText).mfgIDInUse == 'true';
		if (confirm((used ? 'Batteries of this manufacturer are in use. ' : '') + 'Delete the manufacturer and all its specifications?'))
			location.href = link.href;
	};
	x.send();
	return false;
}
</script>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<form method="get" action="<c:url value="/batteryspec/getBatterySepcList.do"/>">
	<select name="mfgID">
		<option value="">All manufacturers</option>
		<c:forEach var="f" items="${sessionScope['MANUFACTURER-LIST'].manufacturerList}">
		<option value="<c:out value="${f.manufacturerID}"/>" <c:if test="${f.manufacturerID == sessionScope.mfgID}">selected</c:if>><c:out value="${f.manufacturerName}"/></option>
		</c:forEach>
	</select>
	<select name="jalmeraFlag">
		<option value="1" <c:if test="${sessionScope.jalmeraFlag == '1'}">selected</c:if>>The maker's specifications</option>
		<option value="0" <c:if test="${sessionScope.jalmeraFlag == '0'}">selected</c:if>>Specifications added here</option>
	</select>
	<input type="submit" value="Show"/>
</form>
<table border="1">
	<tr><th>Manufacturer</th><th>Model</th><th>Type</th><th>Voltage</th><th>Conductance</th><th>Capacity</th><th>Cells</th><th>Cell configuration</th><th>Generation</th></tr>
	<c:forEach var="s" items="${sessionScope['BATTERY-SPEC-LIST']}">
	<tr>
		<td><c:out value="${s.manufacturerName}"/></td>
		<td><a href="<c:url value="/batteryspec/detailBatterySpecification.do"><c:param name="select" value="${s.batterySpecID}"/></c:url>"><c:out value="${s.modelNumber}"/></a></td>
		<td><c:out value="${s.batteryTypeName}"/></td>
		<td><c:out value="${s.ratedBatteryVoltage}"/></td>
		<td><c:out value="${s.ratedBatteryConductance}"/></td>
		<td><c:out value="${s.ratedBatteryCapacity}"/> <c:out value="${s.capacityUnitName}"/></td>
		<td><c:out value="${s.numberOfCell}"/></td>
		<td><c:out value="${s.cellConifgurationName}"/></td>
		<td><c:out value="${s.batteryGenerationName}"/></td>
	</tr>
	</c:forEach>
</table>
<h2>Manufacturers</h2>
<c:if test="${not empty sessionScope.mfgID}"><p>Batteries of the chosen manufacturer are in use: <c:out value="${sessionScope['MANUFACTURER-LIST'].inUse}"/></p></c:if>
<ul>
	<c:forEach var="f" items="${sessionScope['MANUFACTURER-LIST'].manufacturerList}">
	<li><c:out value="${f.manufacturerName}"/>
		(<a href="<c:url value="/batteryspec/deleteManufacturer.do"><c:param name="manufacturerID" value="${f.manufacturerID}"/></c:url>" onclick="return deleteMaker('<c:out value="${f.manufacturerID}"/>', this)">delete with its specifications</a>)</li>
	</c:forEach>
</ul>
<h2>Add a specification</h2>
<html:form action="/batteryspec/addBatterySpecification">
	<table>
		<tr><td>Manufacturer</td><td>
			<html:select property="manufacturerID">
				<html:option value="">(a new one)</html:option>
				<html:optionsCollection name="MANUFACTURER-LIST" property="manufacturerList" value="manufacturerID" label="manufacturerName"/>
			</html:select>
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
		<tr><td>Generation</td><td><html:select property="batteryGenerationID"><html:optionsCollection name="BATTERY-GENERATION" property="batteryGenerationList" value="batteryGenerationID" label="batteryGenerationName"/></html:select></td></tr>
	</table>
	<p><html:submit value="Add"/></p>
</html:form>
</body>
</html>
