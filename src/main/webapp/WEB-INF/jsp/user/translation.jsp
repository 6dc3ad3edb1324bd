<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Translation of the mail texts</title></head>
<body>
<h1>Translation of the mail texts</h1>
<p>Languages: <c:forEach items="${sessionScope.LANGUAGE_LIST}" var="l"><c:out value="${l.name}"/> </c:forEach></p>
<p>The mail is written in <b><c:out value="${sessionScope.LANGUAGE_NAME}"/></b> (<a href="listEmailConfig.do?redirect=email">mail settings</a>); its texts:</p>
<%@ include file="mailTexts.jspf" %>
</body>
</html>
