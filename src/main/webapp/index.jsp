<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>celltraq</title></head><body><h1>celltraq</h1></body></html>
