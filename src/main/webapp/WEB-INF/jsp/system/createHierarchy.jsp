<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Create a hierarchy</title>
<script>
// GetProcessServlet, loaded in the frame while the file is read, calls push with each step.
function push(text) {
	document.getElementById('progress').innerHTML = text;
}
function start() {
	frames['process'].location = '<c:url value="/system/GetProcessServlet"/>';
	return true;
}
</script>
</head>
<body>
<h1>Create a hierarchy from an Excel file</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['hierarchy-created']}"/></p>
<html:form action="/system/createHierarchy" method="post" enctype="multipart/form-data" onsubmit="return start()">
	<p>File (.xlsx): <html:file property="datafile"/></p>
	<p><label><input type="checkbox" name="ignoreError" value="on"/> Go on after an error</label><input type="hidden" name="ignoreError" value=""/></p>
	<p><input type="submit" name="action" value="preview"/> <input type="submit" name="action" value="save"/></p>
</html:form>
<p>Progress: <span id="progress"></span></p>
<iframe name="process" src="<c:url value="/system/GetProcessServlet"><c:param name="t" value="1"/></c:url>" width="0" height="0"></iframe>
${sessionScope['hierarchy-data']}
</body>
</html>
