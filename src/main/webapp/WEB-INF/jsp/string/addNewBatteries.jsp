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
// The spec select can be narrowed to one manufacturer (ListManufacturerAction, ListBatterySepcAction answer JSON),
// and a spec that is not there yet is added inline (InsertBatterySpecServlet answers "id;manufacturer;model;type").
function get(url, done) {
	var x = new XMLHttpRequest();
	x.open('GET', url, true);
	x.onload = function() { done(x.responseText); };
	x.send();
}
function makers() {
	get('../batteryspec/listManufacturer.do', function(t) {
		var m = JSON.parse(t).list.mfgs, h = '<option value="">All manufacturers</option>';
		for (var i = 0; i < m.length; i++) h += '<option value="' + m[i].mfgId + '">' + m[i].mfg + '</option>';
		document.getElementById('maker').innerHTML = h;
		document.getElementById('newMaker').innerHTML = h.replace('All manufacturers', 'A new one:');
	});
}
function specs(maker) {
	get('../batteryspec/listBatterySepc.do?batteryTypeID=<c:out value="${sessionScope.STRING.batteryTypeID}"/>&mfgID=' + maker, function(t) {
		var p = JSON.parse(t).list.specs, h = '';
		for (var i = 0; i < p.length; i++) h += '<option value="' + p[i].specId + '">' + p[i].mfg + ' ' + p[i].model + '</option>';
		document.getElementsByName('batterySpecID')[0].innerHTML = h;
	});
}
function newSpec(f) {
	var x = new XMLHttpRequest(), known = f.m.value != '';
	x.open('POST', '../batteryspec/InsertBatterySpecServlet', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() {
		var r = x.responseText.split(';');
		if (r.length < 4) { document.getElementById('specState').innerHTML = 'Not added (' + x.responseText + ').'; return; }
		var s = document.getElementsByName('batterySpecID')[0];
		s.innerHTML += '<option value="' + r[0] + '">' + r[1] + ' ' + r[2] + '</option>';
		s.value = r[0];
		document.getElementById('specState').innerHTML = 'Added.';
	};
	x.send('imn=' + (known ? 0 : 1) + '&m=' + encodeURIComponent(known ? f.m.value : f.name.value) + '&bt=<c:out value="${sessionScope.STRING.batteryTypeID}"/>'
		+ '&mn=' + encodeURIComponent(f.mn.value) + '&ccf=0&noc=' + f.noc.value + '&bv=' + f.bv.value + '&cv=&bg=' + f.bg.value + '&cg=&bc=' + f.bc.value + '&cc=&cu=1');
	return false;
}
</script>
</head>
<body onload="warehouse(); makers()">
<h1>Install batteries in <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/string/addNewBatteries">
<table>
	<tr><th>Battery spec</th><td><select id="maker" onchange="specs(this.value)"></select> <html:select property="batterySpecID">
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
<h2>A battery spec not in the list</h2>
<form onsubmit="return newSpec(this)">
	Manufacturer <select id="newMaker" name="m"></select> <input name="name"/>
	model <input name="mn"/> cells <input name="noc" value="6" size="3"/> voltage <input name="bv" size="4"/>
	conductance <input name="bg" size="5"/> capacity (Ah) <input name="bc" size="5"/>
	<input type="submit" value="Add the spec"/> <span id="specState"></span>
</form>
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
