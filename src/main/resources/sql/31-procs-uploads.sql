-- Readings uploads (/ti.do and the upload tasks): storing the readings of strings and batteries,
-- checking them against the alarm limits, the alarms and states that uploads raise and clear, and
-- the discharge events with their curves.
-- A reading's alert state: 0 normal, 1 warning, 2 alarm. An alarm's alert_type: 1 high alarm,
-- 2 high warning, 3 low warning, 4 low alarm; its alarm_type_id is 8 * (operating state - 1) +
-- 2 * (alert_type - 1).

-- Stores a reading of an object. With @check_alert the reading is checked against the nearest
-- enabled limit of its alarm item for the operating state or for any state (0): the object's own,
-- then its ancestors', nearest first, then the system's (the last row assigned is the nearest). A
-- limit below -5000 is not set; a relative limit (type 2) is a percentage of its reference value.
-- A new alert level closes the item's active alarm and opens one of the new level, whose id comes
-- back; '' when none is opened. The old state comes back signed as the callers read it (2 high alarm,
-- 1 high warning, -1 low warning, -2 low alarm), the new one as the reading's alert state.
create procedure upInsertMeasurement
	@old_state int output,
	@new_state int output,
	@measurement_id varchar(50) output,
	@alarm_id varchar(50) output,
	@item_id int,
	@value float,
	@object_id varchar(50),
	@users_id varchar(50),
	@measure_date varchar(30),
	@operating_state int,
	@check_alert bit,
	@data_source varchar(200)
as
set nocount on
declare @date datetime, @parent_list varchar(2000), @alarm_item_id int, @old_alarm_id varchar(50), @old_type int,
	@limit_type int, @ref float, @ha float, @hw float, @lw float, @la float, @v float, @alert_type int
set @date = cast(@measure_date as datetime)
set @measurement_id = newid()
set @alarm_id = ''
set @old_state = 0
set @alert_type = 0
select @parent_list = parent_list from system_object where system_object_id = @object_id
select @alarm_item_id = alarm_item_id from measurement_item where item_id = @item_id
select @old_alarm_id = alarm_id, @old_type = alert_type from alarm
where system_object_id = @object_id and item_id = @item_id and active = 1 and alarm_type_id <= 22
if @old_alarm_id is not null
	set @old_state = case @old_type when 1 then 2 when 3 then -1 when 4 then -2 else 1 end
set @new_state = abs(@old_state)
if @check_alert = 1
begin
	select @limit_type = limit_type, @ref = reference_value, @ha = high_alarm_value, @hw = high_warning_value,
		@lw = low_warning_value, @la = low_alarm_value
	from alarm_limit
	where alarm_item_id = @alarm_item_id and operating_status in (@operating_state, 0) and enabled = 1
		and (system_object_id = @object_id or isnull(system_object_id, '') = '' or @parent_list like '%' + system_object_id + '%')
	order by case when system_object_id = @object_id then 0 when isnull(system_object_id, '') = '' then 9999
		else charindex(system_object_id, @parent_list) end desc
	set @v = case when @limit_type = 2 then case when @ref > 0 then @value * 100 / @ref end else @value end
	set @alert_type = case when @v is null then 0
		when @ha > -5000 and @v > @ha then 1
		when @la > -5000 and @v < @la then 4
		when @hw > -5000 and @v > @hw then 2
		when @lw > -5000 and @v < @lw then 3
		else 0 end
	set @new_state = case when @alert_type in (1, 4) then 2 when @alert_type in (2, 3) then 1 else 0 end
end
insert into measurements (measurement_id, system_object_id, item_id, value, measure_date, users_id, operating_state, data_source,
	alert_level, reference_value, percentage)
values (@measurement_id, @object_id, @item_id, @value, @date, @users_id, @operating_state, @data_source,
	@new_state, @ref, case when @limit_type = 2 then @v end)
if not exists (select 1 from last_measurements lm inner join measurements m on m.measurement_id = lm.measurement_id
	where lm.system_object_id = @object_id and lm.item_id = @item_id and m.measure_date > @date)
begin
	delete from last_measurements where system_object_id = @object_id and item_id = @item_id
	insert into last_measurements (system_object_id, item_id, measurement_id) values (@object_id, @item_id, @measurement_id)
