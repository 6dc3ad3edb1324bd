-- Ids are GUID text (varchar(50)): the code binds them as strings and compares them with ''.
-- A column named value needs NON_KEYWORDS=VALUE on H2.

create table system_object_type (
	system_object_type int not null primary key,
	system_object_type_name varchar(50) not null
)
GO

create table system_object (
	system_object_id varchar(50) not null primary key,
	system_object_name nvarchar(100) not null,
	system_object_type int not null,
	system_object_level int not null,
	parent_object_id varchar(50) null,
	parent_list varchar(2000) not null default '',
	alarm_state int not null default 0,
	number_of_alarm int not null default 0,
	number_of_warning int not null default 0,
	number_of_acknowledged int not null default 0,
	description nvarchar(500) null,
	serial_number varchar(50) null
)
GO

create table system_object_version (
	version bigint not null
)
GO

create table system_information (
	system_status varchar(10) not null,
	system_name nvarchar(100) not null,
	description nvarchar(500) null,
	number_of_alarm int not null default 0,
	number_of_warning int not null default 0,
	number_of_acknowledged int not null default 0,
	snmp_nms varchar(50) null,
	snmp_agent varchar(50) null,
	snmp_community varchar(50) null,
	snmp_port varchar(50) null,
	license varchar(4000) null,
	google_map_key varchar(200) null
)
GO

create table languages (
	lang_code varchar(10) not null primary key,
	lang_name nvarchar(50) not null,
	sort_number int not null
)
GO

create table country (
	country_code varchar(10) not null primary key,
	country_name nvarchar(100) not null
)
GO

-- A country's name in another language.
create table country_title (
	country_code varchar(10) not null,
	lang_code varchar(10) not null,
	country_name_title nvarchar(100) not null,
	primary key (country_code, lang_code)
)
GO

create table company (
	id int not null primary key,
	name nvarchar(100) not null,
	payment_type_id int null,
	status_id int null,
	celltraq_url varchar(200) null,
	email_sent varchar(50) null
)
GO

create table company_mac (
	mac varchar(50) not null primary key,
	company_id int not null
)
GO

create table mobile_carrier (
	carrier_id int identity(1,1) not null primary key,
	carrier_name nvarchar(100) not null,
	gateway varchar(200) null
)
GO

create table users (
	users_id varchar(50) not null primary key,
	department_id varchar(50) null,
	users_number varchar(50) not null,
	users_name nvarchar(100) not null,
	email varchar(200) null,
	sms_email varchar(200) null,
	passwd varchar(200) null,
	telephone varchar(50) null,
	cell_phone varchar(50) null,
	mobile_carrier_id int null,
	pager_number varchar(50) null,
	administrator bit not null default 0,
	supervisor bit not null default 0,
	state int not null default 1,
	company_id int not null default 0,
	authentication_type varchar(20) null,
	site_report_recipient int not null default 0,
	temp_scale bit not null default 0,
	refresh_rate int not null default 300000,
	data_source int not null default 0
)
GO

create table user_general_preference (
	users_id varchar(50) not null,
	preference_key varchar(50) not null,
	preference_value varchar(200) null,
	primary key (users_id, preference_key)
)
GO

-- INHERIT_ACCESS_RIGHT_FROM_PARENT inserts without a column list: keep these six columns in this order.
-- A null system_object_id is the system-wide row.
create table user_rights (
	user_rights_id varchar(50) not null primary key,
	users_id varchar(50) not null,
	system_object_level int not null default 0,
	system_object_id varchar(50) null,
	rights int not null default 0,
	visible bit not null default 0
)
GO

-- system_object_id '' is the system level.
create table system_contact (
	system_object_id varchar(50) not null,
	users_id varchar(50) not null,
	type int not null,
	msg_type int not null default 1,
	warning_only bit not null default 0,
	primary key (system_object_id, users_id, type)
)
GO

create table site_type (
	site_type_id int not null primary key,
	site_type_name nvarchar(100) not null,
	sort_number int not null
)
GO

create table site (
	site_id varchar(50) not null primary key,
	site_name nvarchar(100) not null,
	site_address nvarchar(200) null,
	street nvarchar(200) null,
	city nvarchar(100) null,
	state nvarchar(100) null,
	zip varchar(20) null,
	country varchar(10) null,
	latitude float null,
	longitude float null,
	description nvarchar(500) null,
	site_type_id int null,
	serial_number varchar(50) null,
	photo_description nvarchar(500) null
)
GO

create table enclosure_type (
	enclosure_type_id int not null primary key,
	enclosure_type_name nvarchar(100) not null
)
GO

