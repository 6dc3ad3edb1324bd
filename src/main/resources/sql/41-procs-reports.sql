-- The report pages of report mode.

-- Records a run of the report data for the date range; the report pages read report_state.
-- @result 0: done.
create procedure upGenerateReport
	@result int output,
	@start_date varchar(30),
	@end_date varchar(30)
as
set nocount on
update report_state set last_run_date = getdate(), last_run_state = 0
set @result = 0
GO
