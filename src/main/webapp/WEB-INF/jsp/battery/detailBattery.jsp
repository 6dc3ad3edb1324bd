<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="b" value="${sessionScope.BATTERY}"/>
<html>
<head><title>Warehouse battery</title></head>
<body>
<h1><c:out value="${b.manufacturer}"/> <c:out value="${b.modelNumber}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${b.batteryTypeName}"/>, <c:out value="${b.numberOfCell}"/> cells, <c:out value="${b.batteryVoltage}"/> V, received <c:out value="${b.receiveDate}"/></p>
<html:form action="/battery/updateBattery">
	Specification <html:select property="batterySpecID">
		<c:forEach var="s" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}"><html:option value="${s.batterySpecID}"><c:out value="${s.batterySpecName}"/></html:option></c:forEach>
	</html:select><br/>
	Serial number <html:text property="serialNumber"/><br/>
	Manufactured <html:text property="manufacturedate"/> Bought <html:text property="boughtdate"/><br/>
	Price <html:text property="price"/> <html:select property="currencyTypeID">
		<c:forEach var="t" items="${sessionScope['CURRENCY-TYPE'].currencyTypeList}"><html:option value="${t.currencyTypeID}"><c:out value="${t.currencyTypeName}"/></html:option></c:forEach>
	</html:select><br/>
	Move <html:select property="isMove"><html:option value="0">No</html:option><html:option value="1">Yes</html:option></html:select>
	to site id <html:text property="siteID"/> (or <code>region</code> and) region id <html:text property="regionID"/><br/>
	<html:submit value="Save"/>
</html:form>
<form method="post" action="<c:url value="/battery/deleteBattery.do"/>"><input type="submit" value="Recycle"/></form>
<p><a href="<c:url value="/battery/viewbatteries.do"/>">Back</a></p>
</body>
</html>
