-- The tester interface (/ti.do): browsing, lookups, parameters and the create/update requests.
-- Plants (type 3), strings (type 4) and battery locations (type 5) are system_object rows like
-- entities and sites; a location is named after its position in the string.

-- The ancestors of a string of that name, nearest first ('' when there is none).
create procedure upCheckSiteWithStringName
	@list varchar(2000) output,
	@name nvarchar(100)
as
set nocount on
set @list = ''
select @list = parent_list from system_object where system_object_type = 4 and system_object_name = @name
GO

create procedure upGetObjectSerialNumbers
	@site_serial_number varchar(50) output,
	@parent_serial_number varchar(50) output,
	@object_id varchar(50)
as
set nocount on
declare @site_id varchar(50)
set @site_serial_number = ''
set @parent_serial_number = ''
select @site_id = s.system_object_id from system_object o, system_object s
where o.system_object_id = @object_id and s.system_object_type = 2
	and (s.system_object_id = o.system_object_id or o.parent_list like '%' + s.system_object_id + '%')
select @site_serial_number = isnull(s.serial_number, ''), @parent_serial_number = isnull(p.serial_number, '')
from system_object s left join system_object p on p.system_object_id = s.parent_object_id
where s.system_object_id = @site_id
GO

-- Batteries, readings and the first and last reading date below the object.
create procedure upGetJarSummary
	@number_of_jars int output,
	@number_of_measurements int output,
	@start_date datetime output,
	@end_date datetime output,
	@object_id varchar(50)
as
set nocount on
select @number_of_jars = count(*) from system_object o join string_location l on l.location_id = o.system_object_id
where l.battery_id is not null and (o.system_object_id = @object_id or o.parent_list like '%' + @object_id + '%')
select @number_of_measurements = count(*), @start_date = min(m.measure_date), @end_date = max(m.measure_date)
from measurements m join system_object o on o.system_object_id = m.system_object_id
where o.system_object_id = @object_id or o.parent_list like '%' + @object_id + '%'
GO

create procedure upFindObject
	@object_id varchar(50)
as
set nocount on
select system_object_id, system_object_name, parent_object_id, system_object_level, system_object_type
from system_object where system_object_id = @object_id
GO

-- Strings whose name contains the text (and that have the number of batteries, 0 = any), with the
-- site above them and the entities above the site (the top one as customer, the nearest as region).
create procedure upSearchString
	@string_name nvarchar(100),
	@number_of_batteries int
as
set nocount on
select isnull(c.system_object_id, '') customer_id, isnull(c.system_object_name, '') customer_name,
	isnull(r.system_object_id, '') region_id, isnull(r.system_object_name, '') region_name,
	si.system_object_id site_id, si.system_object_name site_name, ss.system_object_id string_system_id,
	ss.system_object_name string_system_name, st.string_id, st.string_name, st.number_of_location number_of_batteries
from string st
join system_object so on so.system_object_id = st.string_id
join system_object ss on ss.system_object_id = st.string_system_id
join system_object si on si.system_object_id = ss.parent_object_id
left join system_object r on r.system_object_id = si.parent_object_id
left join system_object c on c.system_object_level = 1 and c.system_object_type = 1 and si.parent_list like '%' + c.system_object_id + '%'
where st.string_name like '%' + @string_name + '%' and (@number_of_batteries = 0 or st.number_of_location = @number_of_batteries)
order by si.system_object_name, ss.system_object_name, st.string_name
GO

create procedure upQueryLocationByIndex
	@string_id varchar(50),
	@sequence_number int
as
set nocount on
select l.location_id, l.string_id, l.last_location, l.sequence_number, l.strap_type_id, t.strap_type_name, l.battery_id,
	o.alarm_state, o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged, '' domain_name,
	sp.rated_battery_voltage rated_voltage, sp.rated_battery_conductance rated_conductance, sp.rated_battery_capacity rated_capacity,
	b.serial_number, sp.model_number model, b.purchase_cost, b.currency_type_id, c.currency_type_name,
	convert(varchar(20), b.manufacturing_date, 120) manufacturing_date, convert(varchar(20), l.installation_date, 120) installation_date,
	convert(varchar(20), b.purchase_date, 120) purchase_date
from string_location l
join system_object o on o.system_object_id = l.location_id
left join strap_type t on t.strap_type_id = l.strap_type_id
left join battery b on b.battery_id = l.battery_id
left join battery_specification sp on sp.specification_id = b.spec_id
left join currency_type c on c.currency_type_id = b.currency_type_id
where l.string_id = @string_id and l.sequence_number = @sequence_number
GO

