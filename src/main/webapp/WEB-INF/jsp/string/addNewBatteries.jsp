<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>Install batteries</title>
<script>
// GetWarehouseServlet answers ";id:manufacturer:type:model" for each warehouse battery of the string's battery type.
function warehouse() {
	var x = new XMLHttpRequest();
	x.open('GET', '../battery/GetWarehouseServlet?level=0&type=string&batteryTypeID=<c:out value="${sessionScope.STRING.batteryTypeID}"/>', true);
	x.onload = function() {
		var h = '', b = x.responseText.split(';');
		for (var i = 1; i < b.length; i++) {
			var f = b[i].split(':');
			h += '<label><input type="checkbox" name="batteryIDs" value="' + f[0] + '"/> ' + f[1] + ' ' + f[3] + ' (' + f[2] + ')</label><br/>';
		}
		document.getElementById('warehouse').innerHTML = h;
	};
	x.send();
}
</script>
</head>
<body onload="warehouse()">
<h1>Install batteries in <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/string/addNewBatteries">
<table>
	<tr><th>Battery spec</th><td><html:select property="batterySpecID">
		<c:forEach var="p" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}">
		<html:option value="${p.batterySpecID}"><c:out value="${p.batterySpecName}"/></html:option>
		</c:forEach></html:select></td></tr>
	<tr><th>Number of batteries</th><td><html:text property="count"/></td></tr>
	<tr><th>Pairs of posts</th><td><html:text property="posts"/></td></tr>
	<tr><th>Straps</th><td><html:text property="straps"/></td></tr>
	<tr><th>Cell configuration</th><td><html:select property="installCellConfigurationID"><html:optionsCollection name="CELL-CONFIGURATION" property="cellConfigurationList" value="cellConfigurationID" label="cellConfigurationName"/></html:select></td></tr>
	<tr><th>Install state</th><td><html:select property="installStateID"><html:optionsCollection name="INSTALL-STATE" property="batteryInstallStateList" value="batteryInstallStateID" label="batteryInstallStateName"/></html:select></td></tr>
	<tr><th>Installation date</th><td><html:text property="installationdate"/></td></tr>
	<tr><th>Manufactured</th><td><html:text property="manufacturedate"/></td></tr>
	<tr><th>Bought</th><td><html:text property="boughtdate"/></td></tr>
	<tr><th>Price</th><td><html:text property="price"/> <html:select property="currencyTypeID"><html:optionsCollection name="CURRENCY-TYPE" property="currencyTypeList" value="currencyTypeID" label="currencyTypeName"/></html:select></td></tr>
</table>
<html:submit value="Install"/>
</html:form>
<h2>From the warehouse</h2>
<html:form action="/string/addNewFromWarehouse">
<div id="warehouse"></div>
<table>
	<tr><th>Cell configuration</th><td><html:select property="installCellConfigurationID"><html:optionsCollection name="CELL-CONFIGURATION" property="cellConfigurationList" value="cellConfigurationID" label="cellConfigurationName"/></html:select></td></tr>
	<tr><th>Install state</th><td><html:select property="installStateID"><html:optionsCollection name="INSTALL-STATE" property="batteryInstallStateList" value="batteryInstallStateID" label="batteryInstallStateName"/></html:select></td></tr>
	<tr><th>Installation date</th><td><html:text property="installationdate"/></td></tr>
</table>
<html:submit value="Install from the warehouse"/>
</html:form>
</body>
</html>
