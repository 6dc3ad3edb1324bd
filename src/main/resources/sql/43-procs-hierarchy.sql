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
