-- Measurements and charts: the readings of a string's batteries (measurements, with the latest one
-- of each location and item in last_measurements) and the discharge curves (measurements_discharge
-- under the events of discharge_event).

-- @type 1: the items of the readings; 2: the items that discharge curves hold.

-- The items of the string's latest readings.
create procedure upListLastMeasurementItem
	@string_id varchar(50)
as
set nocount on
select distinct lm.item_id
from last_measurements lm
inner join string_location l on l.location_id = lm.system_object_id
where l.string_id = @string_id
order by lm.item_id
GO

create procedure upQueryMeasurementItem
	@item_id int,
	@language varchar(10)
as
set nocount on
select item_id, null title, item_name, unit, type, applicable_to
from measurement_item
where item_id = @item_id
GO

-- The alert level that the reading raised: 0 none, 1 warning, 2 alarm.
create procedure upCheckMeasurementAlertState
	@alert_level int output,
	@measurement_id varchar(50)
as
set nocount on
set @alert_level = 0
select @alert_level = alert_level from measurements where measurement_id = @measurement_id
GO

-- The days on which the string's batteries have readings of the item, newest first.
create procedure upGetBatteryDate
	@string_id varchar(50),
	@item_id int
as
set nocount on
select distinct convert(datetime, convert(varchar(10), m.measure_date, 120)) measure_date
from measurements m inner join string_location l on l.location_id = m.system_object_id
where l.string_id = @string_id and m.item_id = @item_id
order by measure_date desc
GO

-- The location's last reading of the item on the day ('yyyy-MM-dd').
create procedure upGetTrendMeasurement
	@location_id varchar(50),
	@date varchar(30),
	@item_id int
as
set nocount on
select top 1 value from measurements
where system_object_id = @location_id and item_id = @item_id
	and measure_date >= convert(datetime, left(@date, 10)) and measure_date < convert(datetime, left(@date, 10)) + 1
order by measure_date desc
GO

-- The object's readings of the item from the start day to the end day ('yyyy-MM-dd'; '' leaves that end open), oldest first.
create procedure upListMeasurement
	@object_id varchar(50),
	@start_date varchar(30),
	@end_date varchar(30),
	@item_id int,
	@language varchar(10)
as
set nocount on
select m.measurement_id, m.item_id, null item_title, i.item_name, m.input_date, m.measure_date, m.parameter, i.unit, m.value,
	m.alert_level, m.system_object_id, m.users_id, u.users_name, m.operating_state, m.data_source
from measurements m
inner join measurement_item i on i.item_id = m.item_id
left join users u on u.users_id = m.users_id
where m.system_object_id = @object_id and m.item_id = @item_id
	and (isnull(@start_date, '') = '' or m.measure_date >= convert(datetime, left(@start_date, 10)))
	and (isnull(@end_date, '') = '' or m.measure_date < convert(datetime, left(@end_date, 10)) + 1)
order by m.measure_date
GO

-- The limits of the item that hold for the object: its own, else the nearest ancestor's, else the system's.
create procedure upLookUpAlarmLimit
	@object_id varchar(50),
	@item_id int,
	@limit_type int,
	@operating_state int,
	@reference_value float output,
	@high_alarm float output,
	@high_warning float output,
	@low_alarm float output,
	@low_warning float output
as
set nocount on
declare @parent_list varchar(2000), @alarm_item_id int
select @parent_list = parent_list from system_object where system_object_id = @object_id
select @alarm_item_id = alarm_item_id from measurement_item where item_id = @item_id
select @reference_value = a.reference_value, @high_alarm = a.high_alarm_value, @high_warning = a.high_warning_value,
	@low_alarm = a.low_alarm_value, @low_warning = a.low_warning_value
from alarm_limit a
where a.alarm_item_id = @alarm_item_id and a.limit_type = @limit_type and a.enabled = 1
	and (a.operating_status = @operating_state or a.operating_status = 0)
	and (a.system_object_id = @object_id or isnull(a.system_object_id, '') = '' or @parent_list like '%' + a.system_object_id + '%')
order by a.system_object_level
GO

-- The limits that hold for the batteries of a string for a reading item, looked up as for any object.
create procedure upLookUpAlarmLimitByStringId
	@string_id varchar(50),
	@item_id int,
	@limit_type int,
	@operating_state int,
	@reference_value float output,
	@high_alarm float output,
	@high_warning float output,
	@low_alarm float output,
	@low_warning float output
as
set nocount on
exec upLookUpAlarmLimit @string_id, @item_id, @limit_type, @operating_state, @reference_value output, @high_alarm output,
	@high_warning output, @low_alarm output, @low_warning output
GO

-- The first item the battery has readings of (voltage before conductance before temperature), or 0.
create procedure upCheckFirstBatteryMeasurement
	@item_id int output,
	@location_id varchar(50)
as
set nocount on
set @item_id = 0
select @item_id = min(item_id) from last_measurements where system_object_id = @location_id
set @item_id = isnull(@item_id, 0)
GO

-- The discharge events of the string at the data level (1 string curves, 2 battery curves), oldest first: the DAO puts each
-- row at the head of its list, which so begins with the newest.
create procedure upListDischargeEvent
	@string_id varchar(50),
	@data_level int
as
set nocount on
select batch_id, start_date_time, end_date_time
from discharge_event
where string_id = @string_id and data_level = @data_level
order by start_date_time
GO

-- The object's curve of the item in the discharge batch.
create procedure upListMeasurementDischarge
	@object_id varchar(50),
	@batch_id varchar(100),
	@discharge_date varchar(30),
	@item_id int
as
set nocount on
select d.input_date, d.discharge_date, d.item_id, i.item_name, cast(d.measurement_id as varchar(20)) measurement_id, d.system_object_id, i.unit,
	d.measure_index, d.value, d.measure_date
from measurements_discharge d inner join measurement_item i on i.item_id = d.item_id
where d.system_object_id = @object_id and d.batch_id = @batch_id and d.item_id = @item_id
order by d.measure_index
GO
