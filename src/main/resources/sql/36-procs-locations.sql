-- Battery locations, the batteries installed in them, the warehouse and the recycle bin; with the
-- string and specification procedures that the tester's create-string-system and create-string
-- and the location pages call.
-- battery.location_type_id: 1 installed (system_object_id is the location, level 6), 2 in a
-- warehouse (system_object_id names the owner, '' the system's, with its level), 4 recycled.
-- A location is a system_object of type 5 whose parent is its string.

-- @result: the new spec's id, '1' when the manufacturer is unknown, '2' when the battery type is.
create procedure upCreateBatterySpecification
	@result varchar(50) output,
	@manufacturer_name nvarchar(100),
	@model_number nvarchar(100),
	@battery_type_id int,
	@rated_battery_voltage int,
	@rated_battery_conductance int,
	@company_id int
as
set nocount on
declare @manufacturer_id varchar(50)
select @manufacturer_id = manufacturer_id from manufacturer where manufacturer_name = @manufacturer_name
if @manufacturer_id is null
begin
	set @result = '1'
	return
end
if not exists (select 1 from battery_type where battery_type_id = @battery_type_id)
begin
	set @result = '2'
	return
end
set @result = newid()
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, number_of_cells, pairs_of_posts,
	rated_battery_voltage, rated_battery_conductance, company_id)
values (@result, @manufacturer_id, @model_number, @battery_type_id, 1, 1, @rated_battery_voltage, @rated_battery_conductance, @company_id)
GO

-- Installs one battery in the string's first empty location; a full string is left as it is.

-- The spec's default thresholds become the string's limits, in place of the ones it had.

-- @result: 0 done, 1 unknown strap type, 2 unknown location.
create procedure upUpdateLocation
	@result int output,
	@location_id varchar(50),
	@installation_date varchar(30),
	@strap_type_id int
as
set nocount on
if not exists (select 1 from strap_type where strap_type_id = @strap_type_id)
begin
	set @result = 1
	return
end
if not exists (select 1 from string_location where location_id = @location_id)
begin
	set @result = 2
	return
end
update string_location set strap_type_id = @strap_type_id, installation_date = nullif(@installation_date, '')
where location_id = @location_id
set @result = 0
GO

create procedure upCheckLocationAdaptiveReferenceByLocationId
	@adaptive_reference bit output,
	@location_id varchar(50)
as
set nocount on
set @adaptive_reference = 0
select @adaptive_reference = adaptive_reference from string_location where location_id = @location_id
GO

create procedure upUpdateLocationAdaptiveReference
	@location_id varchar(50),
	@adaptive_reference bit
as
set nocount on
update string_location set adaptive_reference = @adaptive_reference where location_id = @location_id
GO

-- A location's battery changed its specification: the limits set on the location itself go, so
-- that the string's limits, made for the string's specification, apply again.
create procedure upUpdateLocationAlertLimit
	@location_id varchar(50)
as
set nocount on
delete from alarm_limit where system_object_id = @location_id
GO

-- The latest reading of each item of the object.
create procedure upGetLastBatteryMeasurement
	@object_id varchar(50),
	@applicable_to int,
	@lang varchar(10)
as
set nocount on
select m.item_id, null as item_title, i.item_name, m.value, m.parameter, m.alert_level, m.measure_date, i.unit, m.reference_value,
	m.percentage, m.operating_state, m.data_source
from last_measurements lm
inner join measurements m on m.measurement_id = lm.measurement_id
inner join measurement_item i on i.item_id = m.item_id
where lm.system_object_id = @object_id and i.applicable_to = @applicable_to
order by m.item_id
GO

-- The limits that apply to the object: its own, else the nearest ancestor's, per item and limit type;
-- of the items that apply at its level (a string: string and battery items, a location: battery items).
create procedure upListAlarmLimit
	@object_id varchar(50),
	@operating_status int,
	@lang varchar(10)