create procedure GetNumberOfLocationsInString
	@count int output,
	@string_id varchar(50)
as
set nocount on
select @count = count(*) from string_location where string_id = @string_id
GO

create procedure upListMeasurementByDate
	@object_id varchar(50),
	@start_date varchar(30),
	@end_date varchar(30)
as
set nocount on
select item_id, value, measure_date from measurements
where system_object_id = @object_id and measure_date >= @start_date and measure_date <= @end_date
order by measure_date, item_id
GO

create procedure upHasConductanceMeasurement
	@count int output,
	@string_id varchar(50)
as
set nocount on
select @count = count(*) from measurements m join string_location l on l.location_id = m.system_object_id
where l.string_id = @string_id and m.item_id = 30100
GO

-- The string's conductance reference (0 when it has none).
create procedure upHasConductanceReference
	@reference int output,
	@string_id varchar(50)
as
set nocount on
set @reference = 0
select @reference = isnull(rated_conductance, 0) from string where string_id = @string_id
GO

create procedure upGetSpecByStringId
	@string_id varchar(50)
as
set nocount on
select distinct sp.specification_id, m.manufacturer_name, sp.model_number, sp.battery_type_id, sp.rated_battery_voltage,
	sp.rated_battery_conductance
from string_location l
join battery b on b.battery_id = l.battery_id
join battery_specification sp on sp.specification_id = b.spec_id
join manufacturer m on m.manufacturer_id = sp.manufacturer_id
where l.string_id = @string_id
GO

-- The tester's test parameters of a string.
create procedure upGetCelltronMaxParameter
	@string_id varchar(50)
as
set nocount on
select string_id, last_test_date, tech_id, g_string_failure, g_string_warning, test_mode, posts_per_jar, test_type, ac_ripple,
	dc_float_a, dc_float_v, reference_percent, number_of_straps
from celltron_max_parameters where string_id = @string_id
GO

create procedure upUpdateCelltronMaxParameter
	@string_id varchar(50),
	@last_test_date datetime,
	@tech_id varchar(50),
	@g_string_warning int,
	@g_string_failure int,
	@test_mode varchar(50),
	@posts_per_jar int,
	@test_type varchar(50),
	@ac_ripple real,
	@dc_float_v real,
	@dc_float_a real,
	@reference_percent int,
	@number_of_straps int
as
set nocount on
if not exists (select 1 from celltron_max_parameters where string_id = @string_id)
	insert into celltron_max_parameters (string_id) values (@string_id)
update celltron_max_parameters set last_test_date = @last_test_date, tech_id = @tech_id, g_string_warning = @g_string_warning,
	g_string_failure = @g_string_failure, test_mode = @test_mode, posts_per_jar = @posts_per_jar, test_type = @test_type,
	ac_ripple = @ac_ripple, dc_float_v = @dc_float_v, dc_float_a = @dc_float_a, reference_percent = @reference_percent,
	number_of_straps = @number_of_straps
where string_id = @string_id
GO

create procedure upCheckBatteryNumberOfStraps
	@count int output,
	@string_id varchar(50),
	@battery_index int
as
set nocount on
set @count = -1
select @count = sp.pairs_of_posts from string_location l join battery b on b.battery_id = l.battery_id
	join battery_specification sp on sp.specification_id = b.spec_id
where l.string_id = @string_id and l.sequence_number = @battery_index
GO

-- The models of a manufacturer, named as the testers name it: the factory's (company 0) and the
-- company's own.
create procedure upListModel
	@manufacturer_name nvarchar(100),
	@company_id int
as
set nocount on
select sp.model_number, sp.battery_type_id, sp.rated_battery_voltage, sp.rated_battery_conductance
from battery_specification sp join manufacturer m on m.manufacturer_id = sp.manufacturer_id
where m.manufacturer_name = @manufacturer_name and (sp.company_id = 0 or sp.company_id = @company_id)
order by sp.model_number
GO

create procedure upCheckBatterySpecByParameter2
	@spec_id varchar(50) output,
	@manufacturer_name nvarchar(100),
	@model_number nvarchar(100),
	@company_id int
as
set nocount on
set @spec_id = ''
select @spec_id = sp.specification_id from battery_specification sp join manufacturer m on m.manufacturer_id = sp.manufacturer_id
where m.manufacturer_name = @manufacturer_name and sp.model_number = @model_number and (sp.company_id = 0 or sp.company_id = @company_id)
GO

create procedure upListBatteryThreshold
	@spec_id varchar(50)
