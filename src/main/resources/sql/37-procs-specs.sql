-- Battery specifications and their manufacturers. jalmera_flag marks the maker's own specs (1) as
-- against those that users add (0); a spec's model is unique within its manufacturer.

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
