-- Battery plants (string systems): a system_object of type 3 below its site, with its string_system
-- row under the same id. A plant's name and its secondary id (when given) are unique within its site.

create procedure upQueryStringSystem
	@string_system_id varchar(50)
as
set nocount on
select ss.string_system_id, ss.site_id, ss.string_system_name, isnull(ss.secondary_id, '') secondary_id, ss.room_number, ss.enclosure_type_id,
	et.enclosure_type_name, ss.battery_type_id, bt.battery_type_name, ss.rated_voltage, ss.rated_conductance, ss.rated_capacity,
	ss.number_of_location, (select count(*) from string s where s.string_system_id = ss.string_system_id) as number_of_string,
	ss.string_system_description, o.alarm_state, ss.test_interval, o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged,
	p.system_object_name as domain_name
from string_system ss
join system_object o on o.system_object_id = ss.string_system_id
left join system_object p on p.system_object_id = ss.site_id
left join enclosure_type et on et.enclosure_type_id = ss.enclosure_type_id
left join battery_type bt on bt.battery_type_id = ss.battery_type_id
where ss.string_system_id = @string_system_id
GO

-- @result: 0 done, 1 the name is empty or another plant of the site has it, 2 unknown site,
-- 3 another plant of the site has the secondary id.
create procedure upInsertStringSystem
	@result int output,
	@string_system_id varchar(50) output,
	@site_id varchar(50),
	@string_system_name nvarchar(100),
	@secondary_id varchar(50),
	@room_number nvarchar(50),
	@enclosure_type_id int,
	@battery_type_id int,
	@rated_voltage real,
	@rated_conductance real,
	@rated_capacity real,
	@number_of_location int,
	@number_of_string int,
	@test_interval int,
	@string_system_description nvarchar(500)
as
set nocount on
declare @level int, @parent_list varchar(2000)
set @string_system_id = ''
if isnull(@string_system_name, '') = '' or exists (select 1 from string_system where site_id = @site_id and string_system_name = @string_system_name)
begin
	set @result = 1
	return
end
select @level = system_object_level + 1,
	@parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
from system_object
where system_object_id = @site_id and system_object_type = 2
if @level is null
begin
	set @result = 2
	return
end
if isnull(@secondary_id, '') <> '' and exists (select 1 from string_system where site_id = @site_id and secondary_id = @secondary_id)
begin
	set @result = 3
	return
end
set @string_system_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list, description)
values (@string_system_id, @string_system_name, 3, @level, @site_id, @parent_list, @string_system_description)
insert into string_system (string_system_id, site_id, string_system_name, secondary_id, room_number, string_system_description,
	enclosure_type_id, battery_type_id, rated_voltage, rated_conductance, rated_capacity, number_of_location, number_of_string,
	test_interval)
values (@string_system_id, @site_id, @string_system_name, @secondary_id, @room_number, @string_system_description,
	@enclosure_type_id, @battery_type_id, @rated_voltage, @rated_conductance, @rated_capacity, @number_of_location, @number_of_string,
	@test_interval)
update system_object_version set version = version + 1
set @result = 0
GO

-- @result as upInsertStringSystem. The plant stays at its site.
create procedure upUpdateStringSystem
	@result int output,
	@string_system_id varchar(50),
	@site_id varchar(50),
	@string_system_name nvarchar(100),
	@secondary_id varchar(50),
	@room_number nvarchar(50),
	@enclosure_type_id int,
	@battery_type_id int,
	@rated_voltage real,
	@rated_conductance real,
	@rated_capacity real,
	@number_of_location int,
	@number_of_string int,
	@test_interval int,
	@string_system_description nvarchar(500)
as
set nocount on
if isnull(@string_system_name, '') = '' or exists (select 1 from string_system where site_id = @site_id
	and string_system_name = @string_system_name and string_system_id <> @string_system_id)
begin
	set @result = 1
	return
