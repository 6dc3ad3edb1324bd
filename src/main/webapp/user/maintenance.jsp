<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- MaintenanceServlet (GET) puts MAINTENANCE-CONFIG, NEXT-BACKUP and NEXT-COMPRESSION in the session and sends the browser here. --%>
<html>
<head><title>Maintenance</title>
<script>
// The servlets answer a date (MM/dd/yyyy; the schedule: next backup%next compression), -4 (no backup) or -1/-3.
function send(form, servlet) {
	var p = '';
	for (var i = 0; i < form.elements.length; i++)
		if (form.elements[i].name)
			p += '&' + form.elements[i].name + '=' + encodeURIComponent(form.elements[i].value);
	var x = new XMLHttpRequest();
	x.open('POST', servlet, true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function() {
		var t = x.responseText;
		form.querySelector('.result').innerHTML = t == '-4' ? 'There is no backup in this folder.' : t.charAt(0) == '-' ? 'Failed (' + t + ').' : 'Done: ' + t;
	};
	x.send(p.substring(1));
	return false;
}
</script>
</head>
<body>
<c:set var="m" value="${sessionScope['MAINTENANCE-CONFIG']}"/>
<h1>Maintenance</h1>
<p>Last backup: <c:out value="${m.lastBackup}"/>; next: <c:out value="${sessionScope['NEXT-BACKUP']}"/></p>
<p>Last compression: <c:out value="${m.lastCompression}"/>; next: <c:out value="${sessionScope['NEXT-COMPRESSION']}"/></p>
<p>Last restore: <c:out value="${m.lastRestore}"/></p>
<p>The backups are written to <b><c:out value="${m.locationPath}"/></b> as yyyy-MM-dd.bak.</p>
<h2>Schedule</h2>
<form onsubmit="return send(this, 'MaintenanceServlet')">
	<p>Mail the results to <input name="email1" value="<c:out value='${m.email1}'/>"/> and <input name="email2" value="<c:out value='${m.email2}'/>"/></p>
	<p>Back up every <input name="b_interval" size="3" value="<c:out value='${m.backupInterval}'/>"/> days (0: never) at
		<input name="b_hour" size="2" value="<c:out value='${m.backupHour}'/>"/>:<input name="b_minute" size="2" value="<c:out value='${m.backupMinute}'/>"/>
		<select name="b_ampm"><option>AM</option><option ${m.backupAmpm == 'PM' ? 'selected' : ''}>PM</option></select></p>
	<p>Compress every <input name="c_interval" size="3" value="<c:out value='${m.compressionInterval}'/>"/> days (0: never) at
		<input name="c_hour" size="2" value="<c:out value='${m.compressionHour}'/>"/>:<input name="c_minute" size="2" value="<c:out value='${m.compressionMinute}'/>"/>
		<select name="c_ampm"><option>AM</option><option ${m.compressionAmpm == 'PM' ? 'selected' : ''}>PM</option></select>,
		removing the readings older than <input name="deleteAfterInterval" size="4" value="<c:out value='${m.deleteAfterInterval}'/>"/> days</p>
	<p>Backup folder <input name="location" size="50" value="<c:out value='${m.location}'/>"/></p>
	<p><input type="submit" value="Save"/> <span class="result"></span></p>
</form>
<h2>Now</h2>
<form onsubmit="return send(this, 'BackupServlet')">
	<p>Back up to <input name="location" size="50" value="<c:out value='${m.location}'/>"/> <input type="submit" value="Back up"/> <span class="result"></span></p>
</form>
<form onsubmit="return send(this, 'CompressServlet')">
	<p>Remove the readings older than <input name="deleteAfterInterval" size="4" value="<c:out value='${m.deleteAfterInterval}'/>"/> days <input type="submit" value="Compress"/> <span class="result"></span></p>
</form>
<form onsubmit="return send(this, 'RestoreServlet')">
	<p>Restore the backup in <input name="location" size="50" value="<c:out value='${m.location}'/>"/> <input type="submit" value="Restore"/> <span class="result"></span></p>
</form>
</body>
</html>
