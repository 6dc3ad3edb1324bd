-- Sites: the site pages, contacts, access rights, photos and the map. A site is a system_object of
-- type 2 with a site row of the same id; its parent (region) is a node or nothing. Changes to names
-- or the hierarchy bump system_object_version, which makes the application rebuild its tree.

create procedure upQuerySite
	@site_id varchar(50)
as
set nocount on
select s.site_id, isnull(o.parent_object_id, '') region_id, s.site_name, s.site_address, s.street, s.zip, s.city,
	s.state province, s.country, isnull(s.latitude, 0) latitude, isnull(s.longitude, 0) longitude,
	s.description site_description, isnull(s.site_type_id, 0) site_type_id, t.site_type_name, o.alarm_state,
	o.number_of_alarm, o.number_of_warning, o.number_of_acknowledged, isnull(p.system_object_name, '') domain_name,
	s.serial_number, s.photo_description
from site s
inner join system_object o on o.system_object_id = s.site_id
left join site_type t on t.site_type_id = s.site_type_id
left join system_object p on p.system_object_id = o.parent_object_id
where s.site_id = @site_id
GO

-- @result: 0 done, 1 a site of that name is already under the region, 2 another object of that
-- name is already under it, 3 unknown region.
create procedure upInsertSite
	@result int output,
	@site_id varchar(50) output,
	@region_id varchar(50),
	@site_name nvarchar(100),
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
if isnull(@region_id, '') <> ''
begin
	select @parent_id = system_object_id, @level = system_object_level + 1,
		@parent_list = case when parent_list = '' then system_object_id else system_object_id + ',' + parent_list end
	from system_object
	where system_object_type = 1 and system_object_id = @region_id
	if @parent_id is null
	begin
		set @result = 3
		return
	end
