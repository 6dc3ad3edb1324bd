-- Entities and sites made without the pages: by the handheld testers (create-entity, create-site)
-- and the hierarchy import. The parent comes as an object id (import) or as the parent entity's
-- serial number (testers); '' puts the new object at the top. An empty serial number is stored as
-- null and never counts as a duplicate. Each new object bumps system_object_version, which makes
-- the application rebuild its tree.

-- @result: 0 done, 1 unknown parent, 2 name already used beside it, 3 serial number already used.
create procedure upInsertNodeDirectly
	@result int output,
	@node_id varchar(50) output,
	@parent varchar(50),
	@name nvarchar(100),
	@serial_number varchar(50),
	@description nvarchar(500)
as
set nocount on
declare @parent_id varchar(50), @level int, @parent_list varchar(2000)
set @node_id = ''
set @level = 1
set @parent_list = ''
if isnull(@parent, '') <> ''
begin
	select @parent_id = system_object_id, @level = system_object_level + 1,
		@parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
	from system_object
	where system_object_type = 1 and (serial_number = @parent or system_object_id = @parent)
	if @parent_id is null
	begin
		set @result = 1
		return
	end
end
if exists (select 1 from system_object where system_object_name = @name
	and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 2
	return
end
if isnull(@serial_number, '') <> '' and exists (select 1 from system_object where serial_number = @serial_number)
begin
	set @result = 3
	return
end
set @node_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list, description, serial_number)
values (@node_id, @name, 1, @level, @parent_id, @parent_list, @description, nullif(@serial_number, ''))
update system_object_version set version = version + 1
set @result = 0
GO

-- @result: 0 done, 1 name already used beside it, 2 serial number already used, 3 unknown parent.
create procedure upInsertSiteDirectly
	@result int output,
	@site_id varchar(50) output,
	@parent varchar(50),
	@site_name nvarchar(100),
	@serial_number varchar(50),
	@site_address nvarchar(200),
	@street nvarchar(200),
	@zip varchar(20),
	@city nvarchar(100),
	@province nvarchar(100),
	@country varchar(10),
	@latitude float,
	@longitude float,
	@site_type_id int,
	@description nvarchar(500)
as
set nocount on
declare @parent_id varchar(50), @level int, @parent_list varchar(2000)
set @site_id = ''
set @level = 1
set @parent_list = ''
if isnull(@parent, '') <> ''
begin
	select @parent_id = system_object_id, @level = system_object_level + 1,
		@parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
	from system_object
	where system_object_type = 1 and (serial_number = @parent or system_object_id = @parent)
	if @parent_id is null
	begin
		set @result = 3
		return
	end
end
if exists (select 1 from system_object where system_object_name = @site_name
	and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 1
	return
end
if isnull(@serial_number, '') <> '' and exists (select 1 from system_object where serial_number = @serial_number)
begin
	set @result = 2
	return
end
set @site_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list, serial_number)
values (@site_id, @site_name, 2, @level, @parent_id, @parent_list, nullif(@serial_number, ''))
insert into site (site_id, site_name, site_address, street, city, state, zip, country, latitude, longitude, description,
	site_type_id, serial_number)
values (@site_id, @site_name, @site_address, @street, @city, @province, @zip, @country, @latitude, @longitude, @description,
	@site_type_id, nullif(@serial_number, ''))
update system_object_version set version = version + 1
set @result = 0
GO
