-- Strings: a string is system object type 4 (level 5) with a string row; each battery position
-- of it is a location, system object type 5 (level 6) named 'Battery n', with a string_location
-- row whose sequence_number is n. A battery in a string has location_type_id 1 and the location
-- as its owner; 2 is the warehouse, 4 the recycle bin.

create procedure upQueryString
	@string_id varchar(50)
as
set nocount on
select s.string_id, s.string_system_id, s.string_name, isnull(s.enclosure_type_id, 0) enclosure_type_id, e.enclosure_type_name,
	isnull(s.battery_type_id, 0) battery_type_id, t.battery_type_name, s.rated_voltage, s.rated_conductance, s.rated_capacity,
	s.rated_temperature, s.number_of_location, isnull(s.string_description, '') string_description, s.capacity_unit_id,
	u.capacity_unit_name, o.alarm_state, o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged,
	st.site_name + ' / ' + ss.string_system_name + ' / ' + s.string_name domain_name, s.battery_from, s.test_interval,
	s.adaptive_reference, isnull(s.photo_description, '') photo_description, s.last_measurement_deleted
from string s
inner join system_object o on o.system_object_id = s.string_id
inner join string_system ss on ss.string_system_id = s.string_system_id
inner join site st on st.site_id = ss.site_id
left join enclosure_type e on e.enclosure_type_id = s.enclosure_type_id
left join battery_type t on t.battery_type_id = s.battery_type_id
left join capacity_unit u on u.capacity_unit_id = s.capacity_unit_id
where s.string_id = @string_id
GO

-- @parent_list: the parent list of the string's locations. 1 name empty or already used in the plant, 2 unknown plant.
create procedure upInsertString
	@result int output,
	@string_id varchar(50) output,
	@parent_list varchar(2000) output,
	@string_system_id varchar(50),
	@string_name nvarchar(100),
	@enclosure_type_id int,
	@battery_type_id int,
	@rated_voltage int,
	@rated_conductance int,
	@rated_capacity int,
	@rated_temperature real,
	@number_of_location int,
	@capacity_unit_id int,
	@test_interval int,
	@string_description nvarchar(500)
as
set nocount on
declare @level int, @plant_list varchar(2000)
set @string_id = ''
set @parent_list = ''
if not exists (select 1 from string_system where string_system_id = @string_system_id)
begin
	set @result = 2
	return
end
if ltrim(isnull(@string_name, '')) = '' or exists (select 1 from string where string_system_id = @string_system_id and string_name = @string_name)
begin
	set @result = 1
	return
end
select @level = system_object_level + 1, @plant_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
from system_object where system_object_id = @string_system_id
set @string_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id, parent_list, description)
values (@string_id, @string_name, 4, @level, @string_system_id, @plant_list, @string_description)
insert into string (string_id, string_system_id, string_name, enclosure_type_id, battery_type_id, rated_voltage, rated_conductance,
	rated_capacity, rated_temperature, number_of_location, string_description, capacity_unit_id, test_interval)
values (@string_id, @string_system_id, @string_name, @enclosure_type_id, @battery_type_id, @rated_voltage, @rated_conductance,
	@rated_capacity, @rated_temperature, @number_of_location, @string_description, @capacity_unit_id, @test_interval)
update string_system set number_of_string = number_of_string + 1 where string_system_id = @string_system_id
update system_object_version set version = version + 1
set @parent_list = @string_id + ',' + @plant_list
set @result = 0
GO

-- Appends one location after the string's last one.
create procedure upInsertStringLocation
	@result int output,
	@location_id varchar(50) output,
	@string_id varchar(50),
	@strap_type_id int,
	@parent_list varchar(2000)
as
set nocount on
declare @n int, @level int
select @n = count(*) + 1 from string_location where string_id = @string_id
select @level = system_object_level + 1 from system_object where system_object_id = @string_id
set @location_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id, parent_list)
values (@location_id, 'Battery ' + cast(@n as varchar(10)), 5, @level, @string_id, @parent_list)
update string_location set last_location = 0 where string_id = @string_id
insert into string_location (location_id, string_id, sequence_number, last_location, strap_type_id)
values (@location_id, @string_id, @n, 1, @strap_type_id)
set @result = 0
GO

-- The string gets @number_of_location locations: empty ones are added at the end, or those beyond the
-- number go, their batteries to the warehouse.
create procedure upSetStringLocations
	@string_id varchar(50),
	@number_of_location int
