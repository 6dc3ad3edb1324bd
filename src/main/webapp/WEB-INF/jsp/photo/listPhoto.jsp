<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Photos</title></head>
<body>
<h1>Photos of <c:out value="${sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['data-saved']}"/></p>
<c:if test="${not empty sessionScope['preview-photo']}"><p><img id="preview" src="<c:url value="/images/${sessionScope['preview-photo']}"/>" alt="Preview" width="300"/></p></c:if>
<html:form action="/photo/optPhoto" enctype="multipart/form-data">
	<html:hidden property="id"/>
	<p>Picture (JPEG): <html:file property="datafile"/></p>
	<p>Description: <html:text property="description"/></p>
	<p><button type="submit" name="action" value="preview">Preview</button> <button type="submit" name="action" value="save">Save</button></p>
</html:form>
<table border="1">
	<tr><th>Photo</th><th>Description</th><th>Added</th><th>Updated</th><th></th></tr>
	<c:forEach var="p" items="${sessionScope['PHOTO-LIST']}">
	<c:set var="folder" value="${sessionScope['CURRENT-OBJECT-TYPE'] == 'stringsystem' ? 'plant' : sessionScope['CURRENT-OBJECT-TYPE']}-photo"/>
	<tr>
		<td><a href="<c:url value="/images/${folder}/${p.photoID}.jpg"/>"><img src="<c:url value="/images/${folder}/${p.photoID}.jpg"/>" alt="" width="80"/></a></td>
		<td><input id="d<c:out value="${p.photoID}"/>" value="<c:out value="${p.photoDescription}"/>"/>
			<button onclick="describe('<c:out value="${p.photoID}"/>')">Describe</button></td>
		<td><c:out value="${p.addedDate}"/></td>
		<td><c:out value="${p.updatedDate}"/></td>
		<td><form action="<c:url value="/photo/optPhoto.do"/>" method="post">
			<input type="hidden" name="id" value="<c:out value="${p.photoID}"/>"/>
			<button type="submit" name="action" value="delete">Delete</button></form></td>
	</tr>
	</c:forEach>
</table>
<script>
function describe(id) {
	var r = new XMLHttpRequest();
	r.open("POST", "<c:url value="/photo/OptPhotoServlet"/>");
	r.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	r.onload = function() { location.href = "<c:url value="/photo/listPhoto.do"/>"; };
	r.send("operation=update&id=" + encodeURIComponent(id) + "&photoDesc=" + encodeURIComponent(document.getElementById("d" + id).value));
}
</script>
</body>
</html>
