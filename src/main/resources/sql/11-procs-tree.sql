-- The object tree, access rights and the system overview.
-- Top-level objects have no parent_object_id; parent_list holds the ancestors' ids, nearest first,
-- separated by commas. A user sees every object when no user is given or the user is a
-- supervisor; otherwise a node (type 1) whose user_rights row is visible, a site (type 2) whose
-- row grants rights, and everything below a site that the user sees.

create procedure upListSubObject
	@node_id varchar(50),
	@user_id varchar(50)
as
set nocount on
declare @all int
set @all = 0
if isnull(@user_id, '') = '' or exists (select 1 from users where users_id = @user_id and supervisor = 1)
	set @all = 1
select o.system_object_id, o.system_object_name, o.parent_object_id, o.parent_list, o.system_object_type, o.system_object_level,
	o.alarm_state, o.number_of_alarm, o.number_of_warning
from system_object o
left join string_location sl on sl.location_id = o.system_object_id
where (o.parent_object_id = @node_id or isnull(@node_id, '') = '' and isnull(o.parent_object_id, '') = '')
	and (@all = 1 or o.system_object_type > 2
		or exists (select 1 from user_rights ur where ur.users_id = @user_id and ur.system_object_id = o.system_object_id
			and (o.system_object_type = 1 and ur.visible = 1 or o.system_object_type = 2 and ur.rights > 0)))
order by o.system_object_type, sl.sequence_number, o.system_object_name
GO

-- The same children, for the overview lists.
create procedure upGetSubList
	@parent_id varchar(50),
	@users_id varchar(50)
as
set nocount on
declare @all int
set @all = 0
if isnull(@users_id, '') = '' or exists (select 1 from users where users_id = @users_id and supervisor = 1)
	set @all = 1
select o.system_object_id, o.system_object_name, o.alarm_state, o.system_object_type, o.number_of_alarm, o.number_of_warning,
	o.number_of_acknowledged, o.serial_number
from system_object o
left join string_location sl on sl.location_id = o.system_object_id
where (o.parent_object_id = @parent_id or isnull(@parent_id, '') = '' and isnull(o.parent_object_id, '') = '')
	and (@all = 1 or o.system_object_type > 2
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = o.system_object_id
			and (o.system_object_type = 1 and ur.visible = 1 or o.system_object_type = 2 and ur.rights > 0)))
order by o.system_object_type, sl.sequence_number, o.system_object_name
GO

create procedure upQuerySystemObject
	@object_id varchar(50)
as
set nocount on
select system_object_id, system_object_name, parent_object_id, parent_list, system_object_type, system_object_level, alarm_state
from system_object
where system_object_id = @object_id
GO

-- Every object below the node, at any depth.
create procedure upListAllSubObject
	@node_id varchar(50)
as
set nocount on
select system_object_id, system_object_name, parent_object_id, system_object_type, system_object_level, alarm_state
from system_object
where parent_list like '%' + @node_id + '%'
order by system_object_level, system_object_name
GO

-- The site that holds the object, the object itself if it is a site; '' above the sites.
create procedure upGetMySiteId
	@site_id varchar(50) output,
	@object_id varchar(50)
as
set nocount on
set @site_id = ''
select @site_id = s.system_object_id
from system_object o
inner join system_object s on s.system_object_type = 2
	and (s.system_object_id = o.system_object_id or o.parent_list like '%' + s.system_object_id + '%')
where o.system_object_id = @object_id
GO

-- The rights mask of the user on the object (no object: the system). A supervisor has every
-- right; otherwise the object's own row counts, else the nearest ancestor's, else the system row.
create procedure upCheckAccessRight
	@users_id varchar(50),
	@system_object_level int,
	@system_object_id varchar(50),
	@rights int output
as
set nocount on
declare @parent_list varchar(2000)
set @rights = 31
if exists (select 1 from users where users_id = @users_id and supervisor = 1)
	return
set @rights = 0
select @rights = rights from user_rights where users_id = @users_id and system_object_id is null
if isnull(@system_object_id, '') = ''
	return
if exists (select 1 from user_rights where users_id = @users_id and system_object_id = @system_object_id)
begin
	select @rights = rights from user_rights where users_id = @users_id and system_object_id = @system_object_id
	return
end
set @parent_list = ''
select @parent_list = parent_list from system_object where system_object_id = @system_object_id
if exists (select 1 from user_rights where users_id = @users_id and system_object_id <> '' and charindex(system_object_id, @parent_list) > 0)
	set @rights = (select top 1 rights from user_rights
		where users_id = @users_id and system_object_id <> '' and charindex(system_object_id, @parent_list) > 0
		order by charindex(system_object_id, @parent_list))
GO

-- The rights rows on the object (no object: the system rows).
create procedure upListAccessRightByObject
	@system_object_id varchar(50)
as
set nocount on
select ur.user_rights_id, ur.users_id, u.users_name, u.users_number, ur.system_object_id, ur.system_object_level,
	u.administrator, u.supervisor, ur.rights
from user_rights ur
inner join users u on u.users_id = ur.users_id
where ur.system_object_id = @system_object_id or isnull(@system_object_id, '') = '' and ur.system_object_id is null
order by u.users_name
GO

create procedure upGetSimpleUserList
as
set nocount on
select users_id, users_name, users_number, administrator, supervisor
from users
order by users_name
GO

-- The countries of the sites that the user sees.
create procedure upListSiteCountry
	@users_id varchar(50)
as
set nocount on
select distinct s.country
from site s
where isnull(s.country, '') <> ''
	and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = s.site_id and ur.rights > 0))
order by s.country
GO

-- The plants of the system overview: every string system below the given object (all of them for '').
create procedure upListSSInSystem
	@system_id varchar(50)
as
set nocount on
select ss.string_system_id, ss.string_system_name, o.alarm_state, o.number_of_alarm, o.number_of_warning,
	o.number_of_acknowledged, ss.secondary_id
from string_system ss
join system_object o on o.system_object_id = ss.string_system_id
where isnull(@system_id, '') = '' or o.parent_list like '%' + @system_id + '%'
order by ss.string_system_name
GO