end
if not exists (select 1 from string_system where string_system_id = @string_system_id and site_id = @site_id)
begin
	set @result = 2
	return
end
if isnull(@secondary_id, '') <> '' and exists (select 1 from string_system where site_id = @site_id
	and secondary_id = @secondary_id and string_system_id <> @string_system_id)
begin
	set @result = 3
	return
end
update string_system set string_system_name = @string_system_name, secondary_id = @secondary_id, room_number = @room_number,
	string_system_description = @string_system_description, enclosure_type_id = @enclosure_type_id, battery_type_id = @battery_type_id,
	rated_voltage = @rated_voltage, rated_conductance = @rated_conductance, rated_capacity = @rated_capacity,
	number_of_location = @number_of_location, number_of_string = @number_of_string, test_interval = @test_interval
where string_system_id = @string_system_id
update system_object set system_object_name = @string_system_name, description = @string_system_description
where system_object_id = @string_system_id
update system_object_version set version = version + 1
set @result = 0
GO

-- @result: 0 done, 1 the plant still has strings (nothing is deleted).
create procedure upDeleteStringSystem
	@result int output,
	@string_system_id varchar(50)
as
set nocount on
if exists (select 1 from string where string_system_id = @string_system_id)
begin
	set @result = 1
	return
end
delete from system_contact where system_object_id = @string_system_id
delete from user_rights where system_object_id = @string_system_id
delete from alarm_limit where system_object_id = @string_system_id
delete from alarm where system_object_id = @string_system_id
delete from string_system_discharge_event where string_system_id = @string_system_id
delete from string_system where string_system_id = @string_system_id
delete from system_object where system_object_id = @string_system_id
update system_object_version set version = version + 1
set @result = 0
GO

-- Contacts of a plant. type: 1 contact, 2 notification. sms_email is the carrier's gateway, a template
-- in which "number@" stands for the cell number.
create procedure upListStringSystemContact
	@string_system_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, isnull(c.gateway, '') sms_email, u.telephone, u.cell_phone,
	u.pager_number, sc.type, sc.msg_type, sc.warning_only
from system_contact sc
inner join users u on u.users_id = sc.users_id
left join mobile_carrier c on c.carrier_id = u.mobile_carrier_id
where sc.system_object_id = @string_system_id
order by sc.type, u.users_name
GO

-- For each contact type, the enabled users who are not yet that kind of contact of the plant.
create procedure upListNotStringSystemContact
	@string_system_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, u.telephone, u.cell_phone, u.pager_number, t.type,
	cast(0 as bit) warning_only
from users u
cross join (select 1 type union all select 2) t
where u.state = 1 and u.users_number <> 'system'
	and not exists (select 1 from system_contact sc where sc.system_object_id = @string_system_id and sc.users_id = u.users_id
		and sc.type = t.type)
order by t.type, u.users_name
GO

-- @result 1: the user is already this kind of contact of the plant.
create procedure upInsertStringSystemContact
	@result int output,
	@string_system_id varchar(50),
	@users_id varchar(50),
	@type int,
	@msg_type int,
	@warning_only bit
as
set nocount on
if exists (select 1 from system_contact where system_object_id = @string_system_id and users_id = @users_id and type = @type)
begin
	set @result = 1
	return
end
insert into system_contact (system_object_id, users_id, type, msg_type, warning_only)
values (@string_system_id, @users_id, @type, @msg_type, @warning_only)
set @result = 0
GO

create procedure upDeleteStringSystemContact
	@string_system_id varchar(50),
	@users_id varchar(50),
	@type int
as
set nocount on
delete from system_contact where system_object_id = @string_system_id and users_id = @users_id and type = @type
GO

-- The string pages call this too.
create procedure upGetParentObjectID
	@parent_id varchar(50) output,
	@object_id varchar(50)
as
set nocount on
set @parent_id = ''
select @parent_id = isnull(parent_object_id, '') from system_object where system_object_id = @object_id
GO