create table string_system (
	string_system_id varchar(50) not null primary key,
	site_id varchar(50) not null,
	string_system_name nvarchar(100) not null,
	secondary_id varchar(50) null,
	room_number nvarchar(50) null,
	string_system_description nvarchar(500) null,
	enclosure_type_id int null,
	battery_type_id int null,
	rated_voltage real null,
	rated_conductance real null,
	rated_capacity real null,
	number_of_location int not null default 0,
	number_of_string int not null default 0,
	test_interval int not null default 0
)
GO

-- Discharges opened and closed per string system by the devices.
create table string_system_discharge_event (
	event_id int identity(1,1) not null primary key,
	string_system_id varchar(50) not null,
	start_date_time datetime not null,
	end_date_time datetime null
)
GO

create table string (
	string_id varchar(50) not null primary key,
	string_system_id varchar(50) not null,
	string_name nvarchar(100) not null,
	enclosure_type_id int null,
	battery_type_id int null,
	rated_voltage int null,
	rated_conductance int null,
	rated_capacity int null,
	rated_temperature real null,
	number_of_location int not null default 0,
	string_description nvarchar(500) null,
	capacity_unit_id int null,
	battery_from int not null default 0,
	test_interval int not null default 0,
	adaptive_reference bit not null default 0,
	photo_description nvarchar(500) null,
	last_measurement_deleted bit not null default 0,
	last_measure_date datetime null,
	data_source varchar(200) null,
	vtc_multiplier int not null default 0,
	vtc_no_report_times int not null default 0,
	tester_no_report_times int not null default 0,
	sensor_state int not null default 0,
	rectifier_state int not null default 0,
	rectifier_state_time datetime null
)
GO

create table strap_type (
	strap_type_id int not null primary key,
	strap_type_name nvarchar(100) not null
)
GO

create table string_location (
	location_id varchar(50) not null primary key,
	string_id varchar(50) not null,
	battery_id varchar(50) null,
	sequence_number int not null,
	last_location bit not null default 0,
	strap_type_id int not null default 1,
	adaptive_reference bit not null default 0,
	last_upload_date datetime not null default getdate(),
	init_email_sent bit not null default 0,
	sensor_state int not null default 0,
	installation_date datetime null
)
GO

create table data_source (
	mac_address varchar(50) null,
	site_serial_number varchar(50) not null,
	ip_address varchar(50) null,
	default_gateway varchar(50) null,
	subnet_mask varchar(50) null,
	email_server varchar(100) null,
	port_number varchar(20) null,
	string_system_name nvarchar(100) not null,
	string_name nvarchar(100) null,
	number_of_sensor int not null default 0,
	vtc_multiplier varchar(20) null,
	vtc_interval varchar(20) null,
	vt_interval varchar(20) null,
	g_interval varchar(20) null,
	pan_id varchar(20) null,
	rf_channel varchar(20) null,
	dst int not null default 0,
	last_vt_time datetime null,
	last_g_time datetime null,
	alert_sent bit not null default 0,
	primary key (site_serial_number, string_system_name)
)
GO

create table currency_type (
	currency_type_id int not null primary key,
	currency_type_name nvarchar(50) not null
)
GO

create table battery_type (
	battery_type_id int not null primary key,
	battery_type_name nvarchar(100) not null
)
GO

create table battery_install_state (
	install_state_id int not null primary key,
	install_state_name nvarchar(100) not null
)
GO

create table battery_generation (
	battery_generation_id int not null primary key,
	battery_generation_name nvarchar(100) not null,
	sort_number int not null
)
GO

create table cell_configuration (
	cell_configuration_id int not null primary key,
	cell_configuration_name nvarchar(100) not null
)
GO

create table capacity_unit (
	capacity_unit_id int not null primary key,
	capacity_unit_name nvarchar(50) not null
)
GO

create table manufacturer (
	manufacturer_id varchar(50) not null primary key,
	manufacturer_name nvarchar(100) not null
)
GO

create table battery_specification (
	specification_id varchar(50) not null primary key,
	manufacturer_id varchar(50) not null,
	model_number nvarchar(100) not null,
	battery_type_id int null,
	cell_configuration_id int null,
	number_of_cells int not null default 0,
	pairs_of_posts int not null default 0,
	rated_battery_voltage int not null default 0,
	rated_cell_voltage int not null default 0,
	rated_battery_conductance int not null default 0,
	rated_cell_conductance int not null default 0,
	rated_battery_capacity int not null default 0,
	rated_cell_capacity int not null default 0,
	capacity_unit_id int null,
	battery_generation_id int null,
	jalmera_flag bit not null default 0,
	company_id int not null default 0
)
GO

