<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Preferences</title></head>
<body>
<h1>Preferences</h1>
<html:errors/>
<p>Temperatures are shown in <c:out value="${sessionScope['TEMP-SCALE-FLAG']}"/>; the pages refresh every
	<c:out value="${sessionScope['REFRESH-RATE-FLAG'] / 60000}"/> minutes.</p>
<p>Report logo: <img src="<c:out value='${sessionScope["LOGO-PATH"]}'/>" alt="report logo"/></p>
<html:form action="/system/applicationPreference" enctype="multipart/form-data">
	<p>Temperature scale <html:select property="temperaturescale"><html:option value="0">Celsius</html:option><html:option value="1">Fahrenheit</html:option></html:select></p>
	<p>Refresh every <html:text property="refreshrate" size="4"/> minutes</p>
	<p>Data source <html:text property="datasource" size="4"/></p>
	<p>Excel version <html:text property="excel" size="6"/></p>
	<p>Navigation <html:select property="view"><html:option value="tree">tree</html:option><html:option value="list">list</html:option><html:option value="map">map</html:option></html:select></p>
	<p>Report logo (JPEG, up to 100 KB) <html:file property="reportlogo"/> <html:checkbox property="default" value="on"/> use the default logo</p>
	<p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
