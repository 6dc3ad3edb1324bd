-- Alarms and events: the alarm lists of the objects and the system, acknowledging, the active
-- alerts and their snoozes, the event log.

-- Alarms of the object and everything below it ('' for the whole system). @type: -3 all, -1 the
-- warnings, -2 the alarms, else one alarm type. @state: 0 all, 1 acknowledged, 2 not. @active: 0
-- all, 1 the active alarms, 2 the history (ended ones). @item: 0 all. Dates yyyy-MM-dd, '' for no
-- bound; the end day counts whole. Alarms (red) are the limit alarms whose type mod 8 is 0 or 6
-- and the hardware and external alarms (3100 and up). Newest first.
create procedure upListAlarmByObject
	@object_id varchar(50),
	@type int,
	@state int,
	@active int,
	@item int,
	@start_date varchar(30),
	@end_date varchar(30),
	@language varchar(10)
as
set nocount on
select a.alarm_id, a.alarm_type_id, null alarm_type_title, t.alarm_type_name, a.system_object_id, o.system_object_level,
	a.alarm_time, a.measurement_id, a.acknowledged_user_id users_id, u.users_name, a.acknowledged, a.acknowledged_user_id,
	u.users_name acknowledged_user_name, a.limit_type, a.item_id, null item_title, mi.item_name, a.active, a.acknowledged_time,
	a.alarm_description, isnull(a.comment, '') comment, o.system_object_type, s.snooze_days, s.snooze_date, isnull(s.snooze_enabled, 0) snooze_enabled,
	a.alert_type
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
inner join system_object o on o.system_object_id = a.system_object_id
left join measurement_item mi on mi.item_id = a.item_id
left join users u on u.users_id = a.acknowledged_user_id
left join alarm_snooze s on s.system_object_id = a.system_object_id and s.item_id = a.item_id and s.alarm_type_id = a.alarm_type_id
where (isnull(@object_id, '') = '' or o.system_object_id = @object_id or o.parent_list like '%' + @object_id + '%')
	and (@type = -3
		or @type = -2 and (a.alarm_type_id >= 3100 or a.alarm_type_id <= 22 and a.alarm_type_id % 8 in (0, 6))
		or @type = -1 and not (a.alarm_type_id >= 3100 or a.alarm_type_id <= 22 and a.alarm_type_id % 8 in (0, 6))
		or a.alarm_type_id = @type)
	and (@state = 0 or @state = 1 and a.acknowledged = 1 or @state = 2 and a.acknowledged = 0)
	and (@active = 0 or @active = 1 and a.active = 1 or @active = 2 and a.active = 0)
	and (@item = 0 or a.item_id = @item)
	and (isnull(@start_date, '') = '' or a.alarm_time >= cast(@start_date as datetime))
	and (isnull(@end_date, '') = '' or a.alarm_time < cast(@end_date as datetime) + 1)
order by a.alarm_time desc
GO

create procedure upGetAlarmTypeName
	@name nvarchar(100) output,
	@alarm_type_id int,
	@language varchar(10)
as
set nocount on
set @name = isnull((select alarm_type_name from alarm_type where alarm_type_id = @alarm_type_id), '')
GO

-- With the event "Alarm acknowledged" (34) on the alarm's object.
create procedure upAcknowledgeAlarm
	@alarm_id varchar(50),
	@user_id varchar(50),
	@comment nvarchar(1000)
as
set nocount on
declare @object_id varchar(50)
select @object_id = system_object_id from alarm where alarm_id = @alarm_id
update alarm set acknowledged = 1, acknowledged_time = getdate(), acknowledged_user_id = @user_id, comment = @comment
where alarm_id = @alarm_id
insert into event (event_id, event_type_id, system_object_id, system_object_level, event_time, by_users_id, acknowledged, event_description)
select newid(), 34, a.system_object_id, o.system_object_type, getdate(), @user_id, 0,
	'Alarm acknowledged: ' + isnull(a.alarm_description, t.alarm_type_name) + case when isnull(@comment, '') = '' then '' else ' (' + @comment + ')' end
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
inner join system_object o on o.system_object_id = a.system_object_id
where a.alarm_id = @alarm_id
exec upUpdateAlarm @object_id, -1
GO