as
set nocount on
declare @n int, @result int, @parent_list varchar(2000), @location_id varchar(50)
select @n = count(*) from string_location where string_id = @string_id
select @parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end from system_object where system_object_id = @string_id
while @n < @number_of_location
begin
	exec upInsertStringLocation @result output, @location_id output, @string_id, 1, @parent_list
	set @n = @n + 1
end
update battery set location_type_id = 2, system_object_id = null, system_object_level = 0
where battery_id in (select battery_id from string_location where string_id = @string_id and sequence_number > @number_of_location)
delete from system_object where system_object_id in
	(select location_id from string_location where string_id = @string_id and sequence_number > @number_of_location)
delete from string_location where string_id = @string_id and sequence_number > @number_of_location
update string_location set last_location = 1 where string_id = @string_id and sequence_number = @number_of_location
GO

-- A new number of batteries adds or drops locations at the end. 1 name empty or used by another string of the plant, 2 unknown plant.
create procedure upUpdateString
	@result int output,
	@string_id varchar(50),
	@string_system_id varchar(50),
	@string_name nvarchar(100),
	@enclosure_type_id int,
	@battery_type_id int,
	@rated_voltage int,
	@rated_conductance int,
	@rated_capacity int,
	@rated_temperature real,
	@number_of_location int,
	@capacity_unit_id int,
	@test_interval int,
	@string_description nvarchar(500)
as
set nocount on
if not exists (select 1 from string_system where string_system_id = @string_system_id)
begin
	set @result = 2
	return
end
if ltrim(isnull(@string_name, '')) = ''
	or exists (select 1 from string where string_system_id = @string_system_id and string_name = @string_name and string_id <> @string_id)
begin
	set @result = 1
	return
end
update string set string_name = @string_name, enclosure_type_id = @enclosure_type_id, battery_type_id = @battery_type_id,
	rated_voltage = @rated_voltage, rated_conductance = @rated_conductance, rated_capacity = @rated_capacity,
	rated_temperature = @rated_temperature, number_of_location = @number_of_location, string_description = @string_description,
	capacity_unit_id = @capacity_unit_id, test_interval = @test_interval
where string_id = @string_id
update system_object set system_object_name = @string_name, description = @string_description where system_object_id = @string_id
exec upSetStringLocations @string_id, @number_of_location
update system_object_version set version = version + 1
set @result = 0
GO

-- @move_to 0 deletes the string; 1 first moves its batteries to the warehouse, 2 to the recycle bin.
create procedure upDeleteString
	@result int output,
	@string_id varchar(50),
	@move_to int
as
set nocount on
set @result = 0
if @move_to = 2
	insert into battery_history (battery_id, site_name, string_system_name, string_name, battery_index, number_of_measurements,
		model_number, manufacturer_name, battery_type_name)
	select b.battery_id, st.site_name, ss.string_system_name, s.string_name, l.sequence_number,
		(select count(*) from measurements m where m.system_object_id = l.location_id), p.model_number, f.manufacturer_name, t.battery_type_name
	from string_location l
	inner join battery b on b.battery_id = l.battery_id
	inner join string s on s.string_id = l.string_id
	inner join string_system ss on ss.string_system_id = s.string_system_id
	inner join site st on st.site_id = ss.site_id
	left join battery_specification p on p.specification_id = b.spec_id
	left join manufacturer f on f.manufacturer_id = p.manufacturer_id
	left join battery_type t on t.battery_type_id = b.battery_type_id
	where l.string_id = @string_id
if @move_to in (1, 2)
begin
	update battery set location_type_id = case when @move_to = 1 then 2 else 4 end, system_object_id = null, system_object_level = 0
	where battery_id in (select battery_id from string_location where string_id = @string_id)
	update string_location set battery_id = null where string_id = @string_id
	return
end
update string_system set number_of_string = number_of_string - 1
where string_system_id = (select string_system_id from string where string_id = @string_id)
delete from battery where battery_id in (select battery_id from string_location where string_id = @string_id)
delete from measurements where system_object_id in (select location_id from string_location where string_id = @string_id)
delete from alarm where system_object_id = @string_id or system_object_id in (select location_id from string_location where string_id = @string_id)
delete from alarm_limit where system_object_id = @string_id
delete from notes where system_object_id = @string_id
delete from user_rights where system_object_id = @string_id
delete from system_contact where system_object_id = @string_id
delete from celltron_max_parameters where string_id = @string_id
delete from system_object where parent_object_id = @string_id or system_object_id = @string_id
delete from string_location where string_id = @string_id
delete from string where string_id = @string_id
update system_object_version set version = version + 1
GO