as
set nocount on
select alarm_item_id, limit_type, operating_state, spec_id, high_alarm, high_warning, low_alarm, low_warning
from battery_spec_threshold where spec_id = @spec_id
order by alarm_item_id, limit_type, operating_state
GO

create procedure upGetSiteIDBySerialNumber
	@site_id varchar(50) output,
	@serial_number varchar(50)
as
set nocount on
select @site_id = site_id from site where serial_number = @serial_number
GO

create procedure upGetNodeIdBySerialNumber
	@node_id varchar(50) output,
	@serial_number varchar(50)
as
set nocount on
set @node_id = ''
select @node_id = system_object_id from system_object where system_object_type = 1 and serial_number = @serial_number
GO

-- A discharge of the plant begins (a new open event) or ends (the open event is closed).
create procedure upOpenDischargeEvent
	@string_system_id varchar(50),
	@event_time varchar(30)
as
set nocount on
insert into string_system_discharge_event (string_system_id, start_date_time) values (@string_system_id, @event_time)
GO

create procedure upCloseDischargeEvent
	@string_system_id varchar(50),
	@event_time varchar(30)
as
set nocount on
update string_system_discharge_event set end_date_time = @event_time
where string_system_id = @string_system_id and end_date_time is null
GO

create procedure upInsertDataSource
	@mac_address varchar(50),
	@site_serial_number varchar(50),
	@ip_address varchar(50),
	@default_gateway varchar(50),
	@subnet_mask varchar(50),
	@email_server varchar(100),
	@port_number varchar(20),
	@string_system_name nvarchar(100),
	@string_name nvarchar(100),
	@number_of_sensor int,
	@vtc_multiplier varchar(20),
	@vtc_interval varchar(20),
	@vt_interval varchar(20),
	@g_interval varchar(20),
	@rf_channel varchar(20),
	@pan_id varchar(20),
	@dst int
as
set nocount on
insert into data_source (mac_address, site_serial_number, ip_address, default_gateway, subnet_mask, email_server, port_number,
	string_system_name, string_name, number_of_sensor, vtc_multiplier, vtc_interval, vt_interval, g_interval, rf_channel, pan_id, dst)
values (@mac_address, @site_serial_number, @ip_address, @default_gateway, @subnet_mask, @email_server, @port_number,
	@string_system_name, @string_name, @number_of_sensor, @vtc_multiplier, @vtc_interval, @vt_interval, @g_interval, @rf_channel, @pan_id, @dst)
GO

-- @result: 0 done, 1 name already used.
create procedure upInsertManufacturer
	@result int output,
	@manufacturer_id varchar(50) output,
	@manufacturer_name nvarchar(100)
as
set nocount on
set @manufacturer_id = ''
if exists (select 1 from manufacturer where manufacturer_name = @manufacturer_name)
begin
	set @result = 1
	return
end
set @manufacturer_id = newid()
insert into manufacturer (manufacturer_id, manufacturer_name) values (@manufacturer_id, @manufacturer_name)
set @result = 0
GO

-- @result: 0 done, 1 the model is empty or the manufacturer has it already.
create procedure upInsertBatterySpecification
	@result int output,
	@spec_id varchar(50) output,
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
	@jalmera_flag bit,
	@company_id int
as
set nocount on
set @spec_id = ''
if isnull(@model_number, '') = '' or exists (select 1 from battery_specification where manufacturer_id = @manufacturer_id
	and model_number = @model_number and company_id = @company_id)
begin
	set @result = 1
	return
end
set @spec_id = newid()
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, cell_configuration_id,
	number_of_cells, pairs_of_posts, rated_battery_voltage, rated_cell_voltage, rated_battery_conductance, rated_cell_conductance,
	rated_battery_capacity, rated_cell_capacity, capacity_unit_id, battery_generation_id, jalmera_flag, company_id)
values (@spec_id, @manufacturer_id, @model_number, @battery_type_id, @cell_configuration_id, @number_of_cells, @pairs_of_posts,
	@rated_battery_voltage, @rated_cell_voltage, @rated_battery_conductance, @rated_cell_conductance, @rated_battery_capacity,
	@rated_cell_capacity, @capacity_unit_id, @battery_generation_id, @jalmera_flag, @company_id)
set @result = 0
GO

-- The limits that the tester sends become the string's limits of the item in each operating state
-- that it has them for; a string without any gets them in each state (1 normal, 2 charge, 3 discharge).
create procedure upUpdateAlarmLimitFromCelltronMax
	@string_id varchar(50),
	@alarm_item_id int,
	@high_alarm real,
	@high_warning real,
	@low_alarm real,
	@low_warning real,
	@reference_value real
