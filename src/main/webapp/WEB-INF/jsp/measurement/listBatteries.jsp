<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>Batteries of the string</title>
<script>
// SetGraphAxisServlet keeps the chart's items; ListDateServlet answers the item's dates as ":date:date...".
function axis() {
	var f = document.forms[0], x = new XMLHttpRequest();
	x.open('GET', '../string/SetGraphAxisServlet?id=' + f.item.value + '&id2=' + f.item2.value, true);
	x.onload = function() { f.submit(); };
	x.send();
}
function dates() {
	var x = new XMLHttpRequest();
	x.open('GET', '../string/ListDateServlet?id=<c:out value="${sessionScope.STRING.stringID}"/>&item=' + document.forms[0].item.value, true);
	x.onload = function() { document.getElementById('dates').value = x.responseText.substring(1); };
	x.send();
}
function trend(servlet) {
	document.getElementById('trend').src = '../measurement/' + servlet + '?id=<c:out value="${sessionScope.STRING.stringID}"/>&width=800&height=450&datelist=' + encodeURIComponent(document.getElementById('dates').value);
}
</script>
</head>
<body>
<c:set var="history" value="${param.page == 'history'}"/>
<h1>Batteries of <c:out value="${sessionScope.STRING.stringName}"/>: <c:out value="${history ? 'history' : 'latest readings'}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p>Readings of <c:out value="${sessionScope['battery-report-date']}"/>; average conductance <c:out value="${sessionScope.avg_conductance}"/>
	(<c:out value="${sessionScope.avg_percent}"/> %), state <c:out value="${sessionScope.string_overall_status}"/>,
	performance <c:out value="${sessionScope.string_performance_status}"/></p>
<form action="listBatteries.do?page=<c:out value="${history ? 'history' : 'latest'}"/>" method="post">
<c:if test="${history}">
	Date: <select name="dateRange">
		<c:forEach var="d" items="${sessionScope['MEASUREMENT-DATE-RANGE']}">
		<option value="<c:out value="${d.combineBatchNDate}"/>" <c:if test="${d.combineBatchNDate == sessionScope['MEASUREMENT-DATE-RANGE-SELECT'] || d.batchId == sessionScope['MEASUREMENT-DATE-RANGE-SELECT']}">selected</c:if>><c:out value="${d.maxVTDateComplete}"/></option>
		</c:forEach>
	</select>
</c:if>
	Item: <select name="item"><option value="">all</option>
		<c:forEach var="i" items="${sessionScope['SELECTED-MEASUREMENT-ITEM']}">
		<option value="<c:out value="${i.itemID}"/>" <c:if test="${i.itemID == sessionScope['ITEM-ID-MEASUREMENT']}">selected</c:if>><c:out value="${i.itemName}"/></option>
		</c:forEach></select>
	and <select name="item2"><option value=""></option>
		<c:forEach var="i" items="${sessionScope['SELECTED-MEASUREMENT-ITEM']}">
		<option value="<c:out value="${i.itemID}"/>" <c:if test="${i.itemID == sessionScope['ITEM-ID-MEASUREMENT-2']}">selected</c:if>><c:out value="${i.itemName}"/></option>
		</c:forEach></select>
	<input type="button" value="Show" onclick="axis()"/>
</form>
<table border="1">
	<c:forEach var="r" items="${sessionScope['STRING-BATTERY-MEASUREMENT-LIST']}" varStatus="s">
	<tr><c:choose><c:when test="${s.first}"><th>Battery</th><c:forEach var="v" items="${r.valueList}"><th><c:out value="${v.value}"/> <c:out value="${v.baseLine}"/></th></c:forEach><th>Time</th></c:when>
		<c:otherwise><td><c:out value="${r.batteryIndex}"/></td><c:forEach var="v" items="${r.valueList}"><td><c:out value="${v.valueAsData}"/></td></c:forEach><td><c:out value="${r.timestamp}"/></td></c:otherwise></c:choose></tr>
	</c:forEach>
</table>
<c:if test="${not empty sessionScope['ITEM-ID-MEASUREMENT']}">
<p><img src="../measurement/GetStringBatteryLineServlet?width=800&amp;height=400" alt="line chart"/></p>
<p><img src="../measurement/GetStringBatteryBarServlet?width=800&amp;height=400" alt="bar chart"/></p>
<p>Trend over the dates <input type="text" id="dates" size="60"/> <a href="javascript:dates()">the item's dates</a>:
	<a href="javascript:trend('TrendChartServlet')">by date list</a> | <a href="javascript:trend('TrendChartByDateServlet')">by date</a> |
	<a href="javascript:trend('TrendChartByAverageServlet')">by average</a></p>
<p><img id="trend" alt="trend chart"/></p>
<form action="compareBatteries.do" method="post">
	<input type="hidden" name="item" value="<c:out value="${sessionScope['ITEM-ID-MEASUREMENT']}"/>"/>
	Compare the batteries on the dates (yyyy-MM-dd, separated by ':'): <input type="text" name="selectedDate" size="40"/>
	<select name="conductanceDisplayOption"><option value="t-comp">temperature compensated</option><option value="raw">as read</option></select>
	<input type="submit" value="Compare"/>
</form>
</c:if>
<p><a href="listBatteries.do?page=latest&amp;f=string&amp;o=<c:out value="${sessionScope.STRING.stringID}"/>">Latest</a> |
	<a href="listBatteries.do?page=history&amp;f=string&amp;o=<c:out value="${sessionScope.STRING.stringID}"/>">History</a> |
	<a href="viewBatteryInString.do?action=delete">Delete the latest measurement</a></p>
</body>
</html>