create procedure upHasStringBattery
	@result int output,
	@string_id varchar(50)
as
set nocount on
set @result = 0
if exists (select 1 from string_location where string_id = @string_id and battery_id is not null)
	set @result = 1
GO

-- The number of the string's locations that hold a battery.
create procedure IfExistsBatteryInString
	@result int output,
	@string_id varchar(50)
as
set nocount on
select @result = count(*) from string_location where string_id = @string_id and battery_id is not null
GO

-- The spec of the first battery of the string.
create procedure upGetBatterySpecificationByStringId
	@spec_id varchar(50) output,
	@string_id varchar(50)
as
set nocount on
set @spec_id = ''
select @spec_id = b.spec_id
from string_location l inner join battery b on b.battery_id = l.battery_id
where l.string_id = @string_id and l.sequence_number =
	(select min(x.sequence_number) from string_location x where x.string_id = @string_id and x.battery_id is not null)
GO

create procedure upUpdateStringAdaptiveReference
	@string_id varchar(50),
	@adaptive_reference bit
as
set nocount on
update string set adaptive_reference = @adaptive_reference where string_id = @string_id
update string_location set adaptive_reference = @adaptive_reference where string_id = @string_id
GO

create procedure upUpdateStringVtcMultiplier
	@string_id varchar(50),
	@vtc_multiplier int
as
set nocount on
update string set vtc_multiplier = @vtc_multiplier where string_id = @string_id
GO

create procedure upUpdateStringBySpec
	@string_id varchar(50),
	@spec_id varchar(50)
as
set nocount on
update string set battery_type_id = (select battery_type_id from battery_specification where specification_id = @spec_id),
	rated_voltage = (select rated_battery_voltage from battery_specification where specification_id = @spec_id),
	rated_conductance = (select rated_battery_conductance from battery_specification where specification_id = @spec_id),
	rated_capacity = (select rated_battery_capacity from battery_specification where specification_id = @spec_id),
	capacity_unit_id = (select capacity_unit_id from battery_specification where specification_id = @spec_id)
where string_id = @string_id
GO

-- Takes the batteries out of the string; its locations stay empty.
create procedure upRemoveStringbattery
	@string_id varchar(50)
as
set nocount on
delete from battery where battery_id in (select battery_id from string_location where string_id = @string_id)
update string_location set battery_id = null, installation_date = null where string_id = @string_id
GO

create procedure upChangeStringBatterySpec
	@string_id varchar(50),
	@spec_id varchar(50),
	@delete_measurement int,
	@clear_alarms int
as
set nocount on
update battery set spec_id = @spec_id,
	model_number = (select model_number from battery_specification where specification_id = @spec_id),
	battery_type_id = (select battery_type_id from battery_specification where specification_id = @spec_id)
where battery_id in (select battery_id from string_location where string_id = @string_id)
exec upUpdateStringBySpec @string_id, @spec_id
if @delete_measurement = 1
	delete from measurements where system_object_id in (select location_id from string_location where string_id = @string_id)
if @clear_alarms = 1
	update alarm set active = 0, inactive_time = getdate()
	where active = 1 and (system_object_id = @string_id or system_object_id in (select location_id from string_location where string_id = @string_id))
GO

create procedure upUpdateStringPhotoDescription
	@string_id varchar(50),
	@description nvarchar(500)
as
set nocount on
update string set photo_description = @description where string_id = @string_id
GO

create procedure upCheckBatteryNumberOfCells
	@count int output,
	@string_id varchar(50),
	@battery_index int
as
set nocount on
set @count = -1
select @count = sp.number_of_cells from string_location l join battery b on b.battery_id = l.battery_id
	join battery_specification sp on sp.specification_id = b.spec_id
where l.string_id = @string_id and l.sequence_number = @battery_index
GO

-- Locations

create procedure upListLocation
	@string_id varchar(50)
as
set nocount on
select l.location_id, l.string_id, l.battery_id, l.sequence_number, l.last_location, l.strap_type_id, t.strap_type_name,
	o.alarm_state, o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged
from string_location l
join system_object o on o.system_object_id = l.location_id
left join strap_type t on t.strap_type_id = l.strap_type_id
where l.string_id = @string_id
order by l.sequence_number
GO

