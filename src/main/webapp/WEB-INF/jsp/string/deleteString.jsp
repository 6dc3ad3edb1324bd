<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Delete the string</title></head>
<body>
<h1>Delete <c:out value="${sessionScope.STRING.stringName}"/></h1>
<p>The string holds batteries. Before it goes, they are moved:</p>
<ul>
	<li><a href="deleteString.do?moveto=1">to the warehouse</a></li>
	<li><a href="deleteString.do?moveto=2">to the recycle bin</a></li>
</ul>
<p><a href="detailString.do">Keep the string</a></p>
</body>
</html>
