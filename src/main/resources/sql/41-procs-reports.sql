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

-- The alarm types, for the report pages' choices (no translated titles are kept).

-- The reading items of strings (applicable_to 2) and batteries (3).

-- The active alerts of the batteries (@level 'battery') or of the strings (any other level) in the
-- sites that the user sees, or in the one site; @alert_type_id -3 and @item_id 0 take every type
-- and item.
create procedure upSystemActiveAlertReport
	@site_id varchar(50),
	@users_id varchar(50),
	@level varchar(20),
	@alert_type_id int,
	@item_id int,
	@language varchar(10)
as
set nocount on
select a.alarm_id, cast(null as nvarchar(100)) alarm_type_title, t.alarm_type_name, si.site_id, ss.string_system_id, st.string_id,
	sl.location_id, si.site_name, ss.string_system_name, st.string_name, isnull(sl.sequence_number, 0) battery_index, a.item_id,
	cast(null as nvarchar(100)) item_title, mi.item_name, a.value, a.alarm_time
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
left join string_location sl on sl.location_id = a.system_object_id
inner join string st on st.string_id = case when @level = 'battery' then sl.string_id else a.system_object_id end
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
left join measurement_item mi on mi.item_id = a.item_id
where a.active = 1
	and (@level = 'battery' and sl.location_id is not null or @level <> 'battery' and sl.location_id is null)
	and (@alert_type_id = -3 or a.alarm_type_id = @alert_type_id)
	and (@item_id = 0 or a.item_id = @item_id)
	and (isnull(@site_id, '') = '' and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))
		or si.site_id = @site_id)
order by si.site_name, ss.string_system_name, st.string_name, sl.sequence_number, a.alarm_time
GO

-- The batteries whose conductance readings fell by the share (0.02 for 2 %) or more from each of
-- their last three readings to the next, in the sites that the user sees (or in the one site).
create procedure upDegradationReport
	@site_id varchar(50),
	@users_id varchar(50),
	@percent real,
	@language varchar(10)
as
set nocount on
select sl.location_id system_object_id, m1.item_id, mi.item_name, cast(null as nvarchar(100)) item_title, si.site_name,
	st.string_name, ss.string_system_name, sl.sequence_number, m1.value last_1_value, m2.value last_2_value, m3.value last_3_value
from (select system_object_id, item_id, value, row_number() over (partition by system_object_id, item_id order by measure_date desc) n
	from measurements where item_id in (30100, 30110, 30120, 30130, 30140)) m1
inner join (select system_object_id, item_id, value, row_number() over (partition by system_object_id, item_id order by measure_date desc) n
	from measurements where item_id in (30100, 30110, 30120, 30130, 30140)) m2
	on m2.system_object_id = m1.system_object_id and m2.item_id = m1.item_id and m2.n = 2
inner join (select system_object_id, item_id, value, row_number() over (partition by system_object_id, item_id order by measure_date desc) n
	from measurements where item_id in (30100, 30110, 30120, 30130, 30140)) m3
	on m3.system_object_id = m1.system_object_id and m3.item_id = m1.item_id and m3.n = 3
inner join string_location sl on sl.location_id = m1.system_object_id
inner join string st on st.string_id = sl.string_id
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
inner join measurement_item mi on mi.item_id = m1.item_id
where m1.n = 1 and m1.value <= m2.value * (1 - @percent) and m2.value <= m3.value * (1 - @percent)
	and (isnull(@site_id, '') = '' and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))
		or si.site_id = @site_id)
order by si.site_name, ss.string_system_name, st.string_name, sl.sequence_number, m1.item_id
GO

-- The strings of the listed sites (ids joined by commas) last measured in the date range, with the
-- days between their last two readings and their alert counts.
create procedure upGenerateImportReport
	@start_date varchar(30),
	@end_date varchar(30),
	@site_id_list varchar(4000)
