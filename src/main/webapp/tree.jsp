<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head>
<title>Tree</title>
<script>
var images = ['system', 'node', 'site', 'string_system', 'string', 'battery'];
var folders = ['system', 'node', 'site', 'stringsystem', 'string'];
var colours = ['green', 'yellow', 'red', 'red'];

// Shows or hides the children that are already in the page; false when there are none.
function flip(id) {
	var table = document.getElementById('table-' + id);
	if (!table)
		return false;
	var open = table.style.display != 'none';
	table.style.display = open ? 'none' : '';
	document.getElementById('plus-minus-' + id).src = 'images/' + (open ? 'plus' : 'minus') + '.gif';
	return true;
}

// Nodes: TreeBuilderSevlet draws the tree again with the node open.
function toggle(id) {
	if (!flip(id))
		location = 'TreeBuilderSevlet?o=' + encodeURIComponent(id);
}

// Sites, plants and strings: GetChildrenSevlet answers the children, drawn under the object.
function toggleAjax(id) {
	if (flip(id))
		return;
	var x = new XMLHttpRequest();
	x.open('GET', 'GetChildrenSevlet?o=' + encodeURIComponent(id), true);
	x.onload = function() {
		var offset = parseInt(document.getElementById('offset-' + id).innerHTML) + 3;
		var children = x.responseXML.getElementsByTagName('child');
		var rows = '';
		for (var i = 0; i < children.length; i++) {
			var value = function(tag) { return children[i].getElementsByTagName(tag)[0].textContent; };
			var child = value('id'), type = parseInt(value('type')), name = document.createElement('span');
			name.textContent = value('name');
			rows += '<tr id="tr-' + child + '"><td id="td-' + child + '">' + '&nbsp;'.repeat(offset)
				+ (type == 4 ? '<img src="images/dot.gif" id="plus-minus-' + child + '">'
					: '<img src="images/plus.gif" id="plus-minus-' + child + '" onclick="toggleAjax(\'' + child + '\');">')
				+ '<img src="images/' + images[type] + '_' + colours[parseInt(value('state'))] + '.bmp">'
				+ '<span><a target="main" id="' + child + '" onclick="viewAjax(\'' + child + '\');" href="' + folders[type]
				+ '/selectMode.do?select=' + child + '&tree=1&t=' + type + '">&nbsp;' + name.innerHTML + '&nbsp;</a></span>'
				+ '<span style="display:none" id="offset-' + child + '">' + offset + '</span></td></tr>';
		}
		document.getElementById('td-' + id).insertAdjacentHTML('beforeend',
			'<table id="table-' + id + '" width="100%" cellspacing="0" cellpadding="0">' + rows + '</table>');
		document.getElementById('plus-minus-' + id).src = 'images/minus.gif';
	};
	x.send();
}

// Marks the object that the main frame shows.
function view(id) {
	var active = document.getElementById('active-id');
	var old = document.getElementById(active.innerHTML);
	if (old)
		old.className = '';
	active.innerHTML = id;
	document.getElementById(id).className = 'selected';
}
var viewAjax = view;
</script>
</head>
<body>
<form action="TreeBuilderSevlet" method="get">
	Site: <input type="text" name="keyword" value="<c:out value="${sessionScope['site-search-keyword']}"/>">
	<input type="submit" value="Search">
	<a href="TreeBuilderSevlet?keyword=">All sites</a>
</form>
${sessionScope['system-tree']}
<%-- After a search the main frame shows the overview of the sites found. --%>
<c:if test="${sessionScope['refresh-main-page'] == '1'}">
<script>parent.frames['main'].location = 'system/selectMode.do?select=system&tree=1&t=0';</script>
</c:if>
</body>
</html>