as
set nocount on
declare @parent_list varchar(2000), @applicable int
set @parent_list = ''
set @applicable = 1
select @parent_list = parent_list, @applicable = case when system_object_type > 3 then system_object_type - 2 else 1 end
from system_object where system_object_id = @object_id
select l.limit_id, cast(l.alarm_item_id as varchar(10)) as item_id, null as alarm_item_title, i.alarm_item_name, l.system_object_level,
	l.system_object_id, l.high_alarm_value, l.high_warning_value, l.low_alarm_value, l.low_warning_value, l.reference_value,
	l.limit_type, i.applicable_to, l.is_default, l.enabled, l.alarm_item_id, l.operating_status, l.voltage, l.battery_type_id,
	bt.battery_type_name
from alarm_limit l
inner join alarm_item i on i.alarm_item_id = l.alarm_item_id
left join battery_type bt on bt.battery_type_id = l.battery_type_id
where l.operating_status = @operating_status and i.applicable_to >= @applicable
	and (l.system_object_id = @object_id or l.system_object_id <> '' and charindex(l.system_object_id, @parent_list) > 0
		or isnull(l.system_object_id, '') = '')
	and not exists (select 1 from alarm_limit n where n.alarm_item_id = l.alarm_item_id and n.limit_type = l.limit_type
		and n.operating_status = l.operating_status and n.limit_id <> l.limit_id
		and (n.system_object_id = @object_id or n.system_object_id <> '' and charindex(n.system_object_id, @parent_list) > 0)
		and (isnull(l.system_object_id, '') = '' or l.system_object_id <> @object_id
			and (n.system_object_id = @object_id or charindex(n.system_object_id, @parent_list) < charindex(l.system_object_id, @parent_list))))
order by l.alarm_item_id, l.limit_type
GO

-- Strings: a string is system object type 4 (level 5) with a string row; each battery position
-- of it is a location, system object type 5 (level 6) named 'Battery n', with a string_location
-- row whose sequence_number is n. A battery in a string has location_type_id 1 and the location
-- as its owner; 2 is the warehouse, 4 the recycle bin.

-- The specifications that the company may use (0: every one).
create procedure upListSimpleBatterySpecification
	@company_id int
as
set nocount on
select bs.specification_id, m.manufacturer_name + ' ' + bs.model_number as specification_name, m.manufacturer_name,
	bt.battery_type_name, bs.model_number
from battery_specification bs
inner join manufacturer m on m.manufacturer_id = bs.manufacturer_id
left join battery_type bt on bt.battery_type_id = bs.battery_type_id
where @company_id = 0 or bs.company_id in (0, @company_id) or bs.jalmera_flag = 1
order by m.manufacturer_name, bs.model_number
GO

-- Batteries

-- @result: 0 done, 1 the serial number is another battery's, 2 unknown specification.
create procedure upUpdateBattery
	@result int output,
	@battery_id varchar(50),
	@spec_id varchar(50),
	@model_number nvarchar(100),
	@manufacturing_date varchar(30),
	@battery_type_id int,
	@serial_number varchar(50),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@install_cell_config_id int,
	@install_state_id int
as
set nocount on
if isnull(@serial_number, '') <> '' and exists (select 1 from battery where serial_number = @serial_number and battery_id <> @battery_id)
begin
	set @result = 1
	return
end
if not exists (select 1 from battery_specification where specification_id = @spec_id)
begin
	set @result = 2
	return
end
update battery set spec_id = @spec_id,
	model_number = (select model_number from battery_specification where specification_id = @spec_id),
	battery_type_id = (select battery_type_id from battery_specification where specification_id = @spec_id),
	manufacturing_date = nullif(@manufacturing_date, ''), serial_number = nullif(@serial_number, ''),
	purchase_date = nullif(@purchase_date, ''), purchase_cost = @purchase_cost, currency_type_id = @currency_type_id,
	install_cell_config_id = @install_cell_config_id, install_state_id = @install_state_id
where battery_id = @battery_id
set @result = 0
GO