as
set nocount on
declare @level int
select @level = system_object_level from system_object where system_object_id = @string_id
if not exists (select 1 from alarm_limit where system_object_id = @string_id and alarm_item_id = @alarm_item_id and limit_type = 1)
	insert into alarm_limit (limit_id, system_object_id, system_object_level, alarm_item_id, limit_type, operating_status)
	select newid(), @string_id, @level, @alarm_item_id, 1, s.state from (select 1 state union all select 2 union all select 3) s
update alarm_limit set high_alarm_value = @high_alarm, high_warning_value = @high_warning, low_alarm_value = @low_alarm,
	low_warning_value = @low_warning, reference_value = @reference_value, enabled = 1, is_default = 0
where system_object_id = @string_id and alarm_item_id = @alarm_item_id and limit_type = 1
GO

-- @result: 0 done, 1 name already used in the site.
create procedure upUpdateStringSystemDirectly
	@result int output,
	@string_system_id varchar(50),
	@string_system_name nvarchar(100),
	@secondary_id varchar(50),
	@room_number nvarchar(50),
	@description nvarchar(500)
as
set nocount on
if exists (select 1 from string_system a, string_system b where b.string_system_id = @string_system_id and a.site_id = b.site_id
	and a.string_system_id <> b.string_system_id and a.string_system_name = @string_system_name)
begin
	set @result = 1
	return
end
update string_system set string_system_name = @string_system_name, secondary_id = @secondary_id, room_number = @room_number,
	string_system_description = @description
where string_system_id = @string_system_id
update system_object set system_object_name = @string_system_name where system_object_id = @string_system_id
update system_object_version set version = version + 1
set @result = 0
GO

-- The string and its batteries take the values given. A string whose number of batteries changes
-- may have no readings (2); it loses the locations beyond the new number, or gains empty ones up to it.
-- @result: 0 done, 1 name already used in the plant, 2 the number changes on a string with readings.
create procedure upUpdateStringDirectly
	@result int output,
	@string_id varchar(50),
	@string_name nvarchar(100),
	@enclosure_type_id int,
	@number_of_location int,
	@description nvarchar(500),
	@spec_id varchar(50),
	@installation_date varchar(30),
	@manufacturing_date varchar(30),
	@purchase_date varchar(30),
	@purchase_cost real,
	@currency_type_id int,
	@install_cell_config_id int
as
set nocount on
if exists (select 1 from string a, string b where b.string_id = @string_id and a.string_system_id = b.string_system_id
	and a.string_id <> b.string_id and a.string_name = @string_name)
begin
	set @result = 1
	return
end
if exists (select 1 from string where string_id = @string_id and number_of_location <> @number_of_location)
	and exists (select 1 from measurements m join system_object o on o.system_object_id = m.system_object_id
		where o.system_object_id = @string_id or o.parent_object_id = @string_id)
begin
	set @result = 2
	return
end
update battery set spec_id = @spec_id, installation_date = nullif(@installation_date, ''), manufacturing_date = nullif(@manufacturing_date, ''),
	purchase_date = nullif(@purchase_date, ''), purchase_cost = @purchase_cost, currency_type_id = @currency_type_id,
	install_cell_config_id = @install_cell_config_id
where battery_id in (select battery_id from string_location where string_id = @string_id)
update string_location set installation_date = nullif(@installation_date, '') where string_id = @string_id and battery_id is not null
exec upSetStringLocations @string_id, @number_of_location
update string set string_name = @string_name, enclosure_type_id = @enclosure_type_id, string_description = @description,
	number_of_location = (select count(*) from string_location where string_id = @string_id)
where string_id = @string_id
update system_object set system_object_name = @string_name where system_object_id = @string_id
update system_object_version set version = version + 1
set @result = 0
GO

-- The ancestors of the object, the top one first.
create procedure upListParents
	@object_id varchar(50)
as
set nocount on
declare @parent_list varchar(2000)
select @parent_list = parent_list from system_object where system_object_id = @object_id
select system_object_id id, system_object_name name, system_object_type type from system_object
where @parent_list like '%' + system_object_id + '%'
order by system_object_level
GO

create procedure upGetBatteryTypeIdBySpecId
	@battery_type_id int output,
	@spec_id varchar(50)
as
set nocount on
set @battery_type_id = 0
select @battery_type_id = battery_type_id from battery_specification where specification_id = @spec_id
GO

