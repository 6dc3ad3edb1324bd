<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Sites on the map</title></head>
<body>
<h1><c:out value="${sessionScope.SYSTEM.systemName}"/>: sites on the map</h1>
<p>Country:
<select id="country" onchange="load()">
	<c:forEach var="country" items="${sessionScope['SITE-COUNTRY-LIST-FLAG']}">
	<option value="<c:out value="${country.code}"/>" <c:if test="${country.code == sessionScope['CURRENT-COUNTRY-LIST-FLAG']}">selected</c:if>><c:out value="${country.name}"/></option>
	</c:forEach>
</select></p>
<table border="1" id="sites"></table>
<script>
function text(e, tag) { return e.getElementsByTagName(tag)[0].textContent; }
function load() {
	var r = new XMLHttpRequest();
	r.open("GET", "<c:url value="/site/ListSiteServlet"/>?country=" + encodeURIComponent(document.getElementById("country").value));
	r.onload = function() {
		var rows = "<tr><th>Site</th><th>Full name</th><th>Address</th><th>Latitude</th><th>Longitude</th><th>Alarms</th><th>Warnings</th><th></th></tr>";
		var sites = r.responseXML.getElementsByTagName("site");
		for (var i = 0; i < sites.length; i++) {
			var s = sites[i], id = text(s, "id");
			rows += "<tr><td><a href='<c:url value="/site/selectMode.do"/>?select=" + id + "'>" + text(s, "name") + "</a></td><td>" + text(s, "full-name")
				+ "</td><td>" + text(s, "address") + "</td><td><input id='lat" + id + "' value='" + text(s, "latitude") + "'/></td><td><input id='lng" + id
				+ "' value='" + text(s, "longitude") + "'/></td><td>" + text(s, "number-of-alarm") + "</td><td>" + text(s, "number-of-warning")
				+ "</td><td><button onclick=\"move('" + id + "')\">Move the marker</button></td></tr>";
		}
		document.getElementById("sites").innerHTML = rows;
	};
	r.send();
}
function move(id) {
	var r = new XMLHttpRequest();
	r.open("GET", "<c:url value="/site/UpdateSiteLocationServlet"/>?id=" + id + "&lat=" + encodeURIComponent(document.getElementById("lat" + id).value)
		+ "&long=" + encodeURIComponent(document.getElementById("lng" + id).value));
	r.onload = function() { if (r.responseText == "0") load(); else alert(r.responseText); };
	r.send();
}
load();
</script>
</body>
</html>