create table battery_spec_threshold (
	spec_id varchar(50) not null,
	alarm_item_id int not null,
	limit_type int not null,
	operating_state int not null,
	high_alarm real null,
	high_warning real null,
	low_alarm real null,
	low_warning real null,
	primary key (spec_id, alarm_item_id, limit_type, operating_state)
)
GO

-- location_type_id 2 is the warehouse, 4 the recycle bin; system_object_id and system_object_level name the owner.
create table battery (
	battery_id varchar(50) not null primary key,
	spec_id varchar(50) null,
	model_number nvarchar(100) null,
	battery_type_id int null,
	serial_number varchar(50) null,
	manufacturing_date datetime null,
	purchase_date datetime null,
	purchase_cost real null,
	currency_type_id int null,
	location_type_id int not null,
	system_object_id varchar(50) null,
	system_object_level int null,
	receive_date datetime null,
	installation_date datetime null,
	install_cell_config_id int not null default 0,
	install_state_id int not null default 1
)
GO

-- The recycle bin: names are kept as text so that rows outlive the objects.
create table battery_history (
	history_id int identity(1,1) not null primary key,
	battery_id varchar(50) null,
	site_name nvarchar(100) not null,
	string_system_name nvarchar(100) not null,
	string_name nvarchar(100) not null,
	battery_index int not null,
	number_of_alarms int not null default 0,
	number_of_warnings int not null default 0,
	number_of_measurements int not null default 0,
	history_date datetime not null default getdate(),
	model_number nvarchar(100) null,
	manufacturer_name nvarchar(100) null,
	battery_type_name nvarchar(100) null
)
GO

create table celltron_max_parameters (
	string_id varchar(100) not null primary key,
	last_test_date datetime null,
	tech_id varchar(50) null,
	g_string_failure int null,
	g_string_warning int null,
	test_mode varchar(50) null,
	posts_per_jar int null,
	test_type varchar(50) null,
	ac_ripple real null,
	dc_float_v real null,
	dc_float_a real null,
	reference_percent int null,
	number_of_straps int null
)
GO

create table event_type (
	event_type_id int not null primary key,
	event_type_name nvarchar(100) not null
)
GO

create table event (
	event_id varchar(50) not null primary key,
	event_type_id int not null,
	system_object_id varchar(50) null,
	system_object_level int null,
	event_time datetime not null default getdate(),
	measurement_id varchar(50) null,
	by_users_id varchar(50) null,
	to_users_id varchar(50) null,
	acknowledged bit not null default 0,
	acknowledged_time datetime null,
	acknowledged_user_id varchar(50) null,
	event_description nvarchar(1000) null
)
GO

create table notes (
	notes_id varchar(50) not null primary key,
	system_object_id varchar(50) not null,
	users_id varchar(50) not null,
	notes nvarchar(3500) null,
	added_date datetime not null default getdate(),
	updated_date datetime not null default getdate()
)
GO

create table photo (
	photo_id varchar(50) not null primary key,
	system_object_id varchar(50) not null,
	photo_description nvarchar(500) null,
	added_date datetime not null default getdate(),
	updated_date datetime not null default getdate()
)
GO

create table email_configuration (
	item_id int not null primary key,
	item_name varchar(50) not null,
	item_content varchar(2000) null,
	category varchar(20) not null,
	sort_flag int not null
)
GO

create table email_template (
	template_key varchar(100) not null,
	lang_code varchar(10) not null,
	template_text nvarchar(3500) null,
	primary key (template_key, lang_code)
)
GO

create table guest_credential (
	credential varchar(50) not null primary key,
	system_object_id varchar(50) not null,
	created_date datetime not null default getdate()
)
GO

create table snmp_trap_config (
	id int not null primary key,
	name nvarchar(100) not null,
	enabled bit not null default 1,
	sort_number int not null
)
GO

create table event_notification_config (
	id int not null primary key,
	name nvarchar(100) not null,
	enabled bit not null default 1
)
GO

create table event_notification_config_title (
	id int not null,
	lang varchar(10) not null,
	title nvarchar(100) not null,
	primary key (id, lang)
)
GO

-- alarm_type_list_id is the snmp_trap_config id of the type's group (9 hardware, 11 external).
create table alarm_type (
	alarm_type_id int not null primary key,
	alarm_type_name nvarchar(100) not null,
	alarm_type_list_id int null
)
GO

-- ha/hw/lw/la_message: the recommendation sent with a high alarm, high warning, low warning, low alarm.
create table alarm_item (
	alarm_item_id int not null primary key,
	alarm_item_name nvarchar(100) not null,
	applicable_to int not null,
	ha_message nvarchar(900) null,
	hw_message nvarchar(900) null,
	lw_message nvarchar(900) null,
	la_message nvarchar(900) null
)
GO

