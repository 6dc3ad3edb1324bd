<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="o" value="${sessionScope['STRING-SYSTEM']}"/>
<c:set var="oid" value="${o.stringSystemID}"/>
<c:set var="lvl" value="4"/>
<c:set var="name" value="${o.stringSystemName}"/>
<c:set var="groups" value="stringSystemDefaultAlarmLimitList:Battery plant,stringDefaultAlarmLimitList:String,batteryDefaultAlarmLimitList:Battery"/>
<%@ include file="limits.jspf" %>
