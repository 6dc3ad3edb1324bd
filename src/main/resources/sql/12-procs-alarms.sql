-- Alarm states of the objects, and what the background threads check: dead BCUs, silent sensors,
-- overdue handheld tests and ended snoozes.
-- Alarms (red): limit alarm types whose alert is a high or low alarm (type mod 8 is 0 or 6) and
-- the hardware and external alarms (3100 and up); every other active alarm is a warning.

-- Recounts the active alarms, warnings and acknowledged alarms of the object and everything
-- below it, and sets its state from them. @flag 1: the object only; -1: the object and its
-- ancestors; 0: the object, its ancestors and its descendants.
create procedure upUpdateAlarm
	@object_id varchar(50),
	@flag int
as
set nocount on
declare @parent_list varchar(2000)
set @parent_list = ''
select @parent_list = parent_list from system_object where system_object_id = @object_id
update system_object set
	number_of_alarm = (select count(1) from alarm a
		inner join system_object d on d.system_object_id = a.system_object_id
		where a.active = 1
			and (d.system_object_id = system_object.system_object_id or d.parent_list like '%' + system_object.system_object_id + '%')
			and (a.alarm_type_id >= 3100 or a.alarm_type_id <= 22 and a.alarm_type_id % 8 in (0, 6))),
	number_of_warning = (select count(1) from alarm a
		inner join system_object d on d.system_object_id = a.system_object_id
		where a.active = 1
			and (d.system_object_id = system_object.system_object_id or d.parent_list like '%' + system_object.system_object_id + '%')
			and not (a.alarm_type_id >= 3100 or a.alarm_type_id <= 22 and a.alarm_type_id % 8 in (0, 6))),
	number_of_acknowledged = (select count(1) from alarm a
		inner join system_object d on d.system_object_id = a.system_object_id
		where a.active = 1 and a.acknowledged = 1
			and (d.system_object_id = system_object.system_object_id or d.parent_list like '%' + system_object.system_object_id + '%'))
where system_object_id = @object_id
	or @flag <= 0 and @parent_list like '%' + system_object_id + '%'
	or @flag = 0 and parent_list like '%' + @object_id + '%'
update system_object set
	alarm_state = case when number_of_alarm > 0 then 2 when number_of_warning > 0 then 1 else 0 end
where system_object_id = @object_id
	or @flag <= 0 and @parent_list like '%' + system_object_id + '%'
	or @flag = 0 and parent_list like '%' + @object_id + '%'
GO

-- The newest active alarm of the type on the object; '' when there is none. The threads pass ''
-- for the flag, which no alarm stores.
create procedure upCheckActiveAlarm
	@alarm_id varchar(50) output,
	@object_id varchar(50),
	@alarm_type_id int,
	@flag varchar(50)
as
set nocount on
set @alarm_id = isnull((select top 1 alarm_id from alarm
	where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1
	order by alarm_time desc), '')
GO

-- Raises alarm type @alarm_type_id on the object and returns the new alarm's id; '' when the object
-- is unknown or the alarm is already active. Each upCreate*Alarm below raises its own type with it.
create procedure upRaiseAlarm
	@alarm_id varchar(50) output,
	@object_id varchar(50),
	@alarm_type_id int,
	@operating_state int
as
set nocount on
set @alarm_id = ''
if not exists (select 1 from system_object where system_object_id = @object_id)
	or exists (select 1 from alarm where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1)
	return
set @alarm_id = newid()
insert into alarm (alarm_id, system_object_id, alarm_type_id, item_id, active, alarm_time, operating_state, acknowledged)
values (@alarm_id, @object_id, @alarm_type_id, 0, 1, getdate(), @operating_state, 0)
exec upUpdateAlarm @object_id, -1
GO

create procedure upCreateBadBcuAlarm
	@alarm_id varchar(50) output,
	@string_system_id varchar(50)
as
exec upRaiseAlarm @alarm_id output, @string_system_id, 32, null
GO

create procedure upCreateBadSensorAlarm
	@alarm_id varchar(50) output,
	@location_id varchar(50),
	@operating_state int,
	@flag varchar(50)
as
exec upRaiseAlarm @alarm_id output, @location_id, 31, @operating_state
GO

create procedure upCreateTesterAlarm
	@alarm_id varchar(50) output,
	@string_id varchar(50)