as
set nocount on
select si.site_name, ss.string_system_name, st.string_name, st.last_measure_date, st.data_source last_data_source,
	isnull(datediff(day, (select max(m.measure_date) from measurements m
		inner join string_location l on l.location_id = m.system_object_id
		where l.string_id = st.string_id and m.measure_date < st.last_measure_date), st.last_measure_date), 0) last_interval,
	st.test_interval, o.number_of_alarm, o.number_of_warning
from string st
inner join system_object o on o.system_object_id = st.string_id
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
where charindex(si.site_id, @site_id_list) > 0
	and st.last_measure_date >= cast(@start_date as datetime) and st.last_measure_date < dateadd(day, 1, cast(@end_date as datetime))
order by si.site_name, ss.string_system_name, st.string_name
GO

-- The latest voltage, conductance, %G and temperature readings (of the battery and its cells) of
-- each battery in the site ('' every site) below the entity ('celltraq' the whole system) that the
-- user sees, ordered by battery.
create procedure upGenerateBatteryAnalysisReport
	@entity varchar(50),
	@site varchar(50),
	@users_id varchar(50)
as
set nocount on
select si.site_id, sl.location_id, si.site_name, ss.string_system_name, st.string_name, sl.sequence_number, lm.item_id, m.value,
	bt.battery_type_name, mf.manufacturer_name, isnull(bs.model_number, b.model_number) model_number, m.alert_level
from string_location sl
inner join string st on st.string_id = sl.string_id
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
inner join system_object so on so.system_object_id = si.site_id
inner join last_measurements lm on lm.system_object_id = sl.location_id
inner join measurements m on m.measurement_id = lm.measurement_id
left join battery b on b.battery_id = sl.battery_id
left join battery_specification bs on bs.specification_id = b.spec_id
left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
left join battery_type bt on bt.battery_type_id = isnull(bs.battery_type_id, b.battery_type_id)
where (lm.item_id between 30000 and 30040 or lm.item_id between 30100 and 30140 or lm.item_id between 30800 and 30840
		or lm.item_id between 35000 and 35040)
	and (isnull(@site, '') = '' or si.site_id = @site)
	and (isnull(@entity, '') in ('', 'celltraq') or so.parent_list like '%' + @entity + '%')
	and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))
order by si.site_name, ss.string_system_name, st.string_name, sl.sequence_number, sl.location_id, lm.item_id
GO

-- The makers and models of the batteries installed in strings.
create procedure upListManufacturerInUse
	@company_id varchar(50)
as
set nocount on
select distinct mf.manufacturer_id, mf.manufacturer_name
from string_location sl
inner join battery b on b.battery_id = sl.battery_id
inner join battery_specification bs on bs.specification_id = b.spec_id
inner join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
order by mf.manufacturer_name
GO

create procedure upListBatteryModelInUse
	@manufacturer_id varchar(50),
	@company_id varchar(50)
as
set nocount on
select distinct bs.specification_id, bs.model_number
from string_location sl
inner join battery b on b.battery_id = sl.battery_id
inner join battery_specification bs on bs.specification_id = b.spec_id
where bs.manufacturer_id = @manufacturer_id
order by bs.model_number
GO

-- The installed batteries of the model in the sites that the user sees.
create procedure upReportByBatterySpec
	@users_id varchar(50),
	@spec_id varchar(50)
as
set nocount on
select sl.location_id, si.site_name, st.string_name, ss.string_system_name, sl.sequence_number,
	isnull(sl.installation_date, b.installation_date) state_date, b.manufacturing_date, bs.model_number
from string_location sl
inner join battery b on b.battery_id = sl.battery_id
inner join battery_specification bs on bs.specification_id = b.spec_id
inner join string st on st.string_id = sl.string_id
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
where b.spec_id = @spec_id
	and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))
order by si.site_name, ss.string_system_name, st.string_name, sl.sequence_number
GO

-- The latest reading of each item of the battery location.
create procedure upGetLatestMeasurement
	@location_id varchar(50)
