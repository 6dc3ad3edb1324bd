<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Discharge events</title></head>
<body>
<h1>Discharge events of <c:out value="${sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<html:form action="/measurement/listDischargeMeasurement">
	Event: <html:select property="batchID">
		<c:forEach var="e" items="${sessionScope.DISCHARGE_EVENT.discharegeMeasurementEventList}">
		<html:option value="${e.batchId}"><c:out value="${e.name}"/></html:option>
		</c:forEach></html:select>
	Item: <html:select property="itemID"><html:optionsCollection name="MEASUREMENT-ITEM" property="itemList" value="itemID" label="itemName"/></html:select>
	and <html:select property="itemID2"><html:option value=""></html:option><html:optionsCollection name="MEASUREMENT-ITEM" property="itemList" value="itemID" label="itemName"/></html:select>
	<html:submit value="Show"/>
</html:form>
<p><img src="GetDischargeMeasurementLineServlet?w=800&amp;h=400" alt="discharge curve"/></p>
<c:if test="${not empty sessionScope.STRING_BATTERY_DISCHARGE_DATA}">
<p><img src="GetStringDischargeChart?w=800&amp;h=400" alt="battery curves"/></p>
</c:if>
<table border="1">
	<tr><th>Sample</th><th>Time</th><th>Value</th></tr>
	<c:forEach var="d" items="${sessionScope['FINAL-DISCHARGE-MEASUREMENT-LIST']}">
	<tr><td><c:out value="${d.index}"/></td><td><c:out value="${d.timeAsString}"/></td><td><c:out value="${d.displayValue}"/> <c:out value="${d.unit}"/></td></tr>
	</c:forEach>
</table>
</body>
</html>
