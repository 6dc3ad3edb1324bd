<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>SNMP</title></head>
<body>
<h1>SNMP</h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<html:form action="/user/setSNMP">
	<p>Manager address <html:text property="nmsAddress"/> port <html:text property="port" size="6"/></p>
	<p>Agent address <html:text property="agentAddress"/></p>
	<p>Community <html:text property="communityName"/></p>
	<h2>Traps</h2>
	<c:forEach items="${sessionScope.SNMP_TRAP_CONFIG}" var="t">
		<p><html:multibox property="config" value="${t.configId}"/> <c:out value="${t.name}"/></p>
	</c:forEach>
	<p><button type="submit" name="action" value="save">Save</button>
		<button type="submit" name="action" value="test" ${sessionScope['snmp-test-button-enabled'] == '1' ? '' : 'disabled'}>Send test trap</button></p>
</html:form>
</body>
</html>