as
exec upRaiseAlarm @alarm_id output, @string_id, 34, null
GO

-- The data sources (site serial number ` string system name) of the battery plants none of whose
-- batteries has uploaded within the data source's VT interval (minutes) plus a day, the same
-- wait as for a single sensor.
create procedure upListBadBcu
as
set nocount on
select ds.site_serial_number + '`' + ds.string_system_name
from data_source ds
inner join site s on s.serial_number = ds.site_serial_number
inner join string_system ss on ss.site_id = s.site_id and ss.string_system_name = ds.string_system_name
where exists (select 1 from string st
		inner join string_location sl on sl.string_id = st.string_id
		where st.string_system_id = ss.string_system_id)
	and not exists (select 1 from string st
		inner join string_location sl on sl.string_id = st.string_id
		where st.string_system_id = ss.string_system_id
			and sl.last_upload_date > dateadd(mi, -(convert(int, isnull(nullif(ds.vt_interval, ''), '0')) + 1440), getdate()))
order by ds.site_serial_number, ds.string_system_name
GO

-- The site with the serial number, its battery plant with the name and the plant's first string;
-- '' for what is not found.
create procedure upGetStringInfoBySiteSerialNumberAndName
	@site_id varchar(50) output,
	@site_name nvarchar(100) output,
	@string_system_id varchar(50) output,
	@string_id varchar(50) output,
	@string_name nvarchar(100) output,
	@site_serial_number varchar(50),
	@string_system_name nvarchar(100)
as
set nocount on
set @site_id = ''
set @site_name = ''
set @string_system_id = ''
set @string_id = ''
set @string_name = ''
select @site_id = site_id, @site_name = site_name from site where serial_number = @site_serial_number
if @site_id = ''
	return
select @string_system_id = string_system_id from string_system where site_id = @site_id and string_system_name = @string_system_name
if @string_system_id = ''
	return
set @string_id = isnull((select top 1 string_id from string where string_system_id = @string_system_id order by string_name), '')
select @string_name = string_name from string where string_id = @string_id
GO

-- '' when there is no such battery plant.
create procedure upGetStringSystemIdByNameAndSiteSerialNumber
	@string_system_id varchar(50) output,
	@site_serial_number varchar(50),
	@string_system_name nvarchar(100)
as
set nocount on
set @string_system_id = ''
select @string_system_id = ss.string_system_id
from string_system ss
inner join site s on s.site_id = ss.site_id
where s.serial_number = @site_serial_number and ss.string_system_name = @string_system_name
GO

-- The strings whose last handheld test is older than their test interval in days (the plant's
-- interval where the string has none).
create procedure upListStringTesterDataTimeout
as
set nocount on
select s.string_id
from string s
inner join string_system ss on ss.string_system_id = s.string_system_id
where s.last_measure_date is not null
	and case when s.test_interval > 0 then s.test_interval else ss.test_interval end > 0
	and dateadd(dd, case when s.test_interval > 0 then s.test_interval else ss.test_interval end, s.last_measure_date) < getdate()
order by s.string_id
GO

create procedure upCheckTesterWarningTimes
	@times int output,
	@string_id varchar(50)
as
set nocount on
set @times = 0
select @times = tester_no_report_times from string where string_id = @string_id
GO

create procedure upUpdateTesterWarningTimes
	@string_id varchar(50),
	@times int
as
set nocount on
update string set tester_no_report_times = @times where string_id = @string_id
GO

-- Ends the snoozes whose days have passed, with an event for each.
create procedure upCheckAlarmSnooze
as
set nocount on
declare @now datetime
set @now = getdate()
insert into event (event_id, event_type_id, system_object_id, system_object_level, event_time, by_users_id, acknowledged, event_description)
select newid(), 54, s.system_object_id, isnull(o.system_object_level, 0), @now, '00000000-0000-0000-0000-000000000000', 0, 'Alarm Snooze Ended'
from alarm_snooze s
left join system_object o on o.system_object_id = s.system_object_id
where s.snooze_enabled = 1 and dateadd(dd, s.snooze_days, s.snooze_date) <= @now
update alarm_snooze set snooze_enabled = 0
where snooze_enabled = 1 and dateadd(dd, snooze_days, snooze_date) <= @now
GO