-- Specs of the factory (jalmera_flag 1) or the users (0), -1 both; of one manufacturer or of all
-- (''); on CelltraqNet a user who is no supervisor sees the factory's and the own company's.
create procedure upListBatterySpecification
	@jalmera_flag int,
	@manufacturer_id varchar(50),
	@is_supervisor bit,
	@celltraqnet_flag int,
	@company_id int
as
set nocount on
select sp.specification_id, sp.battery_type_id, t.battery_type_name, sp.capacity_unit_id, u.capacity_unit_name, sp.cell_configuration_id,
	c.cell_configuration_name, sp.manufacturer_id, m.manufacturer_name, sp.model_number, sp.number_of_cells, sp.pairs_of_posts,
	sp.rated_battery_capacity, sp.rated_battery_conductance, sp.rated_battery_voltage, sp.rated_cell_capacity, sp.rated_cell_conductance,
	sp.rated_cell_voltage, sp.jalmera_flag, sp.battery_generation_id, g.battery_generation_name, sp.company_id, co.name company_name
from battery_specification sp
join manufacturer m on m.manufacturer_id = sp.manufacturer_id
left join battery_type t on t.battery_type_id = sp.battery_type_id
left join capacity_unit u on u.capacity_unit_id = sp.capacity_unit_id
left join cell_configuration c on c.cell_configuration_id = sp.cell_configuration_id
left join battery_generation g on g.battery_generation_id = sp.battery_generation_id
left join company co on co.id = sp.company_id
where (@jalmera_flag = -1 or sp.jalmera_flag = @jalmera_flag) and (isnull(@manufacturer_id, '') = '' or sp.manufacturer_id = @manufacturer_id)
	and (@is_supervisor = 1 or @celltraqnet_flag = 0 or sp.company_id = 0 or sp.company_id = @company_id)
order by m.manufacturer_name, sp.model_number
GO

create procedure upQueryLocationSimple
	@location_id varchar(50)
as
set nocount on
select l.location_id, l.string_id, l.last_location, l.sequence_number, l.strap_type_id, l.battery_id,
	(select count(*) from measurements m where m.system_object_id = l.location_id) number_of_measurements
from string_location l where l.location_id = @location_id
GO

-- The alarm types of a group (9 hardware, 11 external).
create procedure upGetAlarmTypeIdList
	@list_id int
as
set nocount on
select alarm_type_id from alarm_type where alarm_type_list_id = @list_id order by alarm_type_id
GO

-- A device's hardware alarm of the type on the object; @old_status 1 when it was active already
-- (then @alarm_id is that alarm's).
create procedure upCreateHardwareAlarm
	@alarm_id varchar(50) output,
	@old_status int output,
	@object_id varchar(50),
	@alarm_type_id int
as
set nocount on
set @old_status = 0
if exists (select 1 from alarm where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1)
	set @old_status = 1
exec upRaiseAlarm @alarm_id output, @object_id, @alarm_type_id, null
if @old_status = 1
	select @alarm_id = alarm_id from alarm where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1
GO

create procedure upCreateExternalAlarm
	@alarm_id varchar(50) output,
	@old_status int output,
	@object_id varchar(50),
	@alarm_type_id int
as
set nocount on
exec upCreateHardwareAlarm @alarm_id output, @old_status output, @object_id, @alarm_type_id
GO

-- Ends the object's active alarms of the type; @count: how many were active.
create procedure upDeactivateHardwareAlarm
	@count int output,
	@object_id varchar(50),
	@alarm_type_id int
as
set nocount on
select @count = count(*) from alarm where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1
update alarm set active = 0, inactive_time = getdate()
where system_object_id = @object_id and alarm_type_id = @alarm_type_id and active = 1
GO

create procedure upDeactivateExternalAlarm
	@count int output,
	@object_id varchar(50),
	@alarm_type_id int
as
set nocount on
exec upDeactivateHardwareAlarm @count output, @object_id, @alarm_type_id
GO

create procedure upListString
	@string_system_id varchar(50)
as
set nocount on
select s.string_id, s.string_system_id, s.string_name, s.enclosure_type_id, s.battery_type_id, s.rated_voltage, s.rated_conductance,
	s.rated_capacity, s.rated_temperature, s.number_of_location, s.string_description, o.number_of_alarm, o.number_of_warning,
	o.number_of_acknowledged, o.alarm_state, s.test_interval
from string s join system_object o on o.system_object_id = s.string_id
where s.string_system_id = @string_system_id
order by s.string_name
GO

create procedure upUpdateStringReference
	@string_id varchar(50),
	@reference int
as
set nocount on
update string set rated_conductance = @reference where string_id = @string_id
GO
