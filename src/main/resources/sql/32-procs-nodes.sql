-- Nodes (entities): create, create above, edit, delete, and the contacts of the nodes and of the
-- system (system_object_id '' is the system). A node is a system_object of type 1; a top-level node
-- has no parent_object_id. Changes to names or the hierarchy bump system_object_version, which
-- makes the application rebuild its tree.

-- @result: 0 done, 1 unknown parent, 2 name empty or already used beside it (the pages check no name).
create procedure upInsertNode
	@result int output,
	@node_id varchar(50) output,
	@parent_id varchar(50),
	@name nvarchar(100),
	@description nvarchar(500)
as
set nocount on
declare @parent varchar(50), @level int, @parent_list varchar(2000)
set @node_id = ''
set @level = 1
set @parent_list = ''
if isnull(@parent_id, '') <> ''
begin
	select @parent = system_object_id, @level = system_object_level + 1,
		@parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
	from system_object
	where system_object_type = 1 and system_object_id = @parent_id
	if @parent is null
	begin
		set @result = 1
		return
	end
end
if ltrim(isnull(@name, '')) = '' or exists (select 1 from system_object where system_object_name = @name
	and (parent_object_id = @parent or @parent is null and parent_object_id is null))
begin
	set @result = 2
	return
end
set @node_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list, description)
values (@node_id, @name, 1, @level, @parent, @parent_list, @description)
update system_object_version set version = version + 1
set @result = 0
GO

-- A new node takes the place of the object @from, which moves under it with everything below it.
create procedure upInsertNodeAbove
	@result int output,
	@node_id varchar(50) output,
	@from varchar(50),
	@name nvarchar(100),
	@description nvarchar(500)
as
set nocount on
declare @parent varchar(50), @level int, @parent_list varchar(2000)
select @parent = parent_object_id, @level = system_object_level, @parent_list = parent_list
from system_object
where system_object_id = @from
set @node_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list, description)
values (@node_id, @name, 1, @level, @parent, @parent_list, @description)
update system_object set parent_object_id = @node_id, system_object_level = system_object_level + 1,
	parent_list = case when parent_list = '' then @node_id else @node_id + ',' + parent_list end
where system_object_id = @from
update system_object set system_object_level = system_object_level + 1,
	parent_list = replace(parent_list, @from, @from + ',' + @node_id)
where parent_list like '%' + @from + '%'
update system_object_version set version = version + 1
set @result = 0
GO

-- @result: 0 done, 1 name already used beside it.
create procedure upUpdateNode
	@result int output,
	@node_id varchar(50),
	@name nvarchar(100),
	@description nvarchar(500)
as
set nocount on
if exists (select 1 from system_object o, system_object n where n.system_object_id = @node_id and o.system_object_id <> @node_id
	and o.system_object_name = @name and (o.parent_object_id = n.parent_object_id or o.parent_object_id is null and n.parent_object_id is null))
begin
	set @result = 1
	return
end
update system_object set system_object_name = @name, description = @description where system_object_id = @node_id
update system_object_version set version = version + 1
set @result = 0
GO

-- @result: 0 done, 1 unknown node, 2 the node still has children.
create procedure upDeleteNode
	@result int output,
	@node_id varchar(50)
as
set nocount on
if not exists (select 1 from system_object where system_object_id = @node_id and system_object_type = 1)
begin
	set @result = 1
	return
end
if exists (select 1 from system_object where parent_object_id = @node_id)
begin
	set @result = 2
	return
end
delete from system_contact where system_object_id = @node_id
delete from user_rights where system_object_id = @node_id
delete from alarm_limit where system_object_id = @node_id
delete from system_object where system_object_id = @node_id
update system_object_version set version = version + 1
set @result = 0
GO

-- A node is visible to a user who has rights on it or on anything below it. Sets the flag on the
-- node's rows and on its ancestors' rows.
create procedure upUpdateEntityVisibleRight
	@object_id varchar(50)
