<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Move objects</title>
<script>
// HierarchyServlet: o=q answers the ids of everything below an object, o=m moves s under d
// (d=celltraq: to the top) and answers 0, or -2 on an error.
var below = {};
function ask(query) {
	var x = new XMLHttpRequest();
	x.open('GET', 'HierarchyServlet?' + query, false);
	x.send();
	return x.responseText;
}
// A checked entity takes everything below it along.
function OnCheckNode(id) {
	var box = document.getElementById('c-' + id), ids = ask('o=q&id=' + id);
	below[id] = ids == '' ? [] : ids.split(',');
	for (var i = 0; i < below[id].length; i++) {
		var c = document.getElementById('c-' + below[id][i]);
		if (c) { c.checked = box.checked; c.disabled = box.checked; }
	}
}
function move() {
	var dest = document.querySelector('input[name=dest]:checked');
	var src = document.querySelectorAll('input[name=src]:checked:not(:disabled)');
	if (!dest || src.length == 0) { alert('Choose the objects to move and where to move them.'); return false; }
	for (var i = 0; i < src.length; i++)
		if (src[i].value == dest.value || (below[src[i].value] || []).indexOf(dest.value) >= 0) {
			alert('An object cannot move under itself or under what lies below it.');
			return false;
		}
	for (var i = 0; i < src.length; i++)
		if (ask('o=m&s=' + src[i].value + '&d=' + dest.value) != '0') { alert('The move failed.'); return false; }
	return true;
}
</script>
</head>
<body>
<h1>Move objects</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<form method="post" action="<c:url value="/system/hierarchy.do"/>" onsubmit="return move()">
<table border="1">
	<tr><th>Move these</th><th>Under this</th></tr>
	<tr><td valign="top">${sessionScope['SRC-HTML']}</td><td valign="top">${sessionScope['DES-HTML']}</td></tr>
</table>
<p><input type="submit" value="Move"/></p>
</form>
</body>
</html>