create procedure upQueryLocation
	@location_id varchar(50)
as
set nocount on
select l.location_id, l.string_id, l.last_location, l.sequence_number, l.strap_type_id, t.strap_type_name, l.battery_id,
	o.alarm_state, o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged, s.string_name + ' / ' + o.system_object_name domain_name,
	p.rated_battery_voltage rated_voltage, p.rated_battery_conductance rated_conductance, p.rated_battery_capacity rated_capacity,
	b.serial_number, p.model_number model, b.purchase_cost, b.currency_type_id, c.currency_type_name, l.adaptive_reference,
	b.manufacturing_date, l.installation_date, b.purchase_date
from string_location l
inner join system_object o on o.system_object_id = l.location_id
inner join string s on s.string_id = l.string_id
left join strap_type t on t.strap_type_id = l.strap_type_id
left join battery b on b.battery_id = l.battery_id
left join battery_specification p on p.specification_id = b.spec_id
left join currency_type c on c.currency_type_id = b.currency_type_id
where l.location_id = @location_id
GO

create procedure upLocationIdByStringIdAndBatteryIndex
	@location_id varchar(50) output,
	@string_id varchar(50),
	@sequence_number int
as
set nocount on
set @location_id = null
select @location_id = location_id from string_location where string_id = @string_id and sequence_number = @sequence_number
GO

-- Batteries

create procedure upQueryBattery
	@battery_id varchar(50)
as
set nocount on
select b.battery_id, b.battery_type_id, t.battery_type_name, b.location_type_id, b.spec_id, b.model_number, f.manufacturer_name,
	b.manufacturing_date, b.purchase_date, b.purchase_cost, b.currency_type_id, c.currency_type_name, b.serial_number,
	b.system_object_id, b.system_object_level, b.receive_date, p.number_of_cells, p.pairs_of_posts, isnull(g.cell_configuration_name, '') cell_configuration_name,
	p.rated_battery_voltage, p.rated_cell_voltage, p.rated_battery_conductance, p.rated_cell_conductance, p.rated_battery_capacity,
	p.rated_cell_capacity, isnull(u.capacity_unit_name, '') capacity_unit_name, b.install_cell_config_id install_cell_config_ID, i.cell_configuration_name install_cell_config_name,
	b.install_state_id, s.install_state_name
from battery b
left join battery_specification p on p.specification_id = b.spec_id
left join manufacturer f on f.manufacturer_id = p.manufacturer_id
left join battery_type t on t.battery_type_id = b.battery_type_id
left join currency_type c on c.currency_type_id = b.currency_type_id
left join cell_configuration g on g.cell_configuration_id = p.cell_configuration_id
left join cell_configuration i on i.cell_configuration_id = b.install_cell_config_id
left join capacity_unit u on u.capacity_unit_id = p.capacity_unit_id
left join battery_install_state s on s.install_state_id = b.install_state_id
where b.battery_id = @battery_id
GO

-- Installs one battery in the string's first empty location; a full string is left as it is.
create procedure upInsertBatteryIntoString
	@result int output,
	@battery_id varchar(50) output,
	@string_id varchar(50),
	@spec_id varchar(50),
	@serial_number varchar(50),
	@manufacturing_date varchar(30),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@installation_date varchar(30),
	@count int,
	@install_cell_config_id int,
	@install_state_id int
as
set nocount on
declare @location_id varchar(50)
set @battery_id = ''
set @result = 0
if not exists (select 1 from string where string_id = @string_id)
begin
	set @result = 1
	return
end
select @location_id = location_id from string_location where string_id = @string_id and sequence_number =
	(select min(sequence_number) from string_location where string_id = @string_id and battery_id is null)
if @location_id is null
	return
set @battery_id = newid()
insert into battery (battery_id, spec_id, model_number, battery_type_id, serial_number, manufacturing_date, purchase_date, purchase_cost,
	currency_type_id, location_type_id, system_object_id, system_object_level, installation_date, install_cell_config_id, install_state_id)
select @battery_id, @spec_id, model_number, battery_type_id, nullif(@serial_number, ''), convert(datetime, nullif(@manufacturing_date, '')),
	convert(datetime, nullif(@purchase_date, '')), @purchase_cost, @currency_type_id, 1, @location_id, 6,
	convert(datetime, nullif(@installation_date, '')), @install_cell_config_id, @install_state_id