end
if exists (select 1 from system_object where system_object_type = 2 and system_object_name = @site_name
	and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 1
	return
end
if exists (select 1 from system_object where system_object_name = @site_name
	and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 2
	return
end
set @site_id = newid()
insert into system_object (system_object_id, system_object_name, system_object_type, system_object_level, parent_object_id,
	parent_list)
values (@site_id, @site_name, 2, @level, @parent_id, @parent_list)
insert into site (site_id, site_name, site_address, street, city, state, zip, country, latitude, longitude, description,
	site_type_id)
values (@site_id, @site_name, @site_address, @street, @city, @province, @zip, @country, @latitude, @longitude, @description,
	@site_type_id)
update system_object_version set version = version + 1
set @result = 0
GO

-- @result as in upInsertSite; the region stays where it is.
create procedure upUpdateSite
	@result int output,
	@site_id varchar(50),
	@region_id varchar(50),
	@site_name nvarchar(100),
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
declare @parent_id varchar(50)
select @parent_id = parent_object_id from system_object where system_object_id = @site_id
if exists (select 1 from system_object where system_object_type = 2 and system_object_name = @site_name
	and system_object_id <> @site_id and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 1
	return
end
if exists (select 1 from system_object where system_object_name = @site_name
	and system_object_id <> @site_id and (parent_object_id = @parent_id or @parent_id is null and parent_object_id is null))
begin
	set @result = 2
	return
end
update site set site_name = @site_name, site_address = @site_address, street = @street, zip = @zip, city = @city,
	state = @province, country = @country, latitude = @latitude, longitude = @longitude, site_type_id = @site_type_id,
	description = @description
where site_id = @site_id
update system_object set system_object_name = @site_name where system_object_id = @site_id
update system_object_version set version = version + 1
set @result = 0
GO

-- @result 1: the site still holds battery plants (the code deletes only an empty site).
create procedure upDeleteSite
	@result int output,
	@site_id varchar(50),
	@move_to int
as
set nocount on
if exists (select 1 from system_object where parent_object_id = @site_id)
begin
	set @result = 1
	return
end
delete from system_contact where system_object_id = @site_id
delete from user_rights where system_object_id = @site_id
delete from photo where system_object_id = @site_id
delete from alarm_limit where system_object_id = @site_id
delete from site where site_id = @site_id
delete from system_object where system_object_id = @site_id
update system_object_version set version = version + 1
set @result = 0
GO

create procedure upUpdateSiteLocation
	@site_id varchar(50),
	@latitude float,
	@longitude float
as
set nocount on
update site set latitude = @latitude, longitude = @longitude where site_id = @site_id
GO

create procedure upUpdateSitePhotoDescription
	@site_id varchar(50),
	@description nvarchar(500)
as
set nocount on
update site set photo_description = @description where site_id = @site_id
GO

-- The number of objects right under the object.

-- Contacts of a site. type: 1 contact, 2 notification, 3 quarterly-report recipient. sms_email is
-- the carrier's gateway, a template in which "number@" stands for the cell number.
create procedure upListSiteContact
	@site_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, isnull(c.gateway, '') sms_email, u.telephone, u.cell_phone,
	u.pager_number, sc.type, sc.msg_type, sc.warning_only
from system_contact sc
inner join users u on u.users_id = sc.users_id
left join mobile_carrier c on c.carrier_id = u.mobile_carrier_id
where sc.system_object_id = @site_id
order by sc.type, u.users_name
GO

-- For each contact type, the enabled users who are not yet that kind of contact of the site.
create procedure upListNotSiteContact
	@site_id varchar(50),
	@flag int
as
set nocount on
select u.users_id, u.users_name, u.users_number, u.email, u.telephone, u.cell_phone, u.pager_number, t.type,
	cast(0 as bit) warning_only
from users u
cross join (select 1 type union all select 2 union all select 3) t
where u.state = 1 and u.users_number <> 'system'
	and not exists (select 1 from system_contact sc where sc.system_object_id = @site_id and sc.users_id = u.users_id
		and sc.type = t.type)
order by t.type, u.users_name
GO

-- @result 1: the user is already this kind of contact of the site.
create procedure upInsertSiteContact
	@result int output,
	@site_id varchar(50),
	@users_id varchar(50),
	@type int,
	@msg_type int,
	@warning_only bit
as
set nocount on
if exists (select 1 from system_contact where system_object_id = @site_id and users_id = @users_id and type = @type)
begin
	set @result = 1
	return
end
insert into system_contact (system_object_id, users_id, type, msg_type, warning_only)
values (@site_id, @users_id, @type, @msg_type, @warning_only)
set @result = 0
GO

create procedure upDeleteSiteContact
	@site_id varchar(50),
	@users_id varchar(50),
	@type int
as
set nocount on
delete from system_contact where system_object_id = @site_id and users_id = @users_id and type = @type
GO

-- Sets the user's rights mask on the object ('' is the system).

-- The rights mask of the user on the object, as upCheckAccessRight works it out.

-- The sites that the user sees, for the map (by country) or under a region.
create procedure upListSite
	@region_id varchar(50),
	@country varchar(10),
	@users_id varchar(50)
as
set nocount on
select s.site_id, s.site_name, isnull(s.site_type_id, 0) site_type_id, t.site_type_name, o.alarm_state, o.number_of_alarm,
	o.number_of_warning, o.number_of_acknowledged, s.street, s.city, s.state province, s.country, s.zip,
	isnull(s.latitude, 0) latitude, isnull(s.longitude, 0) longitude
from site s
inner join system_object o on o.system_object_id = s.site_id
left join site_type t on t.site_type_id = s.site_type_id
where (isnull(@region_id, '') = '' or o.parent_object_id = @region_id)
	and (isnull(@country, '') = '' or s.country = @country)
	and (isnull(@users_id, '') = '' or exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = s.site_id and ur.rights > 0))
order by s.site_name
GO

-- Every site that the user sees (the parent 'celltraq' is the whole system) or those below the parent.
create procedure upListAllSite
	@parent_id varchar(50),
	@users_id varchar(50)
as
set nocount on
select o.system_object_id, o.system_object_name
from system_object o
where o.system_object_type = 2
	and (isnull(@parent_id, '') in ('', 'celltraq') or o.parent_list like '%' + @parent_id + '%')
	and (isnull(@users_id, '') = '' or exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = o.system_object_id
			and ur.rights > 0))
order by o.system_object_name
GO

-- The names from the top down to the object, joined by the separator; with_celltraq puts the
-- system's name first.
create procedure upGetObjectFullName
	@full_name nvarchar(2000) output,
	@object_id varchar(50),
	@separator nvarchar(20),
	@with_celltraq bit
as
set nocount on
declare @id varchar(50), @next varchar(50), @name nvarchar(100)
set @full_name = ''
set @id = @object_id
while isnull(@id, '') <> ''
begin
	set @next = null
	set @name = null
	select @name = system_object_name, @next = parent_object_id from system_object where system_object_id = @id
	if @name is not null
		set @full_name = case when @full_name = '' then @name else @name + @separator + @full_name end
	set @id = @next
end
if @with_celltraq = 1
	select @full_name = case when @full_name = '' then system_name else system_name + @separator + @full_name end
	from system_information
GO

-- Photos of a site, plant or string.
create procedure upInsertPhoto
	@system_object_id varchar(50),
	@photo_description nvarchar(500),
	@photo_id varchar(50) output
as
set nocount on
set @photo_id = newid()
insert into photo (photo_id, system_object_id, photo_description) values (@photo_id, @system_object_id, @photo_description)
GO

create procedure upUpdatePhoto
	@photo_id varchar(50),
	@photo_description nvarchar(500)
as
set nocount on
update photo set photo_description = @photo_description, updated_date = getdate() where photo_id = @photo_id
GO

create procedure upGetPhotos
	@system_object_id varchar(50)
as
set nocount on
select photo_id, system_object_id, convert(varchar(19), added_date, 120) added_date,
	convert(varchar(19), updated_date, 120) updated_date, photo_description
from photo
where system_object_id = @system_object_id
order by added_date
GO

create procedure upDeletePhoto
	@photo_id varchar(50)
as
set nocount on
delete from photo where photo_id = @photo_id
GO

-- Any object by id (the site pages read their site's own row through it as well).

-- The battery plants of a site.
create procedure upListStringSystem
	@site_id varchar(50)
as
set nocount on
select ss.string_system_id, ss.string_system_name, ss.secondary_id, o.number_of_alarm, o.number_of_warning,
	o.number_of_acknowledged, o.alarm_state, isnull(ss.enclosure_type_id, 0) enclosure_type_id, e.enclosure_type_name
from string_system ss
inner join system_object o on o.system_object_id = ss.string_system_id
left join enclosure_type e on e.enclosure_type_id = ss.enclosure_type_id
where ss.site_id = @site_id
order by ss.string_system_name
GO

-- The sites on which the user holds the right (one bit of the rights mask); a supervisor holds every right.
create procedure upListSiteByAccessRight
	@users_id varchar(50),
	@access_right int
as
set nocount on
select o.system_object_id, o.system_object_name
from system_object o
where o.system_object_type = 2
	and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = o.system_object_id
			and (ur.rights / @access_right) % 2 = 1))
order by o.system_object_name
GO

-- The quarterly-report recipients of a site (its contacts of type 3).
create procedure getQuarterlyReportContacts
	@site_id varchar(50)
as
set nocount on
select u.users_id, u.users_name, u.email
from system_contact sc
inner join users u on u.users_id = sc.users_id
where sc.system_object_id = @site_id and sc.type = 3
order by u.users_name
GO

-- The data sources of the strings of a site, or of the one string, newest reading first.
create procedure upGetSiteDataSource
	@object_id varchar(50)
as
set nocount on
select isnull(st.data_source, '') data_source
from string st
inner join string_system ss on ss.string_system_id = st.string_system_id
where ss.site_id = @object_id or st.string_id = @object_id
order by st.last_measure_date desc
GO
