<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Site photo</title></head>
<body>
<h1>Photo of <c:out value="${sessionScope.SITE.siteName}"/></h1>
<p><a href="<c:url value="/site/selectMode.do"/>">Site</a></p>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['data-saved']}"/></p>
<c:if test="${not empty sessionScope['preview-site-photo']}"><p><img src="<c:url value="/images/site-photo/${sessionScope['preview-site-photo']}"/>" alt="Photo" width="300"/></p></c:if>
<html:form action="/site/photo" enctype="multipart/form-data">
	<p>Picture (JPEG): <html:file property="datafile"/></p>
	<p>Description: <html:text property="description"/></p>
	<p><button type="submit" name="action" value="preview">Preview</button> <button type="submit" name="action" value="save">Save</button></p>
</html:form>
</body>
</html>