from battery_specification where specification_id = @spec_id
update string_location set battery_id = @battery_id, installation_date = convert(datetime, nullif(@installation_date, ''))
where location_id = @location_id
GO

create procedure upUpdateStringBattery
	@result int output,
	@string_id varchar(50),
	@installation_date varchar(30),
	@manufacturing_date varchar(30),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@install_cell_config_id int,
	@install_state_id int,
	@battery_from int
as
set nocount on
update battery set installation_date = convert(datetime, nullif(@installation_date, '')),
	manufacturing_date = convert(datetime, nullif(@manufacturing_date, '')), purchase_date = convert(datetime, nullif(@purchase_date, '')),
	purchase_cost = @purchase_cost, currency_type_id = @currency_type_id, install_cell_config_id = @install_cell_config_id,
	install_state_id = @install_state_id
where battery_id in (select battery_id from string_location where string_id = @string_id)
update string_location set installation_date = convert(datetime, nullif(@installation_date, ''))
where string_id = @string_id and battery_id is not null
update string set battery_from = @battery_from where string_id = @string_id
set @result = 0
GO

-- The batteries of a warehouse: @object_id '' for all of them; a zero filter matches any value.
create procedure upListBatteryByParameter
	@object_id varchar(50),
	@location_type_id int,
	@battery_type_id int,
	@capacity int,
	@voltage int
as
set nocount on
select b.battery_id, b.battery_type_id, t.battery_type_name, b.location_type_id, b.spec_id, b.model_number, f.manufacturer_name,
	b.manufacturing_date, b.purchase_date, b.purchase_cost, b.serial_number, b.system_object_id, b.system_object_level, b.receive_date,
	b.currency_type_id, c.currency_type_name
from battery b
left join battery_specification p on p.specification_id = b.spec_id
left join manufacturer f on f.manufacturer_id = p.manufacturer_id
left join battery_type t on t.battery_type_id = b.battery_type_id
left join currency_type c on c.currency_type_id = b.currency_type_id
where b.location_type_id = @location_type_id and (isnull(@object_id, '') = '' or b.system_object_id = @object_id)
	and (@battery_type_id = 0 or b.battery_type_id = @battery_type_id)
	and (@capacity = 0 or p.rated_battery_capacity = @capacity) and (@voltage = 0 or p.rated_battery_voltage = @voltage)
order by f.manufacturer_name, b.model_number
GO

create procedure upGetSpecificationIdByBatteryId
	@spec_id varchar(50) output,
	@battery_id varchar(50)
as
set nocount on
set @spec_id = ''
select @spec_id = spec_id from battery where battery_id = @battery_id
GO

-- Installs the listed warehouse batteries (ids separated by commas) in the string's first empty
-- locations; @location_ids: the locations filled. 3 a battery that is not in a warehouse,
-- 5 the string has fewer empty locations than batteries (those that fit are installed), 6 unknown string.
create procedure upChangeStringBatteryByOldOneFromWarehouse
	@result int output,
	@location_ids varchar(8000) output,
	@string_id varchar(50),
	@battery_ids varchar(8000),
	@old_location_type int,
	@old_object_id varchar(50),
	@old_level int,
	@installation_date varchar(30),
	@install_cell_config_id int,
	@install_state_id int
as
set nocount on
declare @battery_id varchar(50), @location_id varchar(50), @i int
set @result = 0
set @location_ids = ''
if not exists (select 1 from string where string_id = @string_id)
begin
	set @result = 6
	return
end
set @battery_ids = @battery_ids + ','
while charindex(',', @battery_ids) > 0
begin
	set @i = charindex(',', @battery_ids)
	set @battery_id = ltrim(rtrim(substring(@battery_ids, 1, @i - 1)))
	set @battery_ids = substring(@battery_ids, @i + 1, 8000)
	if @battery_id <> ''
	begin
		if not exists (select 1 from battery where battery_id = @battery_id and location_type_id = 2)
		begin
			set @result = 3
			return
		end
		set @location_id = null
		select @location_id = location_id from string_location where string_id = @string_id and sequence_number =
			(select min(sequence_number) from string_location where string_id = @string_id and battery_id is null)
		if @location_id is null
		begin
			set @result = 5
			return
		end
		update battery set location_type_id = 1, system_object_id = @location_id, system_object_level = 6,
			installation_date = convert(datetime, nullif(@installation_date, '')), install_cell_config_id = @install_cell_config_id,
			install_state_id = @install_state_id
		where battery_id = @battery_id
		update string_location set battery_id = @battery_id, installation_date = convert(datetime, nullif(@installation_date, ''))
		where location_id = @location_id
		set @location_ids = case when @location_ids = '' then @location_id else @location_ids + ',' + @location_id end
	end
