<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Report data</title></head>
<body>
<h1>Report data</h1>
<p>Last run: <c:out value="${sessionScope['REPORT-FLAG'].lastReportDate}"/>,
	state: <c:out value="${sessionScope['REPORT-FLAG'].lastReportState}"/></p>
<html:form action="/user/submitUserReport">
	From <html:text property="startDate"/> to <html:text property="endDate"/> (yyyy-MM-dd)
	<html:submit value="Generate"/>
</html:form>
</body>
</html>