-- Moves a warehouse battery to the warehouse of another object ('' the system's).
-- @result: 0 done, 1 unknown object.
create procedure upMoveBattery
	@result int output,
	@battery_id varchar(50),
	@object_id varchar(50),
	@object_level int,
	@receive_date varchar(30)
as
set nocount on
if isnull(@object_id, '') <> '' and not exists (select 1 from system_object where system_object_id = @object_id)
begin
	set @result = 1
	return
end
update battery set system_object_id = @object_id, system_object_level = @object_level, receive_date = getdate()
where battery_id = @battery_id
set @result = 0
GO

-- Takes the installed battery out of its location: to a warehouse (2) or to the recycle bin (4),
-- where the location's names, index and counts are kept; 0 when the location is empty.
create procedure upRemoveLocationBattery
	@location_id varchar(50),
	@new_location_type_id int,
	@new_object_id varchar(50),
	@new_object_level int
as
set nocount on
declare @old_id varchar(50)
select @old_id = battery_id from string_location where location_id = @location_id
if @old_id is null
	return
if @new_location_type_id = 4
	insert into battery_history (battery_id, site_name, string_system_name, string_name, battery_index, number_of_alarms,
		number_of_warnings, number_of_measurements, model_number, manufacturer_name, battery_type_name)
	select @old_id, si.site_name, ss.string_system_name, s.string_name, sl.sequence_number,
		(select count(1) from alarm a where a.system_object_id = sl.location_id and a.alarm_type_id in (0, 6, 8, 14, 16, 22)),
		(select count(1) from alarm a where a.system_object_id = sl.location_id and a.alarm_type_id in (2, 4, 10, 12, 18, 20)),
		(select count(1) from measurements m where m.system_object_id = sl.location_id),
		b.model_number, m.manufacturer_name, bt.battery_type_name
	from string_location sl
	inner join string s on s.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = s.string_system_id
	inner join site si on si.site_id = ss.site_id
	inner join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer m on m.manufacturer_id = bs.manufacturer_id
	left join battery_type bt on bt.battery_type_id = b.battery_type_id
	where sl.location_id = @location_id
update battery set location_type_id = @new_location_type_id, system_object_id = @new_object_id, system_object_level = @new_object_level,
	receive_date = getdate()
where battery_id = @old_id
update string_location set battery_id = null where location_id = @location_id
GO

-- A new battery (of the old one's spec when none is given) takes the location's place; the old one
-- goes to the warehouse (2) or the recycle bin (4).
-- @result: 0 done, 1 unknown location, 3 serial number already used.
create procedure upChangeLocationBatteryByNewOne
	@result int output,
	@battery_id varchar(50) output,
	@location_id varchar(50),
	@spec_id varchar(50),
	@serial_number varchar(50),
	@manufacturing_date varchar(30),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@old_location_type_id int,
	@old_object_id varchar(50),
	@old_object_level int,
	@installation_date varchar(30),
	@install_cell_config_id int,
	@install_state_id int
as
set nocount on
declare @old_id varchar(50), @level int, @string_id varchar(50), @sequence int
set @battery_id = ''
select @old_id = l.battery_id, @level = o.system_object_level, @string_id = l.string_id, @sequence = l.sequence_number
from string_location l join system_object o on o.system_object_id = l.location_id
where l.location_id = @location_id
if @level is null
begin
	set @result = 1
	return
end
if isnull(@serial_number, '') <> '' and exists (select 1 from battery where serial_number = @serial_number)
begin
	set @result = 3
	return
end
if isnull(@spec_id, '') = ''
	select @spec_id = spec_id from battery where battery_id = @old_id
if @old_id is not null
begin
	if @old_location_type_id = 4
		insert into battery_history (battery_id, site_name, string_system_name, string_name, battery_index, number_of_measurements,
			model_number, manufacturer_name, battery_type_name)
		select b.battery_id, si.site_name, ss.string_system_name, s.string_name, @sequence,
			(select count(*) from measurements where system_object_id = @location_id), sp.model_number, m.manufacturer_name, t.battery_type_name
		from battery b
		join string s on s.string_id = @string_id
		join string_system ss on ss.string_system_id = s.string_system_id
		join site si on si.site_id = ss.site_id
		left join battery_specification sp on sp.specification_id = b.spec_id
		left join manufacturer m on m.manufacturer_id = sp.manufacturer_id
		left join battery_type t on t.battery_type_id = b.battery_type_id
		where b.battery_id = @old_id
	update battery set location_type_id = @old_location_type_id, system_object_id = nullif(@old_object_id, ''),
		system_object_level = @old_object_level, receive_date = getdate()
	where battery_id = @old_id
end
set @battery_id = newid()
insert into battery (battery_id, spec_id, model_number, battery_type_id, serial_number, manufacturing_date, purchase_date, purchase_cost,
	currency_type_id, location_type_id, system_object_id, system_object_level, installation_date, install_cell_config_id, install_state_id)
select @battery_id, @spec_id, model_number, battery_type_id, nullif(@serial_number, ''), nullif(@manufacturing_date, ''),
	nullif(@purchase_date, ''), @purchase_cost, @currency_type_id, 1, @location_id, @level, nullif(@installation_date, ''),
	@install_cell_config_id, @install_state_id
from battery_specification where specification_id = @spec_id
update string_location set battery_id = @battery_id, installation_date = nullif(@installation_date, '') where location_id = @location_id
set @result = 0
GO

-- Installs a warehouse battery; the old one goes where @new_location_type_id says.
-- @result: 0 done, 1 unknown location, 2 unknown battery, 3 the battery is not in a warehouse, 4 unknown warehouse owner.
create procedure upChangeLocationBatteryByOldOneFromWarehouse
	@result int output,
	@location_id varchar(50),
	@battery_id varchar(50),
	@new_location_type_id int,
	@new_object_id varchar(50),
	@new_object_level int,
	@installation_date varchar(30),
	@install_cell_config_id int,
	@install_state_id int
as
set nocount on
if not exists (select 1 from string_location where location_id = @location_id)
begin
	set @result = 1
	return
end
if not exists (select 1 from battery where battery_id = @battery_id)
begin
	set @result = 2
	return
end
if not exists (select 1 from battery where battery_id = @battery_id and location_type_id = 2)
begin
	set @result = 3
	return
end
if isnull(@new_object_id, '') <> '' and not exists (select 1 from system_object where system_object_id = @new_object_id)
begin
	set @result = 4
	return
end
exec upRemoveLocationBattery @location_id, @new_location_type_id, @new_object_id, @new_object_level
update battery set location_type_id = 1, system_object_id = @location_id, system_object_level = 6,
	installation_date = nullif(@installation_date, ''), install_cell_config_id = @install_cell_config_id, install_state_id = @install_state_id
where battery_id = @battery_id
update string_location set battery_id = @battery_id, installation_date = nullif(@installation_date, '') where location_id = @location_id
set @result = 0
GO

-- A page of the warehouse batteries of an object and of the objects below it ('warehouse' or '': all).
-- row_count: the number of all the rows.
create procedure upListBatteryByPage
	@object_id varchar(50),
	@object_level int,
	@page_number int,
	@page_size int,
	@offset int
as
set nocount on
declare @all int
set @all = 0
if isnull(@object_id, '') in ('', 'warehouse')
	set @all = 1
select * from (
	select b.battery_id, b.battery_type_id, bt.battery_type_name, b.location_type_id, b.spec_id, b.model_number, m.manufacturer_name,
		convert(varchar(10), b.manufacturing_date, 120) as manufacturing_date, convert(varchar(10), b.purchase_date, 120) as purchase_date,
		b.purchase_cost, b.currency_type_id, ct.currency_type_name, b.serial_number, b.system_object_id, b.system_object_level,
		convert(varchar(10), b.receive_date, 120) as receive_date,
		count(*) over () as row_count, row_number() over (order by m.manufacturer_name, b.model_number, b.serial_number, b.battery_id) as rn
	from battery b
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer m on m.manufacturer_id = bs.manufacturer_id
	left join battery_type bt on bt.battery_type_id = b.battery_type_id
	left join currency_type ct on ct.currency_type_id = b.currency_type_id
	left join system_object o on o.system_object_id = b.system_object_id
	where b.location_type_id = 2
		and (@all = 1 or b.system_object_id = @object_id or o.parent_list like '%' + @object_id + '%')
) t
where rn > @page_number * @page_size + @offset and rn <= (@page_number + 1) * @page_size + @offset
order by rn
GO

-- The batteries of a warehouse: @object_id '' for all of them; a zero filter matches any value.

-- Adds batteries @n to @count of a specification to a warehouse; a serial number is numbered
-- -1, -2... when more than one battery is added.
create procedure upAddWarehouseBattery
	@n int,
	@count int,
	@spec_id varchar(50),
	@manufacturing_date varchar(30),
	@serial_number varchar(50),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@object_id varchar(50),
	@object_level int
as
set nocount on
declare @next int
insert into battery (battery_id, spec_id, model_number, battery_type_id, serial_number, manufacturing_date, purchase_date, purchase_cost,
	currency_type_id, location_type_id, system_object_id, system_object_level, receive_date)
select newid(), specification_id, model_number, battery_type_id,
	case when isnull(@serial_number, '') = '' then null when @count = 1 then @serial_number else @serial_number + '-' + cast(@n as varchar(10)) end,
	nullif(@manufacturing_date, ''), nullif(@purchase_date, ''), @purchase_cost, @currency_type_id, 2, @object_id, @object_level, getdate()
from battery_specification where specification_id = @spec_id
if @n < @count
begin
	set @next = @n + 1
	exec upAddWarehouseBattery @next, @count, @spec_id, @manufacturing_date, @serial_number, @purchase_date, @purchase_cost,
		@currency_type_id, @object_id, @object_level
end
GO

-- Adds @count batteries of a specification to the warehouse of an object ('' the system's).
-- @result: 0 done, 1 unknown specification or object. @battery_id: not used ('').
create procedure upInsertBatteryIntoWarehouse
	@result int output,
	@battery_id varchar(50) output,
	@spec_id varchar(50),
	@model_number nvarchar(100),
	@manufacturing_date varchar(30),
	@battery_type_id int,
	@serial_number varchar(50),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@object_id varchar(50),
	@object_level int,
	@count int
as
set nocount on
set @battery_id = ''
if not exists (select 1 from battery_specification where specification_id = @spec_id)
	or isnull(@object_id, '') <> '' and not exists (select 1 from system_object where system_object_id = @object_id)
begin
	set @result = 1
	return
end
if @count > 0
	exec upAddWarehouseBattery 1, @count, @spec_id, @manufacturing_date, @serial_number, @purchase_date, @purchase_cost,
		@currency_type_id, @object_id, @object_level
set @result = 0
GO

-- Recycles a warehouse battery, kept in the bin under its warehouse's owner, 'Warehouse' and its
-- serial number. @result: 0 done, 1 the battery is installed.
create procedure upDeleteBattery
	@result int output,
	@battery_id varchar(50)
as
set nocount on
if exists (select 1 from string_location where battery_id = @battery_id)
begin
	set @result = 1
	return
end
insert into battery_history (battery_id, site_name, string_system_name, string_name, battery_index, model_number, manufacturer_name,
	battery_type_name)
select b.battery_id, isnull(o.system_object_name, 'System'), 'Warehouse', isnull(b.serial_number, b.model_number), 0, b.model_number,
	m.manufacturer_name, bt.battery_type_name
from battery b
left join system_object o on o.system_object_id = b.system_object_id
left join battery_specification bs on bs.specification_id = b.spec_id
left join manufacturer m on m.manufacturer_id = bs.manufacturer_id
left join battery_type bt on bt.battery_type_id = b.battery_type_id
where b.battery_id = @battery_id
update battery set location_type_id = 4 where battery_id = @battery_id
set @result = 0
GO

create procedure upListRecycleBin
as
set nocount on
select site_name, string_system_name, string_name, battery_index, number_of_alarms, number_of_warnings, number_of_measurements,
	history_date, model_number, manufacturer_name, battery_type_name
from battery_history
order by history_date desc
GO

-- The number of the string's locations that hold a battery.

-- The first reading of the item at the location.