end
if @check_alert = 1 and isnull(@old_type, 0) <> @alert_type
begin
	update alarm set active = 0, inactive_time = getdate() where alarm_id = @old_alarm_id
	if @alert_type > 0
	begin
		set @alarm_id = newid()
		insert into alarm (alarm_id, system_object_id, alarm_type_id, item_id, measurement_id, active, alarm_time, original_alarm_id, reminder_due_date,
			operating_state, alert_type, limit_type, reference_value, high_alarm_value, high_warning_value, low_warning_value,
			low_alarm_value, value, alarm_description, acknowledged)
		values (@alarm_id, @object_id, 8 * (@operating_state - 1) + 2 * (@alert_type - 1), @item_id, @measurement_id, 1, getdate(), @alarm_id,
			getdate() + (select top 1 cast(item_content as int) from email_configuration
				where item_name = 'reminder_interval' and item_content <> ''),
			@operating_state, @alert_type, @limit_type, @ref, @ha, @hw, @lw, @la, @value,
			(select item_name from measurement_item where item_id = @item_id) + '=' + cast(round(@value, 3) as varchar(30)), 0)
	end
end
GO

-- A battery's reading: the battery is the location at @battery_index of the string.
create procedure upInsertBatteryMeasurement
	@old_state int output,
	@new_state int output,
	@measurement_id varchar(50) output,
	@alarm_id varchar(50) output,
	@item_id int,
	@value float,
	@string_id varchar(50),
	@battery_index int,
	@users_id varchar(50),
	@measure_date varchar(30),
	@operating_state int,
	@check_alert bit,
	@data_source varchar(200)
as
set nocount on
declare @location_id varchar(50)
select @location_id = location_id from string_location where string_id = @string_id and sequence_number = @battery_index
exec upInsertMeasurement @old_state output, @new_state output, @measurement_id output, @alarm_id output, @item_id, @value,
	@location_id, @users_id, @measure_date, @operating_state, @check_alert, @data_source
update string_location set last_upload_date = getdate() where location_id = @location_id
GO

-- Back to normal in the normal state, a battery (@battery_index > 0, of the string @object_id) or
-- the object itself closes the item's alarms raised in charge or discharge.
create procedure upClearAlarmInChargeOrDischarge
	@object_id varchar(50),
	@battery_index int,
	@item_id int
as
set nocount on
if @battery_index > 0
	select @object_id = location_id from string_location where string_id = @object_id and sequence_number = @battery_index
update alarm set active = 0, inactive_time = getdate()
where system_object_id = @object_id and item_id = @item_id and active = 1 and alarm_type_id between 8 and 22
GO

create procedure upGetMeasurementItemNameById
	@item_name nvarchar(100) output,
	@item_id int,
	@language varchar(10)
as
set nocount on
set @item_name = isnull((select item_name from measurement_item where item_id = @item_id), '')
GO

create procedure upCheckLocationAdaptiveReferenceByStringId
	@adaptive bit output,
	@string_id varchar(50),
	@battery_index int
as
set nocount on
set @adaptive = isnull((select adaptive_reference from string_location where string_id = @string_id and sequence_number = @battery_index), 0)
GO

-- The conductance reference of a battery: its last adaptive reference reading when the battery
-- uses one, else the string's reference; 0 when there is none.
create procedure upGetConductanceReferenceValueByBattery
	@string_id varchar(50),
	@battery_index int,
	@reference float output
as
set nocount on
declare @location_id varchar(50), @adaptive bit
select @location_id = location_id, @adaptive = adaptive_reference from string_location
where string_id = @string_id and sequence_number = @battery_index
if @adaptive = 1
	select @reference = m.value from last_measurements lm inner join measurements m on m.measurement_id = lm.measurement_id
	where lm.system_object_id = @location_id and lm.item_id = 30900
if isnull(@reference, 0) <= 0
	select @reference = rated_conductance from string where string_id = @string_id
set @reference = isnull(@reference, 0)
GO

create procedure upUpdateLastMeasureDateAtString
	@string_id varchar(50),
	@measure_date varchar(30),
	@data_source varchar(200)
as
set nocount on
update string set last_measure_date = cast(@measure_date as datetime), data_source = @data_source where string_id = @string_id
GO

-- The DST rule of the data source that feeds the string (or its plant): 0 none, 1 an hour added
-- while the server is in daylight time, 2 an hour taken off while it is not.
create procedure upGetDstFlag
	@dst int output,
	@object_id varchar(50)
as
set nocount on
set @dst = isnull((select top 1 ds.dst from data_source ds
	inner join site s on s.serial_number = ds.site_serial_number
	inner join string_system ss on ss.site_id = s.site_id and ss.string_system_name = ds.string_system_name
	left join string st on st.string_system_id = ss.string_system_id
	where st.string_id = @object_id or ss.string_system_id = @object_id), 0)
GO

-- The operating state of the string: 1 normal (float), 2 charge, 3 discharge; 0 before the first.
create procedure upGetRectfierState
	@state int output,
	@string_id varchar(50)
as
set nocount on
set @state = isnull((select rectifier_state from string where string_id = @string_id), 0)
GO