as
set nocount on
select lm.item_id, m.value
from last_measurements lm
inner join measurements m on m.measurement_id = lm.measurement_id
where lm.system_object_id = @location_id
order by lm.item_id
GO

-- The alert comparison of report mode, by site, by manufacturer or by battery model (ids joined by
-- commas): @level 1 counts batteries, 2 strings. Current: the objects in each alarm state (0 OK,
-- 1 warning, 2 alarm). History: the alarms raised on them in the date range, active or not, by
-- kind (alert_type 1 and 4 alarms, 2 and 3 warnings).

create procedure upGenerateReportBySite
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000)
as
set nocount on
select o.site_name the_name, sum(case when so.alarm_state = 0 then 1 else 0 end) ok_count,
	sum(case when so.alarm_state = 2 then 1 else 0 end) alarm, sum(case when so.alarm_state = 1 then 1 else 0 end) warning,
	count(1) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(si.site_id, @id_list) > 0) o
inner join system_object so on so.system_object_id = o.obj_id
group by o.site_name
order by o.site_name
GO

create procedure upGenerateAlertReportBySite
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000)
as
set nocount on
select o.site_name the_name,
	sum(case when a.active = 1 and a.alert_type in (1, 4) then 1 else 0 end) active_alarm_count,
	sum(case when a.active = 1 and a.alert_type in (2, 3) then 1 else 0 end) active_warning_count,
	sum(case when a.active = 0 and a.alert_type in (1, 4) then 1 else 0 end) inactive_alarm_count,
	sum(case when a.active = 0 and a.alert_type in (2, 3) then 1 else 0 end) inactive_warning_count,
	count(a.alarm_id) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(si.site_id, @id_list) > 0) o
left join alarm a on a.system_object_id = o.obj_id and a.alarm_time >= cast(@start_date as datetime)
	and a.alarm_time < dateadd(day, 1, cast(@end_date as datetime))
group by o.site_name
order by o.site_name
GO

create procedure upGenerateReportByManufacturer
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000),
	@users_id varchar(50)
as
set nocount on
select o.manufacturer_name the_name, sum(case when so.alarm_state = 0 then 1 else 0 end) ok_count,
	sum(case when so.alarm_state = 2 then 1 else 0 end) alarm, sum(case when so.alarm_state = 1 then 1 else 0 end) warning,
	count(1) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(bs.manufacturer_id, @id_list) > 0
		and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))) o
inner join system_object so on so.system_object_id = o.obj_id
group by o.manufacturer_name
order by o.manufacturer_name
GO

create procedure upGenerateAlertReportByManufacturer
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000),
	@users_id varchar(50)
as
set nocount on
select o.manufacturer_name the_name,
	sum(case when a.active = 1 and a.alert_type in (1, 4) then 1 else 0 end) active_alarm_count,
	sum(case when a.active = 1 and a.alert_type in (2, 3) then 1 else 0 end) active_warning_count,
	sum(case when a.active = 0 and a.alert_type in (1, 4) then 1 else 0 end) inactive_alarm_count,
	sum(case when a.active = 0 and a.alert_type in (2, 3) then 1 else 0 end) inactive_warning_count,
	count(a.alarm_id) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(bs.manufacturer_id, @id_list) > 0
		and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))) o
left join alarm a on a.system_object_id = o.obj_id and a.alarm_time >= cast(@start_date as datetime)
	and a.alarm_time < dateadd(day, 1, cast(@end_date as datetime))
group by o.manufacturer_name
order by o.manufacturer_name
GO

create procedure upGenerateReportByModel
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000),
	@users_id varchar(50)
as
set nocount on
select o.model_number the_name, sum(case when so.alarm_state = 0 then 1 else 0 end) ok_count,
	sum(case when so.alarm_state = 2 then 1 else 0 end) alarm, sum(case when so.alarm_state = 1 then 1 else 0 end) warning,
	count(1) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(bs.specification_id, @id_list) > 0
		and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))) o
