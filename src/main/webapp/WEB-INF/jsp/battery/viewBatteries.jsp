<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="count" value="<%= com.jalmera.esp.common.GlobalVars.ItemCount %>"/>
<c:set var="pager" value="${requestScope['javax.servlet.forward.servlet_path']}"/>
<html>
<head><title>Warehouse</title></head>
<body>
<h1>Warehouse</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><a href="<c:url value="/battery/viewEditRecycledBatteries.do"/>">Recycle bin</a></p>
<form method="post" action="<c:url value="/battery/getList.do"/>">
	Site id <input type="text" name="siteID"/> (or <code>region</code> and) region id <input type="text" name="regionID"/>
	<input type="submit" value="Filter"/>
</form>
<p><c:out value="${count}"/> batteries</p>
<table>
	<tr><th>Manufacturer</th><th>Model</th><th>Type</th><th>Serial number</th><th>Manufactured</th><th>Bought</th><th>Price</th><th>Received</th></tr>
	<c:forEach var="b" items="${sessionScope.BATTERY.batteryList}">
	<tr><td><a href="<c:url value="/battery/detailBattery.do?select=${b.batteryID}"/>"><c:out value="${b.manufacturer}"/></a></td>
		<td><c:out value="${b.modelNumber}"/></td><td><c:out value="${b.batteryTypeName}"/></td><td><c:out value="${b.serialNumber}"/></td>
		<td><c:out value="${b.manufacturingDate}"/></td><td><c:out value="${b.purchaseDate}"/></td>
		<td><c:out value="${b.purchaseCost}"/> <c:out value="${b.currencyTypeName}"/></td><td><c:out value="${b.receiveDate}"/></td></tr>
	</c:forEach>
</table>
<p>Pages: <c:forEach var="n" begin="1" end="${(count + 19) / 20}"><a href="<c:url value="${pager}?pageNum=${n}"/>"><c:out value="${n}"/></a> </c:forEach></p>
<h2>Add batteries</h2>
<form method="post" action="<c:url value="/battery/addBatteries.do"/>">
	Specification <select name="batterySpecID"><option value="">(choose)</option>
		<c:forEach var="s" items="${sessionScope['BATTERY-SPEC-SIMPLE-LIST']}"><option value="<c:out value="${s.batterySpecID}"/>"><c:out value="${s.batterySpecName}"/></option></c:forEach>
	</select>
	Count <input type="text" name="count" value="1"/>
	Serial number <input type="text" name="serialNumber"/>
	Manufactured <input type="text" name="manufacturedate"/> Bought <input type="text" name="boughtdate"/>
	Price <input type="text" name="price"/> <select name="currencyTypeID">
		<c:forEach var="t" items="${sessionScope['CURRENCY-TYPE'].currencyTypeList}"><option value="<c:out value="${t.currencyTypeID}"/>"><c:out value="${t.currencyTypeName}"/></option></c:forEach>
	</select>
	<input type="submit" value="Add"/>
</form>
</body>
</html>
