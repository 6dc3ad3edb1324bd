<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head>
<title>Notes</title>
<script>
// UpdateNoteServlet answers the note's id, or -1 (logged off), -2 (failed), -3 (empty note).
function save(id) {
	var x = new XMLHttpRequest();
	x.open('POST', '../UpdateNoteServlet', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() { document.getElementById('r' + id).innerHTML = x.responseText == id ? 'saved' : x.responseText; };
	x.send('id=' + encodeURIComponent(id) + '&note=' + encodeURIComponent(document.getElementById('n' + id).value));
}
</script>
</head>
<body>
<h1>Notes of <c:out value="${sessionScope['CURRENT-OBJECT-NAME']}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p><c:out value="${sessionScope['note-saved']}"/></p>
<html:form action="/note/listNotes">
<html:hidden property="action" value="add_note"/>
<p><html:textarea property="note" rows="3" cols="60"/> <html:submit value="Add the note"/></p>
</html:form>
<table border="1">
	<tr><th>By</th><th>Added</th><th>Changed</th><th>Note</th></tr>
	<c:forEach var="n" items="${sessionScope['STRING-NOTES-LIST']}">
	<tr><td><c:out value="${n.userName}"/></td><td><c:out value="${n.addedDate}"/></td><td><c:out value="${n.updatedDate}"/></td>
		<td><textarea id="n<c:out value="${n.notesID}"/>" rows="2" cols="40"><c:out value="${n.notes}"/></textarea>
		<a href="javascript:save('<c:out value="${n.notesID}"/>')">save</a> <span id="r<c:out value="${n.notesID}"/>"></span></td></tr>
	</c:forEach>
</table>
</body>
</html>
