<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Reports</title></head>
<body>
<h1>Reports</h1>
<ul>
	<li><a href="<c:url value="/system/celltraqReport.do"/>">Alert comparison</a></li>
	<li><a href="<c:url value="/system/alertReport.do"/>">Active alerts</a></li>
	<li><a href="<c:url value="/system/degradationReport.do"/>">Degradation</a></li>
	<li><a href="<c:url value="/battery/viewEditRecycledBatteries.do"/>">Recycle bin</a></li>
	<li><a href="<c:url value="/system/reportBySpec.do"/>">Readings by battery model</a></li>
	<li><a href="<c:url value="/system/importReport.do"/>">Last measurement</a></li>
	<li><a href="<c:url value="/system/stringHealthReport.do"/>">String health</a></li>
	<li><a href="<c:url value="/system/batteryAnalysisReport.do"/>">Battery analysis</a></li>
	<li><a href="<c:url value="/system/siteQuarterlyReport.do"/>">Quarterly site report</a></li>
	<li><a href="<c:url value="/user/userReport.do"/>">Report data</a></li>
</ul>
</body>
</html>