-- Snoozes the alert of the item and alarm type on the object for @days days from now.
create procedure upUpdateAlarmSnooze
	@object_id varchar(50),
	@item_id varchar(20),
	@alarm_type_id varchar(20),
	@days int
as
set nocount on
delete from alarm_snooze where system_object_id = @object_id and item_id = cast(@item_id as int)
	and alarm_type_id = cast(@alarm_type_id as int)
insert into alarm_snooze (system_object_id, item_id, alarm_type_id, snooze_days, snooze_date, snooze_enabled)
values (@object_id, cast(@item_id as int), cast(@alarm_type_id as int), @days, getdate(), 1)
GO

-- The event types, for the event log's choice.
create procedure upGetEventTypeList
	@object_level varchar(10),
	@language varchar(10)
as
set nocount on
select event_type_id, event_type_name, cast(null as nvarchar(100)) title
from event_type
order by event_type_id
GO

create procedure upGetEventTypeName
	@name nvarchar(100) output,
	@event_type_id int,
	@language varchar(10)
as
set nocount on
set @name = isnull((select event_type_name from event_type where event_type_id = @event_type_id), '')
GO

-- Events of the object and everything below it ('' for the whole system), by user ('' or -1:
-- anyone), of a type (-1: all), acknowledged or not (@state 0: all, 1, 2), between the days
-- (yyyy-MM-dd, the end day whole). Newest first.
create procedure upListEventByUserAndObject
	@object_id varchar(50),
	@to_user_id varchar(50),
	@by_user_id varchar(50),
	@type int,
	@state int,
	@start_date varchar(30),
	@end_date varchar(30),
	@language varchar(10)
as
set nocount on
select e.event_id, e.event_type_id, null title, t.event_type_name, e.system_object_id, e.system_object_level, e.event_time,
	e.measurement_id, e.to_users_id, tu.users_name to_users_name, e.by_users_id, b.users_name by_users_name, e.acknowledged,
	convert(varchar(30), e.acknowledged_time, 120) acknowledged_time, e.event_description
from event e
left join event_type t on t.event_type_id = e.event_type_id
left join system_object o on o.system_object_id = e.system_object_id
left join users b on b.users_id = e.by_users_id
left join users tu on tu.users_id = e.to_users_id
where (isnull(@object_id, '') = '' or e.system_object_id = @object_id or o.parent_list like '%' + @object_id + '%')
	and (isnull(@to_user_id, '') in ('', '-1') or e.to_users_id = @to_user_id)
	and (isnull(@by_user_id, '') in ('', '-1') or e.by_users_id = @by_user_id)
	and (@type < 0 or e.event_type_id = @type)
	and (@state = 0 or @state = 1 and e.acknowledged = 1 or @state = 2 and e.acknowledged = 0)
	and (isnull(@start_date, '') = '' or e.event_time >= cast(@start_date as datetime))
	and (isnull(@end_date, '') = '' or e.event_time < cast(@end_date as datetime) + 1)
order by e.event_time desc
GO

-- The alarm types, for the report pages' choices (no translated titles are kept).
create procedure upGetAlarmTypeList
	@language varchar(10)
as
set nocount on
select alarm_type_id, alarm_type_name, cast(null as nvarchar(100)) title
from alarm_type
order by alarm_type_id
GO

-- The reading items of strings (applicable_to 2) and batteries (3).
create procedure upListStringAndBatteryMeasurementItem
	@users_id varchar(50),
	@language varchar(10)
as
set nocount on
select item_id, item_name
from measurement_item
where applicable_to in (2, 3)
order by item_id
GO

-- The items of one level (2 string, 3 battery) and type.
create procedure upListMeasurementItem
	@applicable_to int,
	@type int,
	@users_id varchar(50),
	@language varchar(10)
as
set nocount on
select item_id, item_name, unit, null title from measurement_item
where applicable_to = @applicable_to
	and (@type = 1 and type = 1 or @type = 2 and item_id in (select item_id from measurements_discharge))
order by item_id
GO
