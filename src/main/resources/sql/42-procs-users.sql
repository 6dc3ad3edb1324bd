-- Users, passwords, preferences and the map key.

-- Result 1: the old password is wrong, and nothing changes.
create procedure upChangePasswd
	@result int output,
	@users_id varchar(50),
	@old_passwd varchar(200),
	@new_passwd varchar(200)
as
set nocount on
set @result = 1
if exists (select 1 from users where users_id = @users_id and passwd = @old_passwd)
begin
	update users set passwd = @new_passwd where users_id = @users_id
	set @result = 0
end
GO

create procedure upChangeUserPasswd
	@users_id varchar(50),
	@passwd varchar(200)
as
set nocount on
update users set passwd = @passwd where users_id = @users_id
GO

create procedure upChangeUserPreference
	@users_id varchar(50),
	@temp_scale bit,
	@refresh_rate int,
	@data_source int
as
set nocount on
update users set temp_scale = @temp_scale, refresh_rate = @refresh_rate, data_source = @data_source where users_id = @users_id
GO

create procedure upUpdateGeneralPreference
	@users_id varchar(50),
	@preference_key varchar(50),
	@preference_value varchar(200)
as
set nocount on
if exists (select 1 from user_general_preference where users_id = @users_id and preference_key = @preference_key)
	update user_general_preference set preference_value = @preference_value where users_id = @users_id and preference_key = @preference_key
else
	insert into user_general_preference (users_id, preference_key, preference_value) values (@users_id, @preference_key, @preference_value)
GO

create procedure upUpdateGoogleMapkey
	@google_map_key varchar(200)
as
set nocount on
update system_information set google_map_key = @google_map_key
GO

create procedure upListMobileCarrier
as
set nocount on
select carrier_id, carrier_name, gateway from mobile_carrier order by carrier_name
GO

-- The new carrier's id; -1 when the name is taken, -2 when the gateway is.
create procedure upInsertMobileCarrier
	@carrier_id int output,
	@carrier_name nvarchar(100),
	@gateway varchar(200)
as
set nocount on
if exists (select 1 from mobile_carrier where carrier_name = @carrier_name)
begin
	set @carrier_id = -1
	return
end
if exists (select 1 from mobile_carrier where gateway = @gateway)
begin
	set @carrier_id = -2
	return
end
insert into mobile_carrier (carrier_name, gateway) values (@carrier_name, @gateway)
select @carrier_id = max(carrier_id) from mobile_carrier where carrier_name = @carrier_name
GO

-- Result 2: the user number is empty or in use.
create procedure upInsertUser
	@result int output,
	@users_id varchar(50) output,
	@department_id varchar(50),
	@users_number varchar(50),
	@users_name nvarchar(100),
	@passwd varchar(200),
	@email varchar(200),
	@sms_email varchar(200),
	@telephone varchar(50),
	@cell_phone varchar(50),
	@mobile_carrier_id int,
	@pager_number varchar(50),
	@administrator bit,
	@supervisor bit,
	@state int,
	@site_report_recipient int,
	@company_id int,
	@authentication_type varchar(20)
as
set nocount on
set @result = 0
set @users_id = ''
if isnull(@users_number, '') = '' or exists (select 1 from users where users_number = @users_number)
begin
	set @result = 2
	return
end
set @users_id = newid()
insert into users (users_id, department_id, users_number, users_name, passwd, email, sms_email, telephone, cell_phone,
	mobile_carrier_id, pager_number, administrator, supervisor, state, site_report_recipient, company_id, authentication_type)
values (@users_id, @department_id, @users_number, @users_name, @passwd, @email, @sms_email, @telephone, @cell_phone,
	@mobile_carrier_id, @pager_number, @administrator, @supervisor, @state, @site_report_recipient, @company_id, @authentication_type)
GO

-- Result 2: the user number is empty or another user's.
create procedure upUpdateUser
	@result int output,
	@users_id varchar(50),
	@department_id varchar(50),
	@users_number varchar(50),
	@users_name nvarchar(100),
	@passwd varchar(200),
	@email varchar(200),
	@sms_email varchar(200),
	@telephone varchar(50),
	@cell_phone varchar(50),
	@mobile_carrier_id int,
	@pager_number varchar(50),
	@administrator bit,
	@supervisor bit,
	@state int,
	@site_report_recipient int,
	@company_id int,
	@authentication_type varchar(20)
as
set nocount on
set @result = 0
if isnull(@users_number, '') = '' or exists (select 1 from users where users_number = @users_number and users_id <> @users_id)
begin
	set @result = 2
	return
end
update users set department_id = @department_id, users_number = @users_number, users_name = @users_name, passwd = @passwd,
	email = @email, sms_email = @sms_email, telephone = @telephone, cell_phone = @cell_phone, mobile_carrier_id = @mobile_carrier_id,
	pager_number = @pager_number, administrator = @administrator, supervisor = @supervisor, state = @state,
	site_report_recipient = @site_report_recipient, company_id = @company_id, authentication_type = @authentication_type
where users_id = @users_id
GO

-- Result 1: a built-in user, which stays.
create procedure upDeleteUser
	@result int output,
	@users_id varchar(50)
as
set nocount on
set @result = 0
if @users_id in ('00000000-0000-0000-0000-000000000000', '11111111-1111-1111-1111-111111111111')
begin
	set @result = 1
	return
end
delete from user_rights where users_id = @users_id
delete from user_general_preference where users_id = @users_id
delete from users where users_id = @users_id
GO

create procedure upChangeUserState
	@users_id varchar(50),
	@state int
as
set nocount on
update users set state = @state where users_id = @users_id
GO

-- The enabled users but the built-in ones.
create procedure upGetNumberOfActiveUser
	@number int output
as
set nocount on
select @number = count(*) from users where state = 1
	and users_id not in ('00000000-0000-0000-0000-000000000000', '11111111-1111-1111-1111-111111111111')
GO

-- Maintenance: removes the readings taken from @start_date up to @end_date (yyyy-MM-dd), but the
-- last reading of each item and the readings that alarms name.
create procedure upCompressMeasurement
	@start_date varchar(20),
	@end_date varchar(20)
as
set nocount on
delete from measurements where measure_date >= @start_date and measure_date < @end_date
	and measurement_id not in (select measurement_id from last_measurements)
	and measurement_id not in (select measurement_id from alarm where measurement_id is not null)
GO

-- 1 when every site has an address that the map can show (the user's rights aside), else 0.
create procedure upCheckAllSiteAddress
	@result int output,
	@users_id varchar(50)
as
set nocount on
set @result = 1
if exists (select 1 from site where isnull(site_address, '') = '' and isnull(city, '') = '')
	set @result = 0
GO
