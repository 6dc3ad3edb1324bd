-- Battery specifications and their manufacturers; alarm limits and the texts of the alarm items.
-- jalmera_flag marks the maker's own specs (1) as against those that users add (0).

-- @result 1: the model is empty or another spec of the manufacturer has it.
create procedure upUpdateBatterySpecification
	@result int output,
	@specification_id varchar(50),
	@cell_configuration_id int,
	@number_of_cells int,
	@pairs_of_posts int,
	@manufacturer_id varchar(50),
	@battery_type_id int,
	@model_number nvarchar(100),
	@rated_battery_voltage int,
	@rated_cell_voltage int,
	@rated_battery_conductance int,
	@rated_cell_conductance int,
	@rated_battery_capacity int,
	@rated_cell_capacity int,
	@capacity_unit_id int,
	@battery_generation_id int,
	@jalmera_flag bit
as
set nocount on
if isnull(@model_number, '') = '' or exists (select 1 from battery_specification where manufacturer_id = @manufacturer_id
	and model_number = @model_number and specification_id <> @specification_id)
begin
	set @result = 1
	return
end
update battery_specification set manufacturer_id = @manufacturer_id, model_number = @model_number, battery_type_id = @battery_type_id,
	cell_configuration_id = @cell_configuration_id, number_of_cells = @number_of_cells, pairs_of_posts = @pairs_of_posts,
	rated_battery_voltage = @rated_battery_voltage, rated_cell_voltage = @rated_cell_voltage,
	rated_battery_conductance = @rated_battery_conductance, rated_cell_conductance = @rated_cell_conductance,
	rated_battery_capacity = @rated_battery_capacity, rated_cell_capacity = @rated_cell_capacity, capacity_unit_id = @capacity_unit_id,
	battery_generation_id = @battery_generation_id, jalmera_flag = @jalmera_flag
where specification_id = @specification_id
set @result = 0
GO

-- @result: 0 deleted, 1 batteries are of this spec, 2 the maker's own spec (read-only).
create procedure upDeleteBatterySpecification
	@result int output,
	@specification_id varchar(50)
as
set nocount on
if exists (select 1 from battery where spec_id = @specification_id)
begin
	set @result = 1
	return
end
if exists (select 1 from battery_specification where specification_id = @specification_id and jalmera_flag = 1)
begin
	set @result = 2
	return
end
delete from battery_spec_threshold where spec_id = @specification_id
delete from battery_specification where specification_id = @specification_id
set @result = 0
GO

-- @result 1: the manufacturer still has specs (nothing is deleted).
create procedure upDeleteManufacturer
	@result int output,
	@manufacturer_id varchar(50)
as
set nocount on
if exists (select 1 from battery_specification where manufacturer_id = @manufacturer_id)
begin
	set @result = 1
	return
end
delete from manufacturer where manufacturer_id = @manufacturer_id
set @result = 0
GO

-- The recommendations sent with an alarm item's high alarm, high warning, low warning and low alarm.
create procedure upUpdateAlertItemMessage
	@alarm_item_id int,
	@ha_message nvarchar(900),
	@hw_message nvarchar(900),
	@lw_message nvarchar(900),
	@la_message nvarchar(900)
as
set nocount on
update alarm_item set ha_message = @ha_message, hw_message = @hw_message, lw_message = @lw_message, la_message = @la_message
where alarm_item_id = @alarm_item_id
GO

-- Alarm limits. system_object_level holds the level of the form that set the limit: 0 system, 3 site,
-- 4 plant, 5 string, 6 location, 8 entity; the system's limits have the object ''. Thresholds below
-- -5000 (the pages send -9999) are not set. A lower level's limit of an item overrides the inherited
-- one; deleting it makes the level inherit again.

-- The alarm items for the limit forms of the object: those that apply at its level.
create procedure upListAlarmItem
	@object_id varchar(50),
	@operating_status int,
	@lang varchar(10)
as
set nocount on
declare @applicable int
set @applicable = 1
select @applicable = case when system_object_type > 3 then system_object_type - 2 else 1 end
from system_object where system_object_id = @object_id
select alarm_item_id, null as alarm_item_title, alarm_item_name, applicable_to
from alarm_item
where applicable_to >= @applicable
order by applicable_to, alarm_item_id
GO

-- @result: 0 done (a limit of the object for the same item, type, state, voltage and battery type is
-- replaced), 1 unknown item, 2 the set thresholds are not in the order high alarm >= high warning >=
-- low warning >= low alarm.
create procedure upInsertAlarmLimit
	@result int output,
	@limit_id varchar(50) output,
	@object_id varchar(50),
	@object_level int,
	@alarm_item_id int,
	@is_default bit,
	@high_alarm float,
	@high_warning float,
	@low_alarm float,
	@low_warning float,
	@reference float,
	@limit_type int,
	@enabled bit,
	@operating_status int,
	@voltage int,
	@battery_type_id int
as
set nocount on
set @limit_id = ''
if not exists (select 1 from alarm_item where alarm_item_id = @alarm_item_id)
begin
	set @result = 1
	return
