<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Notifications</title></head>
<body>
<h1>Notifications</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/user/setNotification">
	<c:forEach items="${sessionScope.NOTIFICATION_CONFIG}" var="n">
		<p><html:multibox property="config" value="${n.configId}"/> <c:out value="${n.name}"/></p>
	</c:forEach>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
