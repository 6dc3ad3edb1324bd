<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head>
<title>celltraq</title>
<script>
// SetModeServlet stores the mode in the session and answers it; the main frame then opens again in that mode.
function setMode(m) {
	var x = new XMLHttpRequest();
	x.open('GET', 'modecontrol/SetModeServlet?m=' + m, true);
	x.onload = function() {
		document.getElementById('mode').innerHTML = x.responseText;
		if (x.responseText == m)
			frames['main'].location.reload();
	};
	x.send();
}
</script>
</head>
<body>
<p>
	<c:out value="${sessionScope['LOGIN-USER-NAME']}"/> |
	Mode: <span id="mode"><c:out value="${sessionScope.MODE}"/></span>
	(<a href="javascript:setMode('VIEW')">view</a>,
	<a href="javascript:setMode('CONFIGURE')">configure</a>,
	<a href="javascript:setMode('ADMINISTRATION')">administrate</a>,
	<a href="javascript:setMode('REPORT')">report</a>) |
	<a href="user/getLicense.do" target="main">Licence</a> |
	<a href="user/listEmailConfig.do?redirect=email" target="main">Mail</a> |
	<a href="user/getNotification.do" target="main">Notifications</a> |
	<a href="user/getSNMP.do" target="main">SNMP</a> |
	<a href="user/listAlert.do" target="main">Active alerts</a> |
	<a href="system/listSystemUsers.do" target="main">Users</a> |
	<a href="user/listUser.do" target="main">User administration</a> |
	<a href="system/listPreference.do" target="main">Preferences</a> |
	<a href="system/password.do" target="main">Password</a> |
	<a href="user/googleMapConfig.do" target="main">Map key</a> |
	<a href="user/MaintenanceServlet" target="main">Maintenance</a> |
	<a href="report/menu.do" target="main">Reports</a> |
	<a href="logout.do">Log off</a>
</p>
<iframe name="tree" src="TreeBuilderSevlet" width="30%" height="600"></iframe>
<iframe name="main" src="system/selectMode.do?select=system&amp;tree=1&amp;t=0" width="68%" height="600"></iframe>
</body>
</html>
