<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Photo</title></head>
<body>
<h1>Photo of <c:out value="${sessionScope.STRING.stringName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['data-saved']}"/></p>
<c:if test="${not empty sessionScope['preview-string-photo']}">
<p><img src="LoadPhotoServlet?t=<c:out value="${sessionScope.timestamp}"/>" alt="photo" width="400"/></p>
</c:if>
<html:form action="/string/photo" method="post" enctype="multipart/form-data">
<p>JPEG file: <html:file property="datafile"/></p>
<p>Description: <html:text property="description"/></p>
<p><button type="submit" name="action" value="preview">Preview</button> <button type="submit" name="action" value="save">Save</button></p>
</html:form>
</body>
</html>
