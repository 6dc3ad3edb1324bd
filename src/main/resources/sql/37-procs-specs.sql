-- Battery specifications and their manufacturers. jalmera_flag marks the maker's own specs (1) as
-- against those that users add (0); a spec's model is unique within its manufacturer.

-- @jalmera_flag selects the maker's specs or the users'; @manufacturer_id '' lists every manufacturer.
create procedure upListBatterySpecification
	@jalmera_flag int,
	@manufacturer_id varchar(50),
	@is_supervisor bit,
	@celltraqnet_flag int,
	@company_id int
as
set nocount on
select p.specification_id, p.battery_type_id, t.battery_type_name, p.capacity_unit_id, u.capacity_unit_name, p.cell_configuration_id,
	c.cell_configuration_name, p.manufacturer_id, f.manufacturer_name, p.model_number, p.number_of_cells, p.pairs_of_posts,
	p.rated_battery_capacity, p.rated_battery_conductance, p.rated_battery_voltage, p.rated_cell_capacity, p.rated_cell_conductance,
	p.rated_cell_voltage, p.jalmera_flag, p.battery_generation_id, g.battery_generation_name, p.company_id, isnull(y.name, '') company_name
from battery_specification p
inner join manufacturer f on f.manufacturer_id = p.manufacturer_id
left join battery_type t on t.battery_type_id = p.battery_type_id
left join capacity_unit u on u.capacity_unit_id = p.capacity_unit_id
left join cell_configuration c on c.cell_configuration_id = p.cell_configuration_id
left join battery_generation g on g.battery_generation_id = p.battery_generation_id
left join company y on y.id = p.company_id
where p.jalmera_flag = @jalmera_flag
	and (isnull(@manufacturer_id, '') = '' or p.manufacturer_id = @manufacturer_id)
	and (@celltraqnet_flag = 0 or @is_supervisor = 1 or p.company_id in (0, @company_id))
order by f.manufacturer_name, p.model_number
GO

-- @result 1: the model is empty or the manufacturer has it already.
create procedure upInsertBatterySpecification
	@result int output,
	@specification_id varchar(50) output,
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
set @specification_id = ''
if isnull(@model_number, '') = '' or exists (select 1 from battery_specification where manufacturer_id = @manufacturer_id
	and model_number = @model_number)
begin
	set @result = 1
	return
end
set @specification_id = newid()
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, cell_configuration_id,
	number_of_cells, pairs_of_posts, rated_battery_voltage, rated_cell_voltage, rated_battery_conductance, rated_cell_conductance,
	rated_battery_capacity, rated_cell_capacity, capacity_unit_id, battery_generation_id, jalmera_flag, company_id)
values (@specification_id, @manufacturer_id, @model_number, @battery_type_id, @cell_configuration_id,
	@number_of_cells, @pairs_of_posts, @rated_battery_voltage, @rated_cell_voltage, @rated_battery_conductance, @rated_cell_conductance,
	@rated_battery_capacity, @rated_cell_capacity, @capacity_unit_id, @battery_generation_id, @jalmera_flag, @company_id)
set @result = 0
GO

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

-- @result 1: a manufacturer of that name is there already.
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

-- Procedures that other areas call too, as they wrote them.

create procedure upListManufacturer
as
set nocount on
select manufacturer_id, manufacturer_name from manufacturer order by manufacturer_name
GO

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

create procedure upQueryBatterySpecification
	@spec_id varchar(50)
as
set nocount on
select p.specification_id, p.battery_type_id, t.battery_type_name, p.capacity_unit_id, u.capacity_unit_name, p.cell_configuration_id,
	c.cell_configuration_name, p.manufacturer_id, f.manufacturer_name, p.model_number, p.number_of_cells, p.pairs_of_posts,
	p.rated_battery_capacity, p.rated_battery_conductance, p.rated_battery_voltage, p.rated_cell_capacity, p.rated_cell_conductance,
	p.rated_cell_voltage, p.jalmera_flag, p.battery_generation_id, g.battery_generation_name
from battery_specification p
inner join manufacturer f on f.manufacturer_id = p.manufacturer_id
left join battery_type t on t.battery_type_id = p.battery_type_id
left join capacity_unit u on u.capacity_unit_id = p.capacity_unit_id
left join cell_configuration c on c.cell_configuration_id = p.cell_configuration_id
left join battery_generation g on g.battery_generation_id = p.battery_generation_id
where p.specification_id = @spec_id
GO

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

