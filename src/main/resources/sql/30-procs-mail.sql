-- Outgoing mail and SNMP: the mail settings, the mail texts, the SNMP manager.

-- The mail settings of a category (email, maintenance, tester) in their order.
create procedure upListEmailConfiguration
	@category varchar(20)
as
set nocount on
select item_id, item_name, item_content from email_configuration where category = @category order by sort_flag
GO

-- Each caller fills one group of settings and passes 'not-specified' for the others, which stay.
create procedure upUpdateEmailConfig
	@sender_address varchar(2000),
	@smtp_server varchar(2000),
	@reply_address varchar(2000),
	@user_name varchar(2000),
	@user_password varchar(2000),
	@salutation varchar(2000),
	@footer varchar(2000),
	@high_alarm varchar(2000),
	@high_warning varchar(2000),
	@low_alarm varchar(2000),
	@low_warning varchar(2000),
	@battery_plant varchar(2000),
	@string varchar(2000),
	@battery varchar(2000)
as
set nocount on
update email_configuration set item_content = @sender_address where item_id = 1 and @sender_address <> 'not-specified'
update email_configuration set item_content = @smtp_server where item_id = 2 and @smtp_server <> 'not-specified'
update email_configuration set item_content = @reply_address where item_id = 24 and @reply_address <> 'not-specified'
update email_configuration set item_content = @user_name where item_id = 3 and @user_name <> 'not-specified'
update email_configuration set item_content = @user_password where item_id = 23 and @user_password <> 'not-specified'
update email_configuration set item_content = @salutation where item_id = 25 and @salutation <> 'not-specified'
update email_configuration set item_content = @footer where item_id = 26 and @footer <> 'not-specified'
update email_configuration set item_content = @high_alarm where item_id = 57 and @high_alarm <> 'not-specified'
update email_configuration set item_content = @high_warning where item_id = 58 and @high_warning <> 'not-specified'
update email_configuration set item_content = @low_alarm where item_id = 59 and @low_alarm <> 'not-specified'
update email_configuration set item_content = @low_warning where item_id = 60 and @low_warning <> 'not-specified'
update email_configuration set item_content = @battery_plant where item_id = 61 and @battery_plant <> 'not-specified'
update email_configuration set item_content = @string where item_id = 62 and @string <> 'not-specified'
update email_configuration set item_content = @battery where item_id = 63 and @battery <> 'not-specified'
GO

-- A setting by its name.
create procedure upSetConfiguration
	@item_name varchar(50),
	@item_content varchar(2000)
as
set nocount on
update email_configuration set item_content = @item_content where item_name = @item_name
GO

-- A mail text in the language, else in English; '' when there is none.
create procedure upGetEmailTemplate
	@template_text nvarchar(3500) output,
	@template_key varchar(100),
	@lang_code varchar(10)
as
set nocount on
set @template_text = ''
select @template_text = isnull(template_text, '') from email_template where template_key = @template_key and lang_code = 'en'
select @template_text = isnull(template_text, '') from email_template where template_key = @template_key and lang_code = @lang_code
GO

-- The SNMP manager that takes the traps, its agent address, community and port.
create procedure upInsertSNMPInfo
	@snmp_nms varchar(50),
	@snmp_agent varchar(50),
	@snmp_community varchar(50),
	@snmp_port varchar(50)
as
set nocount on
update system_information set snmp_nms = @snmp_nms, snmp_agent = @snmp_agent, snmp_community = @snmp_community, snmp_port = @snmp_port
GO
