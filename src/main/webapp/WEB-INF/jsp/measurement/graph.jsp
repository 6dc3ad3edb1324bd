<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Discharge graph</title></head>
<body>
<h1>Discharge graph of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:form action="/string/graph" method="get">
	<input type="hidden" name="o" value="<c:out value="${sessionScope['DISCHARGE-OBJECT-ID']}"/>"/>
	<input type="hidden" name="i" value="<c:out value="${sessionScope['DISCHARGE-ITEM']}"/>"/>
	Date: <input type="text" name="t" value="<c:out value="${sessionScope['DISCHARGE-DATE']}"/>"/> <html:submit value="Show"/>
</html:form>
<p>Item <c:out value="${sessionScope['DISCHARGE-ITEM']}"/> on <c:out value="${sessionScope['DISCHARGE-DATE']}"/></p>
<p><a href="../measurement/listDischargeMeasurement.do?batchID=&amp;itemID=&amp;itemID2=">The discharge events and their curves</a></p>
</body>
</html>