inner join system_object so on so.system_object_id = o.obj_id
group by o.model_number
order by o.model_number
GO

create procedure upGenerateAlertReportByModel
	@level int,
	@start_date varchar(30),
	@end_date varchar(30),
	@id_list varchar(4000),
	@users_id varchar(50)
as
set nocount on
select o.model_number the_name,
	sum(case when a.active = 1 and a.alert_type in (1, 4) then 1 else 0 end) active_alarm_count,
	sum(case when a.active = 1 and a.alert_type in (2, 3) then 1 else 0 end) active_warning_count,
	sum(case when a.active = 0 and a.alert_type in (1, 4) then 1 else 0 end) inactive_alarm_count,
	sum(case when a.active = 0 and a.alert_type in (2, 3) then 1 else 0 end) inactive_warning_count,
	count(a.alarm_id) total_count
from (select distinct case when @level = 1 then sl.location_id else st.string_id end obj_id, si.site_name, mf.manufacturer_name,
		bs.model_number
	from string_location sl
	inner join string st on st.string_id = sl.string_id
	inner join string_system ss on ss.string_system_id = st.string_system_id
	inner join site si on si.site_id = ss.site_id
	left join battery b on b.battery_id = sl.battery_id
	left join battery_specification bs on bs.specification_id = b.spec_id
	left join manufacturer mf on mf.manufacturer_id = bs.manufacturer_id
	where charindex(bs.specification_id, @id_list) > 0
		and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
			or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))) o
left join alarm a on a.system_object_id = o.obj_id and a.alarm_time >= cast(@start_date as datetime)
	and a.alarm_time < dateadd(day, 1, cast(@end_date as datetime))
group by o.model_number
order by o.model_number
GO

-- The strings of the site ('' every site) below the entity ('' the whole system) that the user
-- sees; @alarm_type lists alert types joined by '|' (1 high alarm, 2 high warning, 3 low warning,
-- 4 low alarm): '' takes every string, otherwise the strings with an active alert of such a type
-- on them or their batteries.
create procedure upGenerateStringHealthReport
	@entity varchar(50),
	@site varchar(50),
	@alarm_type varchar(50),
	@users_id varchar(50)
as
set nocount on
select si.site_id, st.string_id, si.site_name, ss.string_system_name, st.string_name,
	(select count(1) from string_location l where l.string_id = st.string_id) number_of_location, o.number_of_alarm,
	o.number_of_warning, o.number_of_acknowledged, st.test_interval string_test_interval, ss.test_interval plant_test_interval
from string st
inner join system_object o on o.system_object_id = st.string_id
inner join string_system ss on ss.string_system_id = st.string_system_id
inner join site si on si.site_id = ss.site_id
inner join system_object so on so.system_object_id = si.site_id
where (isnull(@site, '') = '' or si.site_id = @site)
	and (isnull(@entity, '') = '' or so.parent_list like '%' + @entity + '%')
	and (exists (select 1 from users where users_id = @users_id and supervisor = 1)
		or exists (select 1 from user_rights ur where ur.users_id = @users_id and ur.system_object_id = si.site_id and ur.rights > 0))
	and (isnull(@alarm_type, '') = '' or exists (select 1 from alarm a
		left join string_location l on l.location_id = a.system_object_id
		where a.active = 1 and (a.system_object_id = st.string_id or l.string_id = st.string_id)
			and charindex(cast(a.alert_type as varchar(10)), @alarm_type) > 0))
order by si.site_name, ss.string_system_name, st.string_name
GO

-- The active alerts of the type (1 high alarm, 2 high warning, 3 low warning, 4 low alarm) on the
-- reading item of the string or of its batteries.
create procedure upgetNumberOfActiveAlertsInString
	@count int output,
	@string_id varchar(50),
	@alert_type int,
	@item_id int