-- A state older than the stored one is not taken.
create procedure upUpdateRectfierState
	@result varchar(50) output,
	@string_id varchar(50),
	@state int,
	@state_time varchar(30)
as
set nocount on
set @result = ''
update string set rectifier_state = @state, rectifier_state_time = cast(@state_time as datetime)
where string_id = @string_id and (rectifier_state_time is null or rectifier_state_time <= cast(@state_time as datetime))
GO

-- Whether the string's state was set at that time, so that its event is written.
create procedure upCheckStringChargeState
	@changed bit output,
	@string_id varchar(50),
	@state_time varchar(30)
as
set nocount on
set @changed = 0
if exists (select 1 from string where string_id = @string_id and rectifier_state_time = cast(@state_time as datetime))
	set @changed = 1
GO

create procedure upGetVtcNoReportTimes
	@times int output,
	@string_id varchar(50)
as
set nocount on
set @times = isnull((select vtc_no_report_times from string where string_id = @string_id), 0)
GO

-- Back to 0, the VTC reports again: its alarm (30) ends.
create procedure upUpdateVtcNoReportTimes
	@string_id varchar(50),
	@times int
as
set nocount on
update string set vtc_no_report_times = @times where string_id = @string_id
if @times = 0
	update alarm set active = 0, inactive_time = getdate() where system_object_id = @string_id and alarm_type_id = 30 and active = 1
GO

create procedure upCreateBadVtcAlarm
	@alarm_id varchar(50) output,
	@object_id varchar(50),
	@operating_state int,
	@type varchar(50)
as
exec upRaiseAlarm @alarm_id output, @object_id, 30, @operating_state
GO

-- Raised once a battery: the battery is marked so that a later empty reading raises no more.
create procedure upCreateInitialReadingAlarm
	@alarm_id varchar(50) output,
	@location_id varchar(50)
as
exec upRaiseAlarm @alarm_id output, @location_id, 35, null
update string_location set init_email_sent = 1 where location_id = @location_id
GO

-- @battery_index 0: the string's own alarm.
create procedure upClearBadSensorAlarm
	@string_id varchar(50),
	@battery_index int
as
set nocount on
declare @object_id varchar(50)
set @object_id = @string_id
if @battery_index > 0
	select @object_id = location_id from string_location where string_id = @string_id and sequence_number = @battery_index
update alarm set active = 0, inactive_time = getdate() where system_object_id = @object_id and alarm_type_id = 31 and active = 1
exec upUpdateAlarm @object_id, -1
GO

-- A second event with the same batch id fails on the primary key.
create procedure upInsertDischargeEvent
	@result int output,
	@batch_id varchar(100),
	@start_date_time datetime,
	@end_date_time datetime,
	@string_id varchar(50),
	@number_of_samples int,
	@data_level int
as
set nocount on
insert into discharge_event (batch_id, string_id, data_level, start_date_time, end_date_time, number_of_samples)
values (@batch_id, @string_id, @data_level, @start_date_time, @end_date_time, @number_of_samples)
set @result = 0
GO

-- One discharge reading a value of the comma lists: the n-th value gets index @first_index + n - 1
-- and the time of its event's start plus the n-th time (seconds).
create procedure upInsertDischargeList
	@object_id varchar(50),
	@batch_id varchar(100),
	@user_id varchar(50),
	@item_id int,
	@first_index int,
	@value_list varchar(8000),
	@time_list varchar(8000)
as
set nocount on
declare @start datetime, @i int, @p int, @q int, @v varchar(50), @t varchar(50)
select @start = start_date_time from discharge_event where batch_id = @batch_id
set @start = isnull(@start, getdate())
set @i = @first_index
set @value_list = @value_list + ','
set @time_list = @time_list + ','
while charindex(',', @value_list) > 0
begin
	set @p = charindex(',', @value_list)
	set @q = charindex(',', @time_list)
	set @v = ltrim(rtrim(substring(@value_list, 1, @p - 1)))
	set @t = case when @q > 1 then ltrim(rtrim(substring(@time_list, 1, @q - 1))) else '0' end
	if @v <> ''
		insert into measurements_discharge (batch_id, system_object_id, item_id, measure_index, value, measure_date, users_id)
		values (@batch_id, @object_id, @item_id, @i, cast(@v as float), dateadd(ss, cast(cast(@t as float) as int), @start), @user_id)
	set @value_list = substring(@value_list, @p + 1, 8000)
	set @time_list = case when @q > 0 then substring(@time_list, @q + 1, 8000) else '' end
	set @i = @i + 1
end
GO

create procedure upInsertStringMeasurementDischargeBatch
	@string_id varchar(50),
	@batch_id varchar(100),
	@user_id varchar(50),
	@discharge_date varchar(30),
	@measurement_date varchar(30),
	@item_id int,
	@first_index int,
	@max_index int,
	@value_list varchar(8000),
	@time_list varchar(8000)
