<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Specific gravity</title></head>
<body>
<h1>Specific gravity of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<p>An .xlsx file: a header row, then one row a battery with its number, temperature and specific gravity.</p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['data-saved']}"/></p>
<html:form action="/string/processGravity" method="post" enctype="multipart/form-data">
<p>File: <html:file property="datafile"/></p>
<p>Time of the readings: <html:text property="timestamp"/> (yyyy-MM-dd HH:mm:ss), or that of a measurement:
	<select onchange="this.form.timestamp.value = this.value">
		<option value=""></option>
		<c:forEach var="o" items="${sessionScope['GRAVITY-DATE-LIST'].list}">
		<option value="<c:out value="${o.value}"/>"><c:out value="${o.label}"/></option>
		</c:forEach>
	</select></p>
<p><button type="submit" name="action" value="preview">Preview</button> <button type="submit" name="action" value="save">Save</button></p>
</html:form>
<c:out value="${sessionScope['gravity-data']}" escapeXml="false"/>
</body>
</html>