as
set nocount on
select @count = count(1) from alarm a
left join string_location l on l.location_id = a.system_object_id
where a.active = 1 and a.alert_type = @alert_type and a.item_id = @item_id
	and (a.system_object_id = @string_id or l.string_id = @string_id)
GO

-- The alerts of a site's batteries, strings or plants (@level 'battery', 'string', 'plant'): the
-- active ones, and those that ended, raised in the date range.
create procedure upSiteAlertReport
	@site_id varchar(50),
	@level varchar(20),
	@language varchar(10)
as
set nocount on
select a.alarm_id, cast(null as nvarchar(100)) alarm_type_title, t.alarm_type_name, si.site_id, ss.string_system_id, st.string_id,
	sl.location_id, si.site_name, ss.string_system_name, st.string_name, isnull(sl.sequence_number, 0) battery_index, a.item_id,
	cast(null as nvarchar(100)) item_title, mi.item_name, a.value, a.alarm_time
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
left join string_location sl on sl.location_id = a.system_object_id
left join string st on st.string_id = isnull(sl.string_id, a.system_object_id)
inner join string_system ss on ss.string_system_id = isnull(st.string_system_id, a.system_object_id)
inner join site si on si.site_id = ss.site_id
left join measurement_item mi on mi.item_id = a.item_id
where si.site_id = @site_id
	and (@level = 'battery' and sl.location_id is not null or @level = 'string' and sl.location_id is null and st.string_id is not null
		or @level = 'plant' and st.string_id is null)
	and a.active = 1
order by ss.string_system_name, st.string_name, sl.sequence_number, a.alarm_time
GO

create procedure upSiteInactiveAlertReport
	@site_id varchar(50),
	@start_date varchar(30),
	@end_date varchar(30),
	@level varchar(20),
	@language varchar(10)
as
set nocount on
select a.alarm_id, cast(null as nvarchar(100)) alarm_type_title, t.alarm_type_name, si.site_id, ss.string_system_id, st.string_id,
	sl.location_id, si.site_name, ss.string_system_name, st.string_name, isnull(sl.sequence_number, 0) battery_index, a.item_id,
	cast(null as nvarchar(100)) item_title, mi.item_name, a.value, a.alarm_time, a.comment
from alarm a
inner join alarm_type t on t.alarm_type_id = a.alarm_type_id
left join string_location sl on sl.location_id = a.system_object_id
left join string st on st.string_id = isnull(sl.string_id, a.system_object_id)
inner join string_system ss on ss.string_system_id = isnull(st.string_system_id, a.system_object_id)
inner join site si on si.site_id = ss.site_id
left join measurement_item mi on mi.item_id = a.item_id
where si.site_id = @site_id
	and (@level = 'battery' and sl.location_id is not null or @level = 'string' and sl.location_id is null and st.string_id is not null
		or @level = 'plant' and st.string_id is null)
	and a.active = 0 and a.alarm_time >= cast(@start_date as datetime) and a.alarm_time < dateadd(day, 1, cast(@end_date as datetime))
order by ss.string_system_name, st.string_name, sl.sequence_number, a.alarm_time
GO

-- The data source and time of the string's latest battery reading in the date range.
create procedure upGetLastTestInformation
	@data_source varchar(200) output,
	@last_time datetime output,
	@string_id varchar(50),
	@start_date varchar(30),
	@end_date varchar(30)
as
set nocount on
set @data_source = null
set @last_time = null
select @last_time = max(m.measure_date)
from measurements m
inner join string_location sl on sl.location_id = m.system_object_id
where sl.string_id = @string_id and m.measure_date >= cast(@start_date as datetime)
	and m.measure_date < dateadd(day, 1, cast(@end_date as datetime))
select @data_source = m.data_source
from measurements m
inner join string_location sl on sl.location_id = m.system_object_id
where sl.string_id = @string_id and m.measure_date = @last_time
GO
