<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Quarterly site report</title></head>
<body>
<h1>Quarterly site report</h1>
<html:errors/>
<p>The last full quarter ended on <c:out value="${sessionScope['quarterly-report-date']}"/>.</p>
<html:form action="/system/siteQuarterlyReport">
	Site: <html:select property="site">
		<c:forEach var="s" items="${sessionScope['MY-SITE']}"><html:option value="${s.siteID}"><c:out value="${s.siteName}"/></html:option></c:forEach>
	</html:select>
	Year: <html:text property="year" size="4"/>
	Quarter: <html:select property="quarter"><html:option value="1">1</html:option><html:option value="2">2</html:option><html:option value="3">3</html:option><html:option value="4">4</html:option></html:select>
	<html:submit value="Find"/>
</html:form>
<c:if test="${pageContext.request.method == 'POST'}">
<c:choose>
	<c:when test="${quarterlyReportForm.map.state == 'error' or not empty requestScope['org.apache.struts.action.ERROR']}"><p>There is no report of this site for this quarter.</p></c:when>
	<c:otherwise><p><a href="<c:url value="/system/LoadQuarterlyReportServlet"><c:param name="site" value="${quarterlyReportForm.map.site}"/><c:param name="quarter" value="${quarterlyReportForm.map.year}-${quarterlyReportForm.map.quarter}"/></c:url>">Download the report</a></p></c:otherwise>
</c:choose>
</c:if>
</body>
</html>
