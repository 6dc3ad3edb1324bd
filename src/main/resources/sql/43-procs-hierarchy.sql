-- The hierarchy: moving objects. The object moves with everything below it: their levels shift
-- by the same step and their parent lists take the object's new ancestors. A plant that moves to
-- another site takes that site in its string_system row as well. '' moves the object to the top.
-- A destination that is the object itself or lies below it leaves everything where it is (the page
-- refuses such a move before it asks).
create procedure upChangeObjectParent
	@object_id varchar(50),
	@new_parent_id varchar(50)
as
set nocount on
declare @old_list varchar(2000), @old_level int, @new_list varchar(2000), @new_level int
select @old_list = parent_list, @old_level = system_object_level from system_object where system_object_id = @object_id
if @old_level is null
	return
set @new_list = ''
set @new_level = 1
if isnull(@new_parent_id, '') <> ''
begin
	if @new_parent_id = @object_id
		or exists (select 1 from system_object where system_object_id = @new_parent_id and parent_list like '%' + @object_id + '%')
		return
	select @new_level = system_object_level + 1,
		@new_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
	from system_object
	where system_object_id = @new_parent_id
end
update system_object set system_object_level = system_object_level + @new_level - @old_level,
	parent_list = replace(parent_list, @object_id + case when @old_list = '' then '' else ',' + @old_list end,
		@object_id + case when @new_list = '' then '' else ',' + @new_list end)
where parent_list like '%' + @object_id + '%'
update system_object set parent_object_id = nullif(@new_parent_id, ''), system_object_level = @new_level, parent_list = @new_list
where system_object_id = @object_id
update string_system set site_id = @new_parent_id where string_system_id = @object_id
update system_object_version set version = version + 1
GO

-- The hierarchy import looks up a battery specification, its manufacturer and its battery type by
-- name; '' (0 for the type) when there is none. A specification of the company or of every company
-- (company 0) counts.
create procedure upCheckBatterySpecByParameter
	@spec_id varchar(50) output,
	@manufacturer_name nvarchar(100),
	@model_number nvarchar(100),
	@battery_type_name nvarchar(100),
	@rated_battery_voltage int,
	@rated_battery_conductance int,
	@company_id int
as
set nocount on
set @spec_id = ''
select top 1 @spec_id = s.specification_id
from battery_specification s
inner join manufacturer m on m.manufacturer_id = s.manufacturer_id
inner join battery_type t on t.battery_type_id = s.battery_type_id
where m.manufacturer_name = @manufacturer_name and s.model_number = @model_number and t.battery_type_name = @battery_type_name
	and s.rated_battery_voltage = @rated_battery_voltage and s.rated_battery_conductance = @rated_battery_conductance
	and s.company_id in (0, @company_id)
GO

create procedure upGetManufacturerIdByName
	@manufacturer_id varchar(50) output,
	@manufacturer_name nvarchar(100)
as
set nocount on
set @manufacturer_id = ''
select @manufacturer_id = manufacturer_id from manufacturer where manufacturer_name = @manufacturer_name
GO

create procedure upGetBatteryTypeIdByName
	@battery_type_id int output,
	@battery_type_name nvarchar(100)
as
set nocount on
set @battery_type_id = 0
select @battery_type_id = battery_type_id from battery_type where battery_type_name = @battery_type_name
GO
