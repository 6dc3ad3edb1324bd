<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Measurements</title></head>
<body>
<h1>Measurements of <c:out value="${sessionScope['OBJECT-NAME-MEASUREMENT']}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/measurement/listMeasurement">
	Item: <html:select property="itemID"><html:optionsCollection name="MEASUREMENT-ITEM" property="itemList" value="itemID" label="itemName"/></html:select>
	and <html:select property="itemID2"><html:option value=""></html:option><html:optionsCollection name="MEASUREMENT-ITEM" property="itemList" value="itemID" label="itemName"/></html:select>
	from <html:text property="startTime" size="10"/> to <html:text property="endTime" size="10"/> <html:submit value="Show"/>
</html:form>
<p><img src="GetMeasurementLineServlet?w=800&amp;h=400" alt="line chart"/></p>
<p><img src="GetMeasurementBarServlet?w=800&amp;h=400" alt="bar chart"/></p>
<p><c:out value="${sessionScope['ROW-NUMBER']}"/> readings</p>
<table border="1">
	<tr><th>Item</th><th>Time</th><th>Value</th><th>Unit</th><th>Source</th><th>State</th></tr>
	<c:forEach var="m" items="${sessionScope['FINAL-MEASUREMENT-LIST']}">
	<tr><td><c:out value="${m.itemName}"/></td><td><c:out value="${m.measurementDateAsString}"/></td><td><c:out value="${m.displayValue}"/></td>
		<td><c:out value="${m.unit}"/></td><td><c:out value="${m.dataSource}"/></td><td><c:out value="${m.operatingState}"/></td></tr>
	</c:forEach>
</table>
</body>
</html>
