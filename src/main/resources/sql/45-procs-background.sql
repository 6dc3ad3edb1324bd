-- Procedures of the background checks (threads/, jmail/ mails they send).

-- The dead-BCU mail of the data source has been sent.
create procedure upSetAlertSentOfBadBcu
	@site_serial_number varchar(50),
	@string_system_name nvarchar(100)
as
set nocount on
update data_source set alert_sent = 1 where site_serial_number = @site_serial_number and string_system_name = @string_system_name
GO
