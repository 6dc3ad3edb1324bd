<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Compare the batteries</title></head>
<body>
<h1>Batteries of <c:out value="${sessionScope.STRING.stringName}"/> on <c:out value="${sessionScope['COMPARE-SELECTED-DATE-STRING']}"/></h1>
<table border="1">
	<c:forEach var="r" items="${sessionScope['COMPARE-BATTERY-MEASUREMENTS-LIST']}">
	<tr><td><c:out value="${r.batteryIndex}"/></td>
		<c:forEach var="v" items="${r.valueList}"><td><c:out value="${v.date}"/> <c:out value="${v.itemName}"/> <c:out value="${v.value}"/> <c:out value="${v.itemName2}"/> <c:out value="${v.value2}"/> <c:out value="${v.average}"/></td></c:forEach></tr>
	</c:forEach>
</table>
<p><a href="../string/listBatteries.do?page=history">Back to the batteries</a></p>
</body>
</html>