as
exec upInsertDischargeList @string_id, @batch_id, @user_id, @item_id, @first_index, @value_list, @time_list
GO

create procedure upInsertBatteryMeasurementDischargeBatch
	@string_id varchar(50),
	@battery_index int,
	@batch_id varchar(100),
	@user_id varchar(50),
	@discharge_date varchar(30),
	@measurement_date varchar(30),
	@item_id int,
	@first_index int,
	@max_index int,
	@value_list varchar(8000),
	@time_list varchar(8000)
as
declare @location_id varchar(50)
select @location_id = location_id from string_location where string_id = @string_id and sequence_number = @battery_index
exec upInsertDischargeList @location_id, @batch_id, @user_id, @item_id, @first_index, @value_list, @time_list
GO

-- The names from the object's ancestor of type @up_to_level (2: its site) down to the object,
-- joined by the separator.
create procedure upGetObjectFullNameUpTo
	@full_name nvarchar(2000) output,
	@object_id varchar(50),
	@separator nvarchar(20),
	@up_to_level int
as
set nocount on
declare @id varchar(50), @next varchar(50), @name nvarchar(100), @type int
set @full_name = ''
set @id = @object_id
while isnull(@id, '') <> ''
begin
	set @next = null
	set @name = null
	select @name = system_object_name, @next = parent_object_id, @type = system_object_type from system_object where system_object_id = @id
	if @name is not null
		set @full_name = case when @full_name = '' then @name else @name + @separator + @full_name end
	set @id = case when @type <= @up_to_level then null else @next end
end
GO

-- An alarm with its measurement and limits, for its page and its mails. system_object_level is the
-- object's type (5: a battery).
create procedure upGetAlarm
	@alarm_id varchar(50),
	@language varchar(10)
as
set nocount on
select a.alarm_id, a.alarm_type_id, null alarm_type_title, t.alarm_type_name, a.system_object_id,
	o.system_object_type system_object_level, a.alarm_time, a.measurement_id, a.item_id, a.acknowledged_user_id users_id,
	u.users_name, a.acknowledged, convert(varchar(30), a.acknowledged_time, 120) acknowledged_time, a.alarm_description,
	null item_title, mi.item_name, a.reference_value, a.high_alarm_value, a.high_warning_value, a.low_warning_value,
	a.low_alarm_value, a.limit_type, a.value, a.comment, m.measure_date, a.acknowledged_user_id,
	u.users_name acknowledged_user_name
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
inner join system_object o on o.system_object_id = a.system_object_id
left join measurement_item mi on mi.item_id = a.item_id
left join measurements m on m.measurement_id = a.measurement_id
left join users u on u.users_id = a.acknowledged_user_id
where a.alarm_id = @alarm_id
GO

-- The recommendation that the alarm's item holds for its alert type.
create procedure upGetRecommendation
	@alarm_id varchar(50)
as
set nocount on
select case a.alert_type when 1 then ai.ha_message when 2 then ai.hw_message when 3 then ai.lw_message
	when 4 then ai.la_message end recommendation
from alarm a
inner join measurement_item mi on mi.item_id = a.item_id
inner join alarm_item ai on ai.alarm_item_id = mi.alarm_item_id
where a.alarm_id = @alarm_id
GO

create procedure upGetEvent
	@event_id varchar(50)
as
set nocount on
select e.event_id, e.event_type_id, t.event_type_name, e.system_object_id, e.system_object_level, e.event_time, e.measurement_id,
	e.by_users_id, b.users_name by_users_name, e.to_users_id, tu.users_name to_users_name, e.acknowledged,
	convert(varchar(30), e.acknowledged_time, 120) acknowledged_time, e.event_description
from event e
left join event_type t on t.event_type_id = e.event_type_id
left join users b on b.users_id = e.by_users_id
left join users tu on tu.users_id = e.to_users_id
where e.event_id = @event_id
GO

create procedure upQueryMeasurement
	@measurement_id varchar(50),
	@language varchar(10)
as
set nocount on
select m.item_id, null item_title, mi.item_name, m.value, m.parameter, mi.unit, m.measure_date, u.users_name, m.operating_state,
	m.data_source
from measurements m
inner join measurement_item mi on mi.item_id = m.item_id
left join users u on u.users_id = m.users_id
where m.measurement_id = @measurement_id
GO

-- A new credential that lets a mail's link open the object without logging on.
create procedure upInsertGuestCredential
	@credential varchar(50) output,
	@object_id varchar(50)
as
set nocount on
set @credential = newid()
insert into guest_credential (credential, system_object_id) values (@credential, @object_id)
GO
