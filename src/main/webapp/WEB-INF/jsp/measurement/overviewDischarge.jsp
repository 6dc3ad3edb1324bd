<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Discharges</title></head>
<body>
<h1>Discharges of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<p>Latest discharge: <c:out value="${sessionScope['DISCHARGE-LAST-DATE']}"/></p>
<p><a href="../measurement/listDischargeMeasurement.do?batchID=&amp;itemID=&amp;itemID2=">The discharge events and their curves</a> |
	<a href="../string/graph.do?o=<c:out value="${sessionScope.STRING.stringID}"/>&amp;i=20000">Discharge graph</a></p>
</body>
</html>
