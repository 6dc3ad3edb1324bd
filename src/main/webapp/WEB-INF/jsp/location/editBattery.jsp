<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="loc" value="${sessionScope.LOCATION}"/>
<html>
<head><title>Edit the battery</title></head>
<body>
<h1>Edit the battery of <c:out value="${loc.locationName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/location/updateBattery">
	Specification <html:select property="batterySpecID">
		<c:forEach var="s" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}"><html:option value="${s.batterySpecID}"><c:out value="${s.batterySpecName}"/></html:option></c:forEach>
	</html:select><br/>
	Serial number <html:text property="serialNumber"/><br/>
	Manufactured <html:text property="manufacturedate"/> Bought <html:text property="boughtdate"/> Installed <html:text property="installationdate"/><br/>
	Price <html:text property="price"/> <html:select property="currencyTypeID">
		<c:forEach var="t" items="${sessionScope['CURRENCY-TYPE'].currencyTypeList}"><html:option value="${t.currencyTypeID}"><c:out value="${t.currencyTypeName}"/></html:option></c:forEach>
	</html:select><br/>
	Cell configuration <html:select property="installCellConfigurationID">
		<c:forEach var="t" items="${sessionScope['CELL-CONFIGURATION'].cellConfigurationList}"><html:option value="${t.cellConfigurationID}"><c:out value="${t.cellConfigurationName}"/></html:option></c:forEach>
	</html:select>
	State <html:select property="installStateID">
		<c:forEach var="t" items="${sessionScope['INSTALL-STATE'].batteryInstallStateList}"><html:option value="${t.batteryInstallStateID}"><c:out value="${t.batteryInstallStateName}"/></html:option></c:forEach>
	</html:select><br/>
	Adaptive reference <html:select property="adaptiveReference"><html:option value="1">On</html:option><html:option value="0">Off</html:option></html:select><br/>
	<html:hidden property="isMove" value="0"/>
	<html:submit value="Save"/>
</html:form>
<p><a href="<c:url value="/location/detailLocation.do"/>">Back</a></p>
</body>
</html>
