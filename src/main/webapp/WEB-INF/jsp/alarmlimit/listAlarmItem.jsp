<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head>
<title>Alarm-item texts</title>
<script>
// UpdateAlarmItemMessageServlet saves a row's four texts and answers the item's id (-1, -2 on failure).
function save(id) {
	var f = document.getElementById('item' + id), x = new XMLHttpRequest();
	x.open('POST', 'UpdateAlarmItemMessageServlet', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() { document.getElementById('state' + id).innerHTML = x.responseText == id ? 'Saved.' : 'Not saved.'; };
	x.send('id=' + id + ['ha', 'hw', 'lw', 'la'].map(function(n) { return '&' + n + '=' + encodeURIComponent(f.elements[n].value); }).join(''));
	return false;
}
</script>
</head>
<body>
<h1>Alarm-item texts</h1>
<p>The recommendation sent with each alarm or warning of an item.</p>
<c:forEach var="i" items="${sessionScope['ALARM-ITEM-LIST']}">
<form id="item<c:out value="${i.alarmItemID}"/>" onsubmit="return save(<c:out value="${i.alarmItemID}"/>)">
	<h2><c:out value="${i.alarmItemName}"/></h2>
	<p>High alarm: <input name="ha" size="60" value="<c:out value="${i.haMessage}"/>"/></p>
	<p>High warning: <input name="hw" size="60" value="<c:out value="${i.hwMessage}"/>"/></p>
	<p>Low warning: <input name="lw" size="60" value="<c:out value="${i.lwMessage}"/>"/></p>
	<p>Low alarm: <input name="la" size="60" value="<c:out value="${i.laMessage}"/>"/></p>
	<p><input type="submit" value="Save"/> <span id="state<c:out value="${i.alarmItemID}"/>"></span></p>
</form>
</c:forEach>
</body>
</html>
