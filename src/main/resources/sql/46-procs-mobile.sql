-- The mobile interface (/mobile): its readings, items in use, discharge events and alerts.
-- A discharge event's batch id is the device's short batch id, alone or followed by '-' and the
-- event's level and number.

-- Every object of the tree below the system, with its alarm counts.
create procedure upListChildrens
as
set nocount on
select system_object_id, system_object_name, parent_object_id, alarm_state, number_of_acknowledged, number_of_alarm,
	number_of_warning, system_object_type
from system_object
where system_object_type > 0
order by system_object_level, system_object_name
GO

-- The items of one level (2 string, 3 battery) and type.

-- The items of one level that the object, or an object below it, has readings of.
create procedure upListMeasurementItemInUse
	@object_id varchar(50),
	@applicable_to int,
	@language varchar(10)
as
set nocount on
select i.item_id, null title, i.item_name, i.unit
from measurement_item i
where i.applicable_to = @applicable_to and exists (select 1 from measurements m
	inner join system_object o on o.system_object_id = m.system_object_id
	where m.item_id = i.item_id and (o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0))
order by i.item_id
GO

-- The items in the last readings of the string's batteries.

-- The object's readings of one item from the start day to the end day, both whole.

-- The events of a string at one level, newest first.

create procedure upListStringDischargeEvent
	@string_id varchar(50)
as
set nocount on
select e.batch_id, e.start_date_time, e.end_date_time, st.site_name, ss.string_system_name
from discharge_event e
inner join string s on s.string_id = e.string_id
inner join string_system ss on ss.string_system_id = s.string_system_id
inner join site st on st.site_id = ss.site_id
where e.string_id = @string_id
order by e.start_date_time desc
GO

-- The events under the object (of the given level) that the user has not seen yet; listing
-- them marks them seen.
create procedure upListNewDischargeEvent
	@object_id varchar(50),
	@user_id varchar(50),
	@object_level varchar(10)
as
set nocount on
select e.batch_id event_batch_id, e.start_date_time, e.end_date_time, st.site_name, ss.string_system_name
from discharge_event e
inner join system_object o on o.system_object_id = e.string_id
inner join string s on s.string_id = e.string_id
inner join string_system ss on ss.string_system_id = s.string_system_id
inner join site st on st.site_id = ss.site_id
where (o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0)
	and not exists (select 1 from discharge_event_user r where r.batch_id = e.batch_id and r.users_id = @user_id)
order by e.start_date_time desc
insert into discharge_event_user (batch_id, users_id)
select e.batch_id, @user_id
from discharge_event e
inner join system_object o on o.system_object_id = e.string_id
where (o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0)
	and not exists (select 1 from discharge_event_user r where r.batch_id = e.batch_id and r.users_id = @user_id)
GO

-- The twenty newest events of the strings that the user may read.
create procedure upListRecentDischargeEvent
	@user_id varchar(50)
as
set nocount on
select top 20 e.batch_id event_batch_id, e.start_date_time, e.end_date_time, st.site_name, ss.string_system_name
from discharge_event e
inner join string s on s.string_id = e.string_id
inner join string_system ss on ss.string_system_id = s.string_system_id
inner join site st on st.site_id = ss.site_id
where exists (select 1 from users where users_id = @user_id and supervisor = 1)
	or exists (select 1 from user_rights r where r.users_id = @user_id and r.system_object_id = st.site_id and r.rights > 0)
order by e.start_date_time desc
GO

-- The events under the object that no user has seen yet.
create procedure upCountNewDischargeEvent
	@count int output,
	@object_id varchar(50),
	@object_level varchar(10)
as
set nocount on
select @count = count(*)
from discharge_event e
inner join system_object o on o.system_object_id = e.string_id
where (o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0)
	and not exists (select 1 from discharge_event_user r where r.batch_id = e.batch_id)
GO

-- The events under the object that the user has not seen yet.
create procedure upCountNewDischargeEventByObjectAlone
	@count int output,
	@object_id varchar(50),
	@user_id varchar(50)
as
set nocount on
select @count = count(*)
from discharge_event e
inner join system_object o on o.system_object_id = e.string_id
where (o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0)
	and not exists (select 1 from discharge_event_user r where r.batch_id = e.batch_id and r.users_id = @user_id)
GO

create procedure upListDischargeStringByBatchId
	@short_batch_id varchar(100)
as
set nocount on
select distinct s.string_id, s.string_name
from discharge_event e
inner join string s on s.string_id = e.string_id
where e.batch_id = @short_batch_id or e.batch_id like @short_batch_id + '-%'
GO

-- The curve of one item of the object in the events of the short batch id.
create procedure upListMeasurementDischargeUsingShortBatchId
	@object_id varchar(50),
	@short_batch_id varchar(100),
	@item_id int
as
set nocount on
select measure_index, value, item_id, measure_date
from measurements_discharge
where system_object_id = @object_id and item_id = @item_id
	and (batch_id = @short_batch_id or batch_id like @short_batch_id + '-%')
order by measure_index
GO

-- The active alerts of the object and below (all objects for ''), that the user may read:
-- @type -1 warnings, -2 alarms, -3 both.
create procedure upListAlarmByObjectForMobile
	@user_id varchar(50),
	@object_id varchar(50),
	@type int,
	@language varchar(10)
as
set nocount on
select a.alarm_id, a.alarm_type_id, null alarm_type_title, t.alarm_type_name, null item_title, i.item_name, a.system_object_id,
	o.system_object_type, a.alarm_time
from alarm a
inner join system_object o on o.system_object_id = a.system_object_id
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
left join measurement_item i on i.item_id = a.item_id
where a.active = 1
	and (isnull(@object_id, '') = '' or o.system_object_id = @object_id or charindex(@object_id, o.parent_list) > 0)
	and (@type = -3 or @type = -1 and a.alert_type in (2, 3) or @type = -2 and isnull(a.alert_type, 0) not in (2, 3))
	and (exists (select 1 from users where users_id = @user_id and supervisor = 1)
		or exists (select 1 from user_rights r where r.users_id = @user_id and r.rights > 0
			and (r.system_object_id = o.system_object_id or charindex(r.system_object_id, o.parent_list) > 0)))
order by a.alarm_time desc
GO

-- The names of the site, plant and string that hold the object (or are it), and the number of its
-- battery; '' where there is none.
create procedure upGetParentNames
	@site_name nvarchar(200) output,
	@plant_name nvarchar(200) output,
	@string_name nvarchar(200) output,
	@battery_number varchar(10) output,
	@object_id varchar(50)
as
set nocount on
declare @list varchar(2000)
select @list = system_object_id + ',' + parent_list from system_object where system_object_id = @object_id
set @site_name = ''
set @plant_name = ''
set @string_name = ''
set @battery_number = ''
select @site_name = system_object_name from system_object where system_object_type = 2 and charindex(system_object_id, @list) > 0
select @plant_name = system_object_name from system_object where system_object_type = 3 and charindex(system_object_id, @list) > 0
select @string_name = system_object_name from system_object where system_object_type = 4 and charindex(system_object_id, @list) > 0
select @battery_number = cast(sequence_number as varchar(10)) from string_location where location_id = @object_id
GO
