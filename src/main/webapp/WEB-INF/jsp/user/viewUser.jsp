<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>User</title></head>
<body>
<c:set var="u" value="${sessionScope.USER}"/>
<h1>User <c:out value="${u.userName}"/></h1>
<html:messages id="m" message="true"><p><c:out value="${m}"/></p></html:messages>
<p>User number: <c:out value="${u.userNumber}"/></p>
<p>Department: <c:out value="${u.departmentID}"/></p>
<p>E-mail: <c:out value="${u.email}"/>, text messages: <c:out value="${u.smsEmail}"/></p>
<p>Telephone: <c:out value="${u.telephone}"/>, cell phone: <c:out value="${u.cellphone}"/> (<c:out value="${u.carrierName}"/>), pager: <c:out value="${u.pagerNumber}"/></p>
<p>Company: <c:out value="${u.companyName}"/></p>
<p>State: ${u.state == 1 ? 'enabled' : 'disabled'}; supervisor: ${u.supervisor ? 'yes' : 'no'}; administrator: ${u.administrator ? 'yes' : 'no'}</p>
<p><a href="detailUser.do?id=<c:out value='${u.userID}'/>">Edit</a> |
	<a href="copyUser.do">Copy</a> |
	<a href="changeUserState.do?id=<c:out value='${u.userID}'/>&amp;s=${u.state == 1 ? 0 : 1}">${u.state == 1 ? 'Disable' : 'Enable'}</a> |
	<a href="../system/listSystemUsers.do">Users</a></p>
<form method="post" action="deleteUser.do"><p><input type="submit" value="Delete"/></p></form>
<h2>New password</h2>
<form method="post" action="changeUserPassword.do">
	<input type="hidden" name="userID" value="<c:out value='${u.userID}'/>"/>
	<p>New password <input type="password" name="newPassword"/> again <input type="password" name="confirmPassword"/>
	<input type="submit" value="Set"/></p>
</form>
</body>
</html>