end
GO

-- Battery specifications: the lists and lookups the string pages use.

create procedure upListCapacityUnit
as
set nocount on
select capacity_unit_id, capacity_unit_name from capacity_unit order by capacity_unit_id
GO

create procedure upListCellConfiguration
as
set nocount on
select cell_configuration_id, cell_configuration_name from cell_configuration order by cell_configuration_id
GO

create procedure upListManufacturer
as
set nocount on
select manufacturer_id, manufacturer_name from manufacturer order by manufacturer_name
GO

-- A zero filter matches any value.
create procedure upListBatterySpecificationByParameter
	@battery_type_id int,
	@rated_cell_capacity int,
	@rated_battery_voltage int,
	@manufacturer_id varchar(50),
	@is_supervisor bit,
	@celltraqnet_flag bit,
	@company_id int
as
set nocount on
select p.specification_id, f.manufacturer_name + ' ' + p.model_number specification_name, p.battery_type_id, t.battery_type_name,
	p.capacity_unit_id, p.cell_configuration_id, p.manufacturer_id, f.manufacturer_name, p.model_number, p.number_of_cells,
	p.pairs_of_posts, p.rated_battery_capacity, p.rated_battery_conductance, p.rated_battery_voltage, p.rated_cell_capacity,
	p.rated_cell_conductance, p.rated_cell_voltage, p.jalmera_flag, p.battery_generation_id, g.battery_generation_name
from battery_specification p
inner join manufacturer f on f.manufacturer_id = p.manufacturer_id
left join battery_type t on t.battery_type_id = p.battery_type_id
left join battery_generation g on g.battery_generation_id = p.battery_generation_id
where (@battery_type_id = 0 or p.battery_type_id = @battery_type_id)
	and (@rated_cell_capacity = 0 or p.rated_cell_capacity = @rated_cell_capacity)
	and (@rated_battery_voltage = 0 or p.rated_battery_voltage = @rated_battery_voltage)
	and (isnull(@manufacturer_id, '') = '' or p.manufacturer_id = @manufacturer_id)
	and (@celltraqnet_flag = 0 or @is_supervisor = 1 or p.company_id in (0, @company_id))
order by f.manufacturer_name, p.model_number
GO

create procedure upQueryBatterySpecification
	@spec_id varchar(50)
as
set nocount on
select sp.specification_id, sp.battery_type_id, t.battery_type_name, sp.capacity_unit_id, u.capacity_unit_name, sp.cell_configuration_id,
	c.cell_configuration_name, sp.manufacturer_id, m.manufacturer_name, sp.model_number, sp.number_of_cells, sp.pairs_of_posts,
	sp.rated_battery_capacity, sp.rated_battery_conductance, sp.rated_battery_voltage, sp.rated_cell_capacity, sp.rated_cell_conductance,
	sp.rated_cell_voltage, sp.jalmera_flag, sp.battery_generation_id, g.battery_generation_name
from battery_specification sp
join manufacturer m on m.manufacturer_id = sp.manufacturer_id
left join battery_type t on t.battery_type_id = sp.battery_type_id
left join capacity_unit u on u.capacity_unit_id = sp.capacity_unit_id
left join cell_configuration c on c.cell_configuration_id = sp.cell_configuration_id
left join battery_generation g on g.battery_generation_id = sp.battery_generation_id
where sp.specification_id = @spec_id
GO

-- A block of more than one cell is installed in a cell configuration of its own.
create procedure upIsInstallCellConfigRequired
	@result bit output,
	@spec_id varchar(50)
as
set nocount on
set @result = 0
if exists (select 1 from battery_specification where specification_id = @spec_id and number_of_cells > 1)
	set @result = 1
GO

create procedure upIsBatterySpecValid
	@result bit output,
	@spec_id varchar(50)
as
set nocount on
set @result = 0
if exists (select 1 from battery_specification where specification_id = @spec_id)
	set @result = 1
GO

-- Objects and data sources

