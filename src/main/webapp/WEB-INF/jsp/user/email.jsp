<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title>Mail settings</title></head>
<body>
<h1>Mail settings</h1>
<%@ include file="mailTexts.jspf" %>
<h2>Outgoing mail server</h2>
<form id="email">
	<input type="hidden" name="edit" value="1"/>
	<p>SMTP server <input name="SMTPServer" value="<c:out value='${cfg.smtp_server}'/>"/>
		port <input name="port" size="6" value="<c:out value='${cfg.SMTP_SERVER_PORT}'/>"/></p>
	<p>Authentication required <select name="auth">
		<option value="false">no</option><option value="true" ${cfg.authentication_required == 'true' ? 'selected' : ''}>yes</option></select>
		SSL <select name="ssl">
		<option value="false">no</option><option value="true" ${cfg.ssl == 'true' ? 'selected' : ''}>yes</option></select></p>
	<p>User name <input name="userName" value="<c:out value='${cfg.user_name}'/>"/>
		password <input type="password" name="userPassword" value="<c:out value='${cfg.user_password}'/>"/></p>
	<p>Sender <input name="sender" value="<c:out value='${cfg.sender_address}'/>"/>
		reply address <input name="ReplyAddress" value="<c:out value='${cfg.reply_address}'/>"/></p>
	<p>Salutation <input name="salutation" value="<c:out value='${cfg.salutation}'/>"/></p>
	<p>Footer <textarea name="footer" rows="3" cols="60"><c:out value="${cfg.footer}"/></textarea></p>
	<p>Language <select name="language"><c:forEach items="${sessionScope.LANGUAGE_LIST}" var="l">
		<option value="<c:out value='${l.id}'/>" ${l.id == cfg.language ? 'selected' : ''}><c:out value="${l.name}"/></option></c:forEach></select></p>
	<p>Reminder every <input name="ReminderInterval" size="4" value="<c:out value='${cfg.reminder_interval}'/>"/> days</p>
	<p>Celltraq address in the mail <input name="celltraq" size="50" value="<c:out value='${cfg.celltraq_url}'/>"/>
		link valid for <input name="link_expiration" size="4" value="<c:out value='${cfg.link_expiration}'/>"/> days</p>
	<p><input type="button" value="Save" onclick="send(this.form, 'update_email', 'save')"/></p>
	<p>Test mail to <input name="recipient"/> <input type="button" value="Send test mail" onclick="send(this.form, 'update_email', 'test')"/></p>
	<p><span class="result"></span></p>
</form>
<p><a href="listEmailConfig.do?redirect=translation">Translation of the mail texts</a></p>
</body>
</html>
