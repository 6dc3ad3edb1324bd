<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%-- Windows logon that brought no user: SingleLogonAction finds no principal and says so on the logon page. --%>
<c:if test="${fn:endsWith(requestScope['javax.servlet.error.request_uri'], '/singleLogon.do')}"><jsp:forward page="/singleLogon.do"/></c:if>