create procedure upGetObjectIdByParentIdAndMyName
	@object_id varchar(50) output,
	@parent_id varchar(50),
	@name nvarchar(100)
as
set nocount on
set @object_id = ''
select @object_id = system_object_id from system_object
where system_object_name = @name
	and (parent_object_id = @parent_id or isnull(@parent_id, '') = '' and isnull(parent_object_id, '') = '')
GO

create procedure upListChildren
	@parent_id varchar(50)
as
set nocount on
select o.system_object_id, o.system_object_name, o.alarm_state, o.number_of_acknowledged, o.number_of_alarm, o.number_of_warning,
	o.system_object_type
from system_object o
left join string_location sl on sl.location_id = o.system_object_id
where o.parent_object_id = @parent_id or isnull(@parent_id, '') = '' and isnull(o.parent_object_id, '') = ''
order by o.system_object_type, sl.sequence_number, o.system_object_name
GO

create procedure upGetDataSource
	@site_serial_number varchar(50),
	@string_system_name nvarchar(100)
as
set nocount on
select site_serial_number, string_system_name, mac_address, ip_address, default_gateway, subnet_mask, email_server, port_number,
	vtc_interval, vt_interval, g_interval, pan_id, rf_channel, dst
from data_source where site_serial_number = @site_serial_number and string_system_name = @string_system_name
GO

-- Alarms and limits of a string

-- alert_type: 'a' for the alarms, 'w' for the warnings (alert types 2 and 3).
create procedure upGetAlertDescriptionList
	@object_id varchar(50),
	@language varchar(10)
as
set nocount on
select case when alert_type in (2, 3) then 'w' else 'a' end alert_type, isnull(item_id, 0) item_id,
	isnull(alarm_description, '') alarm_description, alarm_type_id
from alarm where system_object_id = @object_id and active = 1
order by alarm_time
GO

-- The spec's default thresholds become the string's limits, in place of the ones it had.
create procedure upInsertStringAlarmLimit
	@string_id varchar(50),
	@spec_id varchar(50)
as
set nocount on
delete from alarm_limit where system_object_id = @string_id
insert into alarm_limit (limit_id, system_object_id, system_object_level, alarm_item_id, limit_type, high_alarm_value, high_warning_value,
	low_warning_value, low_alarm_value, enabled, is_default, operating_status)
select newid(), @string_id, 5, alarm_item_id, limit_type, high_alarm, high_warning, low_warning, low_alarm, 1, 1, operating_state
from battery_spec_threshold where spec_id = @spec_id
GO

-- Measurements of a string

-- @type 5: any reading of the string's batteries.
create procedure upHasMeasurement
	@result int output,
	@string_id varchar(50),
	@type int
as
set nocount on
set @result = 0
if exists (select 1 from measurements m inner join string_location l on l.location_id = m.system_object_id where l.string_id = @string_id)
	set @result = 1
GO

-- Removes the readings of the string's newest measurement time and their upload batches.
create procedure upDeleteLatestMeasurements
	@string_id varchar(50)
as
set nocount on
declare @last datetime
select @last = max(m.measure_date) from measurements m inner join string_location l on l.location_id = m.system_object_id
where l.string_id = @string_id
delete from last_measurements where measurement_id in (select m.measurement_id from measurements m
	inner join string_location l on l.location_id = m.system_object_id where l.string_id = @string_id and m.measure_date = @last)
delete from measurements where measure_date = @last
	and system_object_id in (select location_id from string_location where string_id = @string_id)
delete from vt_upload_batch where string_id = @string_id and abs(datediff(mi, batch_date_time, @last)) < 5
delete from g_upload_batch where string_id = @string_id and abs(datediff(mi, batch_date_time, @last)) < 5
update string set last_measurement_deleted = 1 where string_id = @string_id
GO

create procedure upGetMeasurementDateList
	@string_id varchar(50),
	@sort int
as
set nocount on
select distinct m.measure_date from measurements m inner join string_location l on l.location_id = m.system_object_id
where l.string_id = @string_id
order by m.measure_date desc
GO

-- One reading of a location: it becomes the location's latest reading of the item.
create procedure upInsertSpecialMeasurement
	@measurement_id varchar(50) output,
	@item_id int,
	@value real,
	@parameter varchar(50),
	@object_id varchar(50),
	@users_id varchar(50),
	@measure_date varchar(30),
	@operating_state int,
	@data_source varchar(200)