end
if @high_alarm > -5000 and @high_warning > -5000 and @high_alarm < @high_warning
	or @high_warning > -5000 and @low_warning > -5000 and @high_warning < @low_warning
	or @low_warning > -5000 and @low_alarm > -5000 and @low_warning < @low_alarm
	or @high_alarm > -5000 and @low_alarm > -5000 and @high_alarm < @low_alarm
begin
	set @result = 2
	return
end
select @limit_id = limit_id from alarm_limit
where isnull(system_object_id, '') = isnull(@object_id, '') and alarm_item_id = @alarm_item_id and limit_type = @limit_type
	and operating_status = @operating_status and voltage = @voltage and battery_type_id = @battery_type_id
if @limit_id <> ''
	update alarm_limit set high_alarm_value = @high_alarm, high_warning_value = @high_warning, low_alarm_value = @low_alarm,
		low_warning_value = @low_warning, reference_value = @reference, enabled = @enabled, is_default = @is_default
	where limit_id = @limit_id
else
begin
	set @limit_id = newid()
	insert into alarm_limit (limit_id, system_object_id, system_object_level, alarm_item_id, limit_type, high_alarm_value,
		high_warning_value, low_warning_value, low_alarm_value, reference_value, enabled, is_default, operating_status, voltage,
		battery_type_id)
	values (@limit_id, isnull(@object_id, ''), @object_level, @alarm_item_id, @limit_type, @high_alarm, @high_warning, @low_warning,
		@low_alarm, @reference, @enabled, @is_default, @operating_status, @voltage, @battery_type_id)
end
set @result = 0
GO

-- @result 1: the set thresholds are not in order (as upInsertAlarmLimit checks them).
create procedure upUpdateAlarmLimit
	@result int output,
	@limit_id varchar(50),
	@high_alarm float,
	@high_warning float,
	@low_alarm float,
	@low_warning float,
	@reference float,
	@limit_type int,
	@enabled bit,
	@operating_status int,
	@users_id varchar(50)
as
set nocount on
if @high_alarm > -5000 and @high_warning > -5000 and @high_alarm < @high_warning
	or @high_warning > -5000 and @low_warning > -5000 and @high_warning < @low_warning
	or @low_warning > -5000 and @low_alarm > -5000 and @low_warning < @low_alarm
	or @high_alarm > -5000 and @low_alarm > -5000 and @high_alarm < @low_alarm
begin
	set @result = 1
	return
end
update alarm_limit set high_alarm_value = @high_alarm, high_warning_value = @high_warning, low_alarm_value = @low_alarm,
	low_warning_value = @low_warning, reference_value = @reference, limit_type = @limit_type, enabled = @enabled,
	operating_status = @operating_status
where limit_id = @limit_id
set @result = 0
GO

create procedure upQueryAlarmLimit
	@limit_id varchar(50)
as
set nocount on
select l.limit_id, cast(l.alarm_item_id as varchar(10)) as item_id, l.limit_type, l.system_object_id, l.system_object_level,
	l.high_alarm_value, l.high_warning_value, l.low_warning_value, l.low_alarm_value, l.enabled, l.reference_value, l.is_default,
	i.alarm_item_name
from alarm_limit l
inner join alarm_item i on i.alarm_item_id = l.alarm_item_id
where l.limit_id = @limit_id
GO

create procedure upDeleteAlarmLimit
	@result int output,
	@limit_id varchar(50)
as
set nocount on
delete from alarm_limit where limit_id = @limit_id
set @result = 0
GO

create procedure upGetAlarmItemNameById
	@name nvarchar(100) output,
	@alarm_item_id int
as
set nocount on
set @name = ''
select @name = alarm_item_name from alarm_item where alarm_item_id = @alarm_item_id
GO

-- The number of sites below the object ('' the whole system).
create procedure upCountNumberOfSubSites
	@object_id varchar(50)
as
set nocount on
select count(*) as counter from system_object
where system_object_type = 2 and (isnull(@object_id, '') = '' or parent_list like '%' + @object_id + '%')
GO

-- The number of limits of the item that objects below the object set for themselves.
create procedure upCheckLowerLevelAlertLimit
	@count int output,
	@object_id varchar(50),
	@alarm_item_id int,
	@voltage int,
	@battery_type_id int,
	@operating_status int
as
set nocount on
select @count = count(*) from alarm_limit l
inner join system_object o on o.system_object_id = l.system_object_id
where l.alarm_item_id = @alarm_item_id and l.voltage = @voltage and l.battery_type_id = @battery_type_id
	and l.operating_status = @operating_status and (isnull(@object_id, '') = '' or o.parent_list like '%' + @object_id + '%')
GO

-- Deletes the limits that upCheckLowerLevelAlertLimit counts, so that the objects below inherit.
create procedure upDeleteLowerLevelAlertLimit
	@object_id varchar(50),
	@alarm_item_id int,
	@voltage int,
	@battery_type_id int,
	@operating_status int
as
set nocount on
delete from alarm_limit where alarm_item_id = @alarm_item_id and voltage = @voltage and battery_type_id = @battery_type_id
	and operating_status = @operating_status and system_object_id in (select system_object_id from system_object
		where isnull(@object_id, '') = '' or parent_list like '%' + @object_id + '%')
GO
