<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Alert comparison</title></head>
<body>
<h1>Alert comparison</h1>
<form action="<c:url value="/system/generateCelltraqReport.do"/>" method="post" onsubmit="var t = this.type; var kind = t[0].checked ? 'sites' : t[1].checked ? 'makers' : 'models'; var ids = []; var o = this[kind].options; for (var i = 0; i < o.length; i++) if (o[i].selected) ids.push(o[i].value); this.idList.value = ids.join(',');">
	<input type="hidden" name="idList"/>
	<p><label><input type="radio" name="type" value="siteID" checked/> By site</label>
	<select name="sites" multiple><c:forEach var="s" items="${sessionScope['ALL-SITES-FLAG']}"><option value="<c:out value="${s.siteID}"/>"><c:out value="${s.siteName}"/></option></c:forEach></select></p>
	<p><label><input type="radio" name="type" value="manufacturerID"/> By manufacturer</label>
	<select name="makers" multiple><c:forEach var="m" items="${sessionScope['ALL-MANUFACTURERS-FLAG']}"><option value="<c:out value="${m.manufacturerID}"/>"><c:out value="${m.manufacturerName}"/></option></c:forEach></select></p>
	<p><label><input type="radio" name="type" value="batteryModelID"/> By battery model</label>
	<select name="models" multiple><c:forEach var="m" items="${sessionScope['ALL-BATTERY-MODELS-FLAG']}"><option value="<c:out value="${m.batterySpecID}"/>"><c:out value="${m.modelNumber}"/></option></c:forEach></select></p>
	<p><label><input type="radio" name="dataType" value="current" checked/> Current states</label>
	<label><input type="radio" name="dataType" value="history"/> Alerts from</label>
	<input name="startTime" value="<c:out value="${sessionScope['START-TIME']}"/>"/> to <input name="endTime" value="<c:out value="${sessionScope['END-TIME']}"/>"/></p>
	<p><input type="submit" value="Show"/></p>
</form>
</body>
</html>
