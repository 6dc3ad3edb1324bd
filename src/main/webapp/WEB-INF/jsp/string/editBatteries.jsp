<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Installation data</title></head>
<body>
<h1>Installation data of the batteries of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/string/updateBatteries">
<html:hidden property="batteryFrom"/>
<table>
	<tr><th>Cell configuration</th><td><html:select property="installCellConfigurationID"><html:optionsCollection name="CELL-CONFIGURATION" property="cellConfigurationList" value="cellConfigurationID" label="cellConfigurationName"/></html:select></td></tr>
	<tr><th>Install state</th><td><html:select property="installStateID"><html:optionsCollection name="INSTALL-STATE" property="batteryInstallStateList" value="batteryInstallStateID" label="batteryInstallStateName"/></html:select></td></tr>
	<tr><th>Installation date</th><td><html:text property="installationdate"/></td></tr>
	<tr><th>Manufactured</th><td><html:text property="manufacturedate"/></td></tr>
	<tr><th>Bought</th><td><html:text property="boughtdate"/></td></tr>
	<tr><th>Price</th><td><html:text property="price"/> <html:select property="currencyTypeID"><html:optionsCollection name="CURRENCY-TYPE" property="currencyTypeList" value="currencyTypeID" label="currencyTypeName"/></html:select></td></tr>
</table>
<html:submit value="Save for all batteries"/>
</html:form>
</body>
</html>