-- Thresholds below -5000 (the pages write -9999) are not set.
create table alarm_limit (
	limit_id varchar(50) not null primary key,
	system_object_id varchar(50) null,
	system_object_level int not null,
	alarm_item_id int not null,
	limit_type int not null,
	high_alarm_value float null,
	high_warning_value float null,
	low_warning_value float null,
	low_alarm_value float null,
	reference_value float null,
	enabled bit not null default 1,
	is_default bit not null default 0,
	operating_status int not null default 1,
	voltage int not null default 0,
	battery_type_id int not null default 0
)
GO

-- alarm_item_id: the alarm item whose limits the item's readings are checked against.
create table measurement_item (
	item_id int not null primary key,
	item_name nvarchar(100) not null,
	unit nvarchar(20) null,
	type int not null default 1,
	applicable_to int not null,
	snmp_trap_config_id int null,
	alarm_item_id int null
)
GO

create table measurements (
	measurement_id varchar(50) not null primary key,
	system_object_id varchar(50) not null,
	item_id int not null,
	value float not null,
	parameter varchar(50) null default '',
	measure_date datetime not null,
	input_date datetime not null default getdate(),
	users_id varchar(50) null,
	operating_state int not null default 1,
	data_source varchar(200) null,
	tech_name nvarchar(100) null,
	upload_batch_id bigint null,
	alert_level int not null default 0,
	reference_value float null,
	percentage float null
)
GO

create table last_measurements (
	system_object_id varchar(50) not null,
	item_id int not null,
	measurement_id varchar(50) not null,
	primary key (system_object_id, item_id)
)
GO

create table vt_upload_batch (
	upload_batch_id int identity(1,1) not null primary key,
	string_id varchar(50) not null,
	batch_date datetime not null,
	batch_date_time datetime not null,
	operating_state int not null default 1
)
GO

create table g_upload_batch (
	upload_batch_id int identity(1,1) not null primary key,
	string_id varchar(50) not null,
	batch_date datetime not null,
	batch_date_time datetime not null,
	operating_state int not null default 1
)
GO

-- A second event with the same batch_id must fail on the primary key (InputDataServlet looks for "PRIMARY").
create table discharge_event (
	batch_id varchar(100) not null primary key,
	string_id varchar(50) not null,
	data_level int not null,
	start_date_time datetime not null,
	end_date_time datetime not null,
	number_of_samples int not null default 0,
	input_date datetime not null default getdate()
)
GO

-- The discharge events a user has already seen.
create table discharge_event_user (
	batch_id varchar(100) not null,
	users_id varchar(50) not null,
	read_date datetime not null default getdate(),
	primary key (batch_id, users_id)
)
GO

create table measurements_discharge (
	measurement_id int identity(1,1) not null primary key,
	batch_id varchar(100) not null,
	system_object_id varchar(50) not null,
	item_id int not null,
	measure_index int not null,
	value float not null,
	measure_date datetime not null,
	discharge_date datetime null,
	input_date datetime not null default getdate(),
	users_id varchar(50) null
)
GO

-- alert_type: 1 high alarm, 2 high warning, 3 low warning, 4 low alarm.
create table alarm (
	alarm_id varchar(50) not null primary key,
	system_object_id varchar(50) not null,
	alarm_type_id int not null,
	item_id int null,
	measurement_id varchar(50) null,
	active bit not null default 1,
	alarm_time datetime not null default getdate(),
	inactive_time datetime null,
	reminder_due_date datetime null,
	original_alarm_id varchar(50) null,
	operating_state int null,
	alert_type int null,
	limit_type int null,
	reference_value float null,
	high_alarm_value float null,
	high_warning_value float null,
	low_warning_value float null,
	low_alarm_value float null,
	value float null,
	alarm_description nvarchar(500) null,
	acknowledged bit not null default 0,
	acknowledged_time datetime null,
	acknowledged_user_id varchar(50) null,
	comment nvarchar(1000) null
)
GO

create table alarm_snooze (
	system_object_id varchar(50) not null,
	item_id int not null,
	alarm_type_id int not null,
	snooze_days int not null,
	snooze_date datetime not null default getdate(),
	snooze_enabled bit not null default 1,
	primary key (system_object_id, item_id, alarm_type_id)
)
GO

create table report_state (
	last_run_date datetime not null,
	last_run_state int not null
)
GO

-- Statements waiting to be sent to the handheld testers.
create table synchronize_sql (
	sql_id int identity(1,1) not null primary key,
	sql_text nvarchar(3500) not null,
	synchronized bit not null default 0,
	created_date datetime not null default getdate()
)
GO