as
set nocount on
set @measurement_id = newid()
insert into measurements (measurement_id, system_object_id, item_id, value, parameter, measure_date, users_id, operating_state, data_source)
values (@measurement_id, @object_id, @item_id, @value, @parameter, convert(datetime, left(@measure_date, 19)), nullif(@users_id, ''),
	@operating_state, @data_source)
delete from last_measurements where system_object_id = @object_id and item_id = @item_id
insert into last_measurements (system_object_id, item_id, measurement_id) values (@object_id, @item_id, @measurement_id)
update string set last_measurement_deleted = 0 where string_id = (select string_id from string_location where location_id = @object_id)
GO

-- The latest reading of each of the string's batteries, of every item.
create procedure upGetLastStringBatteryMeasurement
	@string_id varchar(50),
	@item_id int,
	@language varchar(10)
as
set nocount on
select m.system_object_id, m.measurement_id m_measurement_id, l.sequence_number battery_number, m.alert_level, null item_title,
	i.item_name, m.item_id m_item_id, m.value, isnull(m.parameter, '') parameter, i.unit, m.operating_state, m.data_source, m.measure_date
from string_location l
inner join last_measurements lm on lm.system_object_id = l.location_id
inner join measurements m on m.measurement_id = lm.measurement_id
inner join measurement_item i on i.item_id = m.item_id
where l.string_id = @string_id and m.item_id = @item_id
order by l.sequence_number, m.item_id
GO

-- The first reading of the item at the location.
create procedure upGetBaseLine
	@base_line varchar(30) output,
	@location_id varchar(50),
	@item_id int
as
set nocount on
set @base_line = '0'
select @base_line = cast(cast(value as real) as varchar(30)) from measurements
where system_object_id = @location_id and item_id = @item_id and measure_date =
	(select min(measure_date) from measurements where system_object_id = @location_id and item_id = @item_id)
GO

-- Notes of an object

create procedure upInsertNotes
	@system_object_id varchar(50),
	@users_id varchar(50),
	@notes nvarchar(3500)
as
set nocount on
insert into notes (notes_id, system_object_id, users_id, notes) values (newid(), @system_object_id, @users_id, @notes)
GO

create procedure upUpdateNotes
	@notes_id varchar(50),
	@notes nvarchar(3500)
as
set nocount on
update notes set notes = @notes, updated_date = getdate() where notes_id = @notes_id
GO

create procedure upGetNotes
	@system_object_id varchar(50)
as
set nocount on
select n.notes_id, n.notes, n.system_object_id, n.added_date, n.updated_date, n.users_id, u.users_name
from notes n left join users u on u.users_id = n.users_id
where n.system_object_id = @system_object_id
order by n.added_date desc
GO

-- @site: the site's id or serial number. 1 name already used in the site, 2 unknown site, 3 secondary id already used.
create procedure upInsertStringSystemDirectly
	@result int output,
	@string_system_id varchar(50) output,
	@site varchar(50),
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
	@string_system_description nvarchar(500)
as
set nocount on
declare @site_id varchar(50), @level int, @parent_list varchar(2000)
set @string_system_id = ''
select @site_id = o.system_object_id, @level = o.system_object_level + 1, @parent_list = case when o.parent_list = '' then o.system_object_id else o.system_object_id + ',' + o.parent_list end
from system_object o inner join site s on s.site_id = o.system_object_id
where s.site_id = @site or s.serial_number = @site
if @site_id is null
begin
	set @result = 2
	return
end
if exists (select 1 from string_system where site_id = @site_id and string_system_name = @string_system_name)
begin
	set @result = 1
	return
end
if isnull(@secondary_id, '') <> '' and exists (select 1 from string_system where secondary_id = @secondary_id)
begin
	set @result = 3
	return
end
set @string_system_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id, parent_list, description)
values (@string_system_id, @string_system_name, 3, @level, @site_id, @parent_list, @string_system_description)
insert into string_system (string_system_id, site_id, string_system_name, secondary_id, room_number, string_system_description,
	enclosure_type_id, battery_type_id, rated_voltage, rated_conductance, rated_capacity, number_of_location, number_of_string)
values (@string_system_id, @site_id, @string_system_name, nullif(@secondary_id, ''), @room_number, @string_system_description,
	@enclosure_type_id, @battery_type_id, @rated_voltage, @rated_conductance, @rated_capacity, @number_of_location, @number_of_string)
update system_object_version set version = version + 1
set @result = 0
GO
