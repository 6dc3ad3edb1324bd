-- Start-up, logon, licence, preferences, events and countries.

-- The configuration items (email_configuration, read by name); '' for an unknown or empty item.
create procedure upGetConfiguration
	@item_content varchar(2000) output,
	@item_name varchar(50)
as
set nocount on
set @item_content = ''
select @item_content = isnull(item_content, '') from email_configuration where item_name = @item_name
GO

create procedure upGetGoogleMapkey
	@google_map_key varchar(200) output
as
set nocount on
select @google_map_key = google_map_key from system_information
GO

create procedure upGetLicense
	@license varchar(4000) output
as
set nocount on
set @license = ''
select @license = isnull(license, '') from system_information
GO

create procedure upUpdateLicense
	@license varchar(4000)
as
set nocount on
update system_information set license = @license
GO

-- passwd is compared as the caller encrypted it; only enabled users (state 1) may log on. No row
-- leaves @users_id null, which the caller turns into the logon failure.
create procedure upLogon
	@users_number varchar(50),
	@passwd varchar(200),
	@users_id varchar(50) output,
	@users_name nvarchar(100) output,
	@administrator bit output,
	@supervisor bit output,
	@company_id int output
as
set nocount on
select @users_id = users_id, @users_name = users_name, @administrator = administrator, @supervisor = supervisor, @company_id = company_id
from users
where users_number = @users_number and passwd = @passwd and state = 1
GO

-- The container has checked the credential: the user number alone identifies the user.
create procedure upWindowsLogon
	@users_number varchar(50),
	@users_id varchar(50) output,
	@users_name nvarchar(100) output,
	@administrator bit output,
	@supervisor bit output,
	@company_id int output
as
set nocount on
select @users_id = users_id, @users_name = users_name, @administrator = administrator, @supervisor = supervisor, @company_id = company_id
from users
where users_number = @users_number and state = 1
GO

-- The name that the logon pages take is the user number; '' when there is no such user.
create procedure upGetUserIdByUserName
	@users_id varchar(50) output,
	@users_number varchar(50)
as
set nocount on
set @users_id = ''
select @users_id = users_id from users where users_number = @users_number
GO

create procedure upGetUserPreference
	@users_id varchar(50),
	@temp_scale bit output,
	@refresh_rate int output,
	@data_source int output
as
set nocount on
select @temp_scale = temp_scale, @refresh_rate = refresh_rate, @data_source = data_source
from users
where users_id = @users_id
GO

-- '' for a preference the user has not set.
create procedure upGetGeneralPreference
	@users_id varchar(50),
	@preference_key varchar(50),
	@preference_value varchar(200) output
as
set nocount on
set @preference_value = ''
select @preference_value = isnull(preference_value, '')
from user_general_preference
where users_id = @users_id and preference_key = @preference_key
GO

-- Result 1: unknown event type. '' for an object, user or measurement is stored as null. The time
-- comes as yyyy-MM-dd HH:mm:ss or MM/dd/yyyy HH:mm:ss, or '' for now.
create procedure upInsertEvent
	@result int output,
	@event_id varchar(50) output,
	@event_type_id int,
	@system_object_level int,
	@system_object_id varchar(50),
	@by_users_id varchar(50),
	@to_users_id varchar(50),
	@event_time varchar(30),
	@measurement_id varchar(50),
	@event_description nvarchar(1000)
as
set nocount on
if not exists (select 1 from event_type where event_type_id = @event_type_id)
begin
	set @result = 1
	return
end
if @event_time like '__/__/____%'
	set @event_time = substring(@event_time, 7, 4) + '-' + substring(@event_time, 1, 2) + '-' + substring(@event_time, 4, 2) + substring(@event_time, 11, 9)
set @event_id = newid()
insert into event (event_id, event_type_id, system_object_id, system_object_level, event_time, measurement_id, by_users_id, to_users_id, acknowledged, event_description)
values (@event_id, @event_type_id, nullif(@system_object_id, ''), @system_object_level,
	case when isnull(@event_time, '') = '' then getdate() else convert(datetime, @event_time) end,
	nullif(@measurement_id, ''), nullif(@by_users_id, ''), nullif(@to_users_id, ''), 0, @event_description)
set @result = 0
GO

-- country_name_title is null where the language has no name of its own.
create procedure upListCountry
	@lang_code varchar(10)
as
set nocount on
select c.country_code, c.country_name, t.country_name_title
from country c
left join country_title t on t.country_code = c.country_code and t.lang_code = @lang_code
order by c.country_name
GO

create procedure upGetCountryNameByCode
	@country_name nvarchar(100) output,
	@country_code varchar(10),
	@lang_code varchar(10)
as
set nocount on
set @country_name = ''
select @country_name = isnull(t.country_name_title, c.country_name)
from country c
left join country_title t on t.country_code = c.country_code and t.lang_code = @lang_code
where c.country_code = @country_code
GO
