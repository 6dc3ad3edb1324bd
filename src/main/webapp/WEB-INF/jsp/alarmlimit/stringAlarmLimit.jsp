<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="o" value="${sessionScope['STRING']}"/>
<c:set var="oid" value="${o.stringID}"/>
<c:set var="lvl" value="5"/>
<c:set var="name" value="${o.stringName}"/>
<c:set var="groups" value="stringDefaultAlarmLimitList:String,batteryDefaultAlarmLimitList:Battery"/>
<%@ include file="limits.jspf" %>
