<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="o" value="${sessionScope['LOCATION']}"/>
<c:set var="oid" value="${o.locationID}"/>
<c:set var="lvl" value="6"/>
<c:set var="name" value="${o.objectName}"/>
<c:set var="groups" value="batteryDefaultAlarmLimitList:Battery"/>
<%@ include file="limits.jspf" %>