as
set nocount on
declare @parent_list varchar(2000)
set @parent_list = ''
select @parent_list = parent_list from system_object where system_object_id = @object_id
update user_rights set visible = case when rights > 0 or exists (select 1 from user_rights r
		inner join system_object o on o.system_object_id = r.system_object_id
		where r.users_id = user_rights.users_id and r.rights > 0 and o.parent_list like '%' + user_rights.system_object_id + '%')
	then 1 else 0 end
where system_object_id = @object_id or system_object_id <> '' and charindex(system_object_id, @parent_list) > 0
GO

-- Contacts of a node, or of the system for ''. type: 1 contact, 2 notification, 3 quarterly-report
-- recipient. sms_email is the carrier's gateway, a template in which "number@" stands for the cell
-- number.
create procedure upListSystemContact
	@object_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, isnull(c.gateway, '') sms_email, u.telephone, u.cell_phone,
	u.pager_number, sc.type, sc.msg_type, sc.warning_only
from system_contact sc
inner join users u on u.users_id = sc.users_id
left join mobile_carrier c on c.carrier_id = u.mobile_carrier_id
where sc.system_object_id = isnull(@object_id, '')
order by sc.type, u.users_name
GO

-- For each contact type, the enabled users who are not yet that kind of contact of the object.
create procedure upListNotSystemContact
	@object_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, u.telephone, u.cell_phone, u.pager_number, t.type,
	cast(0 as bit) warning_only
from users u
cross join (select 1 type union all select 2 union all select 3) t
where u.state = 1 and u.users_number <> 'system'
	and not exists (select 1 from system_contact sc where sc.system_object_id = isnull(@object_id, '')
		and sc.users_id = u.users_id and sc.type = t.type)
order by t.type, u.users_name
GO

-- @result 1: the user is already this kind of contact of the object.
create procedure upInsertSystemContact
	@result int output,
	@object_id varchar(50),
	@users_id varchar(50),
	@type int,
	@msg_type int,
	@warning_only bit
as
set nocount on
if exists (select 1 from system_contact where system_object_id = isnull(@object_id, '') and users_id = @users_id and type = @type)
begin
	set @result = 1
	return
end
insert into system_contact (system_object_id, users_id, type, msg_type, warning_only)
values (isnull(@object_id, ''), @users_id, @type, @msg_type, @warning_only)
set @result = 0
GO

create procedure upDeleteSystemContact
	@object_id varchar(50),
	@users_id varchar(50),
	@type int
as
set nocount on
delete from system_contact where system_object_id = isnull(@object_id, '') and users_id = @users_id and type = @type
GO

-- Any object by id (the site pages read their site's own row through it as well).
create procedure upQueryNode
	@node_id varchar(50)
as
set nocount on
select system_object_id, system_object_name, parent_object_id, system_object_level, system_object_type, alarm_state,
	number_of_alarm, number_of_warning, number_of_acknowledged, parent_list, description, serial_number
from system_object
where system_object_id = @node_id
GO

-- The number of objects right under the object.
create procedure upCheckChildren
	@result int output,
	@object_id varchar(50)
as
set nocount on
select @result = count(1) from system_object where parent_object_id = @object_id
GO

-- Sets the user's rights mask on the object ('' is the system).
create procedure upUpdateAccessRight
	@users_id varchar(50),
	@system_object_level int,
	@system_object_id varchar(50),
	@rights int
as
set nocount on
if exists (select 1 from user_rights where users_id = @users_id
	and (system_object_id = @system_object_id or isnull(@system_object_id, '') = '' and system_object_id is null))
	update user_rights set rights = @rights, visible = case when @rights > 0 then 1 else 0 end
	where users_id = @users_id
		and (system_object_id = @system_object_id or isnull(@system_object_id, '') = '' and system_object_id is null)
else
	insert into user_rights (user_rights_id, users_id, system_object_level, system_object_id, rights, visible)
	values (newid(), @users_id, @system_object_level, nullif(@system_object_id, ''), @rights,
		case when @rights > 0 then 1 else 0 end)
GO

-- The rights mask of the user on the object, as upCheckAccessRight works it out.
create procedure GetAccessRight
	@rights int output,
	@system_object_id varchar(50),
	@users_id varchar(50)
as
set nocount on
exec upCheckAccessRight @users_id, 0, @system_object_id, @rights output
GO
