<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Password</title></head>
<body>
<p>The password is changed.</p>
</body>
</html>
