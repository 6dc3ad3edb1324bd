-- Fixed data: the lookup rows whose ids the code uses, the built-in users and the settings.

insert into system_object_type (system_object_type, system_object_type_name) values (0, 'System')
insert into system_object_type (system_object_type, system_object_type_name) values (1, 'Entity')
insert into system_object_type (system_object_type, system_object_type_name) values (2, 'Site')
insert into system_object_type (system_object_type, system_object_type_name) values (3, 'String system')
insert into system_object_type (system_object_type, system_object_type_name) values (4, 'String')
insert into system_object_type (system_object_type, system_object_type_name) values (5, 'Battery')
GO

insert into system_object_version (version) values (1)
GO

-- snmp_nms is the SNMP manager that takes the traps. SystemDAOMssql reads the rows by position:
-- the first for the users, the second for the administrators.
insert into system_information (system_status, system_name, description, number_of_alarm, number_of_warning, number_of_acknowledged, snmp_nms, snmp_agent, snmp_community, snmp_port, license, google_map_key) values ('0', 'Celltraq', 'Celltraq', 0, 0, 0, '127.0.0.1', '127.0.0.1', 'public', '1162', '', '')
insert into system_information (system_status, system_name, description, number_of_alarm, number_of_warning, number_of_acknowledged, snmp_nms, snmp_agent, snmp_community, snmp_port, license, google_map_key) values ('0', 'Celltraq', 'Celltraq', 0, 0, 0, '127.0.0.1', '127.0.0.1', 'public', '1162', '', '')
GO

insert into report_state (last_run_date, last_run_state) values (getdate(), 0)
GO

insert into languages (lang_code, lang_name, sort_number) values ('en', 'English', 1)
insert into languages (lang_code, lang_name, sort_number) values ('zh', 'Chinese', 2)
insert into languages (lang_code, lang_name, sort_number) values ('ja', 'Japanese', 3)
GO

insert into country (country_code, country_name) values ('AR', 'Argentina')
insert into country (country_code, country_name) values ('AU', 'Australia')
insert into country (country_code, country_name) values ('AT', 'Austria')
insert into country (country_code, country_name) values ('BE', 'Belgium')
insert into country (country_code, country_name) values ('BR', 'Brazil')
insert into country (country_code, country_name) values ('CA', 'Canada')
insert into country (country_code, country_name) values ('CL', 'Chile')
insert into country (country_code, country_name) values ('CN', 'China')
insert into country (country_code, country_name) values ('CO', 'Colombia')
insert into country (country_code, country_name) values ('CZ', 'Czech Republic')
insert into country (country_code, country_name) values ('DK', 'Denmark')
insert into country (country_code, country_name) values ('EG', 'Egypt')
insert into country (country_code, country_name) values ('FI', 'Finland')
insert into country (country_code, country_name) values ('FR', 'France')
insert into country (country_code, country_name) values ('DE', 'Germany')
insert into country (country_code, country_name) values ('GR', 'Greece')
insert into country (country_code, country_name) values ('HK', 'Hong Kong')
insert into country (country_code, country_name) values ('HU', 'Hungary')
insert into country (country_code, country_name) values ('IN', 'India')
insert into country (country_code, country_name) values ('ID', 'Indonesia')
insert into country (country_code, country_name) values ('IE', 'Ireland')
insert into country (country_code, country_name) values ('IL', 'Israel')
insert into country (country_code, country_name) values ('IT', 'Italy')
insert into country (country_code, country_name) values ('JP', 'Japan')
insert into country (country_code, country_name) values ('KR', 'Korea, Republic of')
insert into country (country_code, country_name) values ('MY', 'Malaysia')
insert into country (country_code, country_name) values ('MX', 'Mexico')
insert into country (country_code, country_name) values ('NL', 'Netherlands')
insert into country (country_code, country_name) values ('NZ', 'New Zealand')
insert into country (country_code, country_name) values ('NO', 'Norway')
insert into country (country_code, country_name) values ('PE', 'Peru')
insert into country (country_code, country_name) values ('PH', 'Philippines')
insert into country (country_code, country_name) values ('PL', 'Poland')
insert into country (country_code, country_name) values ('PT', 'Portugal')
insert into country (country_code, country_name) values ('RU', 'Russian Federation')
insert into country (country_code, country_name) values ('SA', 'Saudi Arabia')
insert into country (country_code, country_name) values ('SG', 'Singapore')
insert into country (country_code, country_name) values ('ZA', 'South Africa')
insert into country (country_code, country_name) values ('ES', 'Spain')
insert into country (country_code, country_name) values ('SE', 'Sweden')
insert into country (country_code, country_name) values ('CH', 'Switzerland')
insert into country (country_code, country_name) values ('TW', 'Taiwan')
insert into country (country_code, country_name) values ('TH', 'Thailand')
insert into country (country_code, country_name) values ('TR', 'Turkey')
insert into country (country_code, country_name) values ('AE', 'United Arab Emirates')
insert into country (country_code, country_name) values ('GB', 'United Kingdom')
insert into country (country_code, country_name) values ('US', 'United States')
insert into country (country_code, country_name) values ('VN', 'Viet Nam')
GO

-- The system user (automatic events, tester uploads, pages without a login) and admin, the one
-- account the licence check lets in. admin's passwd is Utility.encrypt("admin"). state 1 is enabled.
insert into users (users_id, department_id, users_number, users_name, email, sms_email, passwd, telephone, cell_phone, mobile_carrier_id, pager_number, administrator, supervisor, state, company_id, authentication_type, site_report_recipient) values ('00000000-0000-0000-0000-000000000000', '', 'system', 'System', '', '', null, '', '', 0, '', 0, 1, 0, 0, 'local', 0)
insert into users (users_id, department_id, users_number, users_name, email, sms_email, passwd, telephone, cell_phone, mobile_carrier_id, pager_number, administrator, supervisor, state, company_id, authentication_type, site_report_recipient) values ('11111111-1111-1111-1111-111111111111', '', 'admin', 'Administrator', '', '', 'jGl25bVBBBW96Qi9Te4V37Fnqchz/Eu4qB9vKrRIqRg=', '', '', 0, '', 1, 1, 1, 0, 'local', 0)
GO

insert into user_rights (user_rights_id, users_id, system_object_level, system_object_id, rights, visible) values ('11111111-1111-1111-1111-111111111112', '11111111-1111-1111-1111-111111111111', 0, null, 31, 1)
GO

insert into site_type (site_type_id, site_type_name, sort_number) values (1, 'Central office', 1)
insert into site_type (site_type_id, site_type_name, sort_number) values (2, 'Data center', 2)
insert into site_type (site_type_id, site_type_name, sort_number) values (3, 'Substation', 3)
insert into site_type (site_type_id, site_type_name, sort_number) values (4, 'Cell site', 4)
insert into site_type (site_type_id, site_type_name, sort_number) values (5, 'Other', 5)
GO

insert into enclosure_type (enclosure_type_id, enclosure_type_name) values (1, 'Closed')
insert into enclosure_type (enclosure_type_id, enclosure_type_name) values (2, 'Open')
GO

insert into strap_type (strap_type_id, strap_type_name) values (1, 'Standard')
insert into strap_type (strap_type_id, strap_type_name) values (2, 'Cable')
insert into strap_type (strap_type_id, strap_type_name) values (3, 'Bus bar')
GO

insert into currency_type (currency_type_id, currency_type_name) values (1, 'USD')
insert into currency_type (currency_type_id, currency_type_name) values (2, 'EUR')
insert into currency_type (currency_type_id, currency_type_name) values (3, 'GBP')
insert into currency_type (currency_type_id, currency_type_name) values (4, 'CNY')
insert into currency_type (currency_type_id, currency_type_name) values (5, 'JPY')
GO

insert into battery_type (battery_type_id, battery_type_name) values (1, 'VRLA')
insert into battery_type (battery_type_id, battery_type_name) values (2, 'Flooded')
insert into battery_type (battery_type_id, battery_type_name) values (3, 'NiCd')
GO

insert into battery_install_state (install_state_id, install_state_name) values (1, 'New')
insert into battery_install_state (install_state_id, install_state_name) values (2, 'Used')
GO

insert into battery_generation (battery_generation_id, battery_generation_name, sort_number) values (1, 'Current', 1)
insert into battery_generation (battery_generation_id, battery_generation_name, sort_number) values (2, 'Previous', 2)
GO

-- 0 is "none": the install lists leave it out.
insert into cell_configuration (cell_configuration_id, cell_configuration_name) values (0, 'None')
insert into cell_configuration (cell_configuration_id, cell_configuration_name) values (1, '1 cell')
insert into cell_configuration (cell_configuration_id, cell_configuration_name) values (2, '2 cells')
insert into cell_configuration (cell_configuration_id, cell_configuration_name) values (3, '3 cells')
insert into cell_configuration (cell_configuration_id, cell_configuration_name) values (4, '4 cells')
GO

insert into capacity_unit (capacity_unit_id, capacity_unit_name) values (1, 'Ah')
insert into capacity_unit (capacity_unit_id, capacity_unit_name) values (2, 'Wh')
GO

-- A manufacturer and three of its specs (VRLA one-cell and two-cell blocks, a flooded block), which strings can be built of.
insert into manufacturer (manufacturer_id, manufacturer_name) values ('5C1E0000-0000-0000-0000-000000000001', 'ACME')
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, cell_configuration_id, number_of_cells,
	pairs_of_posts, rated_battery_voltage, rated_cell_voltage, rated_battery_conductance, rated_cell_conductance, rated_battery_capacity,
	rated_cell_capacity, capacity_unit_id, battery_generation_id, jalmera_flag, company_id)
values ('5C1E0000-0000-0000-0000-000000000101', '5C1E0000-0000-0000-0000-000000000001', 'X100', 1, 1, 1, 1, 12, 12, 1200, 1200, 100, 100, 1, 1, 1, 0)
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, cell_configuration_id, number_of_cells,
	pairs_of_posts, rated_battery_voltage, rated_cell_voltage, rated_battery_conductance, rated_cell_conductance, rated_battery_capacity,
	rated_cell_capacity, capacity_unit_id, battery_generation_id, jalmera_flag, company_id)
values ('5C1E0000-0000-0000-0000-000000000102', '5C1E0000-0000-0000-0000-000000000001', 'X200', 1, 2, 2, 1, 12, 6, 1500, 3000, 150, 150, 1, 1, 1, 0)
insert into battery_specification (specification_id, manufacturer_id, model_number, battery_type_id, cell_configuration_id, number_of_cells,
	pairs_of_posts, rated_battery_voltage, rated_cell_voltage, rated_battery_conductance, rated_cell_conductance, rated_battery_capacity,
	rated_cell_capacity, capacity_unit_id, battery_generation_id, jalmera_flag, company_id)
values ('5C1E0000-0000-0000-0000-000000000103', '5C1E0000-0000-0000-0000-000000000001', 'F300', 2, 1, 1, 1, 12, 12, 900, 900, 200, 200, 1, 1, 1, 0)
GO

insert into event_type (event_type_id, event_type_name) values (0, 'Object added')
insert into event_type (event_type_id, event_type_name) values (2, 'Object changed')
insert into event_type (event_type_id, event_type_name) values (4, 'Object removed')
insert into event_type (event_type_id, event_type_name) values (6, 'Battery installed')
insert into event_type (event_type_id, event_type_name) values (8, 'Battery moved to warehouse')
insert into event_type (event_type_id, event_type_name) values (10, 'Battery recycled')
insert into event_type (event_type_id, event_type_name) values (12, 'Alert level defined')
insert into event_type (event_type_id, event_type_name) values (14, 'Alert level changed')
insert into event_type (event_type_id, event_type_name) values (16, 'Alert level cleared')
insert into event_type (event_type_id, event_type_name) values (18, 'User created')
insert into event_type (event_type_id, event_type_name) values (20, 'User changed')
insert into event_type (event_type_id, event_type_name) values (22, 'User removed')
insert into event_type (event_type_id, event_type_name) values (24, 'User logon')
insert into event_type (event_type_id, event_type_name) values (26, 'User logout')
insert into event_type (event_type_id, event_type_name) values (28, 'User logon failure')
insert into event_type (event_type_id, event_type_name) values (32, 'Alarm detected')
insert into event_type (event_type_id, event_type_name) values (34, 'Alarm acknowledged')
insert into event_type (event_type_id, event_type_name) values (36, 'Alarm cleared')
insert into event_type (event_type_id, event_type_name) values (38, 'E-mail notification sent')
insert into event_type (event_type_id, event_type_name) values (40, 'Battery changed')
insert into event_type (event_type_id, event_type_name) values (42, 'Battery created')
insert into event_type (event_type_id, event_type_name) values (44, 'Normal started')
insert into event_type (event_type_id, event_type_name) values (45, 'Charge started')
insert into event_type (event_type_id, event_type_name) values (46, 'Discharge started')
insert into event_type (event_type_id, event_type_name) values (48, 'Text notification sent')
insert into event_type (event_type_id, event_type_name) values (50, 'Quarterly report sent')
insert into event_type (event_type_id, event_type_name) values (52, 'Snooze started')
insert into event_type (event_type_id, event_type_name) values (54, 'Snooze ended')
insert into event_type (event_type_id, event_type_name) values (56, 'SNMP trap sent')
insert into event_type (event_type_id, event_type_name) values (58, 'Date capture')
insert into event_type (event_type_id, event_type_name) values (60, 'Strap resistance')
insert into event_type (event_type_id, event_type_name) values (62, 'Recycle bin delete')
insert into event_type (event_type_id, event_type_name) values (64, 'Measurements uploaded')
GO

-- Operating-state notifications, ids as the event types 44 to 46.
insert into event_notification_config (id, name, enabled) values (44, 'Normal started', 1)
insert into event_notification_config (id, name, enabled) values (45, 'Charge started', 1)
insert into event_notification_config (id, name, enabled) values (46, 'Discharge started', 1)
GO

insert into event_notification_config_title (id, lang, title) values (44, 'en', 'Normal started')
insert into event_notification_config_title (id, lang, title) values (45, 'en', 'Charge started')
insert into event_notification_config_title (id, lang, title) values (46, 'en', 'Discharge started')
GO

-- Trap groups: measurement items point here through snmp_trap_config_id, alarm types through
-- alarm_type_list_id. 100 is the discharge event, 10000 the alert-cleared trap.
insert into snmp_trap_config (id, name, enabled, sort_number) values (1, 'String voltage', 1, 1)
insert into snmp_trap_config (id, name, enabled, sort_number) values (2, 'String current', 1, 2)
insert into snmp_trap_config (id, name, enabled, sort_number) values (3, 'Battery voltage', 1, 3)
insert into snmp_trap_config (id, name, enabled, sort_number) values (4, 'Conductance', 1, 4)
insert into snmp_trap_config (id, name, enabled, sort_number) values (5, 'Temperature', 1, 5)
insert into snmp_trap_config (id, name, enabled, sort_number) values (6, 'Strap resistance', 1, 6)
insert into snmp_trap_config (id, name, enabled, sort_number) values (7, 'Bad VTC, sensor or BCU', 1, 7)
insert into snmp_trap_config (id, name, enabled, sort_number) values (8, 'Handheld tester overdue and initial reading', 1, 8)
insert into snmp_trap_config (id, name, enabled, sort_number) values (9, 'Hardware alarm', 1, 9)
insert into snmp_trap_config (id, name, enabled, sort_number) values (10, 'Specific gravity', 1, 10)
insert into snmp_trap_config (id, name, enabled, sort_number) values (11, 'External alarm', 1, 11)
insert into snmp_trap_config (id, name, enabled, sort_number) values (100, 'Discharge event', 1, 12)
insert into snmp_trap_config (id, name, enabled, sort_number) values (10000, 'Alert cleared', 1, 13)
GO

-- 0 to 22: limit alarms, 8 * (operating state - 1) + 2 * (alert type - 1): 0 and 6 alarms, 2 and 4 warnings.
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (0, 'High alarm', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (2, 'High warning', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (4, 'Low warning', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (6, 'Low alarm', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (8, 'High alarm on charge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (10, 'High warning on charge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (12, 'Low warning on charge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (14, 'Low alarm on charge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (16, 'High alarm on discharge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (18, 'High warning on discharge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (20, 'Low warning on discharge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (22, 'Low alarm on discharge', null)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (30, 'Bad VTC', 7)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (31, 'Bad sensor', 7)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (32, 'Bad BCU', 7)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (34, 'Handheld tester overdue', 8)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (35, 'Initial reading', 8)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (3100, 'Blown fuse', 9)
insert into alarm_type (alarm_type_id, alarm_type_name, alarm_type_list_id) values (3200, 'Low electrolyte level', 11)
GO

-- applicable_to 2 string, 3 battery.
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (20, 'String voltage', 2, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (21, 'String current', 2, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (22, 'String temperature', 2, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (30, 'Battery voltage', 3, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (31, 'Conductance', 3, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (32, 'Conductance percentage', 3, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (33, 'Temperature-compensated conductance percentage', 3, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (34, 'Battery temperature', 3, '', '', '', '')
insert into alarm_item (alarm_item_id, alarm_item_name, applicable_to, ha_message, hw_message, lw_message, la_message) values (43, 'Strap resistance', 3, '', '', '', '')
GO

-- applicable_to 1 string system, 2 string, 3 battery; type 1 is listed, 2 kept for calculations.
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (10000, 'Battery plant voltage', 'V', 1, 1, 1, null)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (20000, 'String voltage', 'V', 1, 2, 1, 20)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (20100, 'Combined jar voltage', 'V', 1, 2, 1, null)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (20400, 'String current', 'A', 1, 2, 2, 21)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (25000, 'String temperature', 'C', 1, 2, 5, 22)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (25001, 'Ambient temperature 1', 'C', 1, 2, 5, 22)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (25002, 'Ambient temperature 2', 'C', 1, 2, 5, 22)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30000, 'Battery voltage', 'V', 1, 3, 3, 30)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30010, 'Cell A voltage', 'V', 1, 3, 3, 30)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30020, 'Cell B voltage', 'V', 1, 3, 3, 30)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30030, 'Cell C voltage', 'V', 1, 3, 3, 30)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30040, 'Cell D voltage', 'V', 1, 3, 3, 30)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30100, 'Conductance', 'S', 1, 3, 4, 31)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30110, 'Cell A conductance', 'S', 1, 3, 4, 31)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30120, 'Cell B conductance', 'S', 1, 3, 4, 31)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30130, 'Cell C conductance', 'S', 1, 3, 4, 31)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30140, 'Cell D conductance', 'S', 1, 3, 4, 31)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30300, 'Strap resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30310, 'Strap 1 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30311, 'Cell A strap 1 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30312, 'Cell A strap 2 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30313, 'Cell A strap 3 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30320, 'Strap 2 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30321, 'Cell B strap 1 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30322, 'Cell B strap 2 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30323, 'Cell B strap 3 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30330, 'Strap 3 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30331, 'Cell C strap 1 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30332, 'Cell C strap 2 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30333, 'Cell C strap 3 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30341, 'Cell D strap 1 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30342, 'Cell D strap 2 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30343, 'Cell D strap 3 resistance', 'uOhm', 1, 3, 6, 43)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30700, 'Conductance percentage', '%', 1, 3, 4, 32)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30710, 'Cell A conductance percentage', '%', 1, 3, 4, 32)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30720, 'Cell B conductance percentage', '%', 1, 3, 4, 32)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30730, 'Cell C conductance percentage', '%', 1, 3, 4, 32)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30740, 'Cell D conductance percentage', '%', 1, 3, 4, 32)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30800, 'Temperature-compensated conductance percentage', '%', 1, 3, 4, 33)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30810, 'Cell A temperature-compensated conductance percentage', '%', 1, 3, 4, 33)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30820, 'Cell B temperature-compensated conductance percentage', '%', 1, 3, 4, 33)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30830, 'Cell C temperature-compensated conductance percentage', '%', 1, 3, 4, 33)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30840, 'Cell D temperature-compensated conductance percentage', '%', 1, 3, 4, 33)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (30900, 'Adaptive reference conductance', 'S', 2, 3, 4, null)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (35000, 'Battery temperature', 'C', 1, 3, 5, 34)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (35010, 'Cell A temperature', 'C', 1, 3, 5, 34)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (35020, 'Cell B temperature', 'C', 1, 3, 5, 34)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (35030, 'Cell C temperature', 'C', 1, 3, 5, 34)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (35040, 'Cell D temperature', 'C', 1, 3, 5, 34)
insert into measurement_item (item_id, item_name, unit, type, applicable_to, snmp_trap_config_id, alarm_item_id) values (36000, 'Specific gravity', '', 1, 3, 10, null)
GO

-- Items 1 to 103 are read by id (MailConstant), the others by name. The mail goes to the sink on
-- this machine (127.0.0.1:2525). The intervals are in days.
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (1, 'sender_address', 'celltraq@localhost', 'email', 1)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (2, 'smtp_server', '127.0.0.1', 'email', 2)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (3, 'user_name', '', 'email', 3)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (23, 'user_password', '', 'email', 23)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (24, 'reply_address', '', 'email', 24)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (25, 'salutation', '', 'email', 25)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (26, 'footer', '', 'email', 26)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (27, 'celltraq_url', 'http://localhost:8788/celltraq', 'email', 27)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (28, 'language', 'en', 'email', 28)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (29, 'link_expiration', '', 'email', 29)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (57, 'high_alarm', 'High Alarm', 'email', 57)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (58, 'high_warning', 'High Warning', 'email', 58)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (59, 'low_alarm', 'Low Alarm', 'email', 59)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (60, 'low_warning', 'Low Warning', 'email', 60)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (61, 'battery_plant', 'Battery Plant', 'email', 61)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (62, 'string', 'String', 'email', 62)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (63, 'battery', 'Battery', 'email', 63)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (64, 'reminder_interval', '7', 'email', 64)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (101, 'SMTP_SERVER_PORT', '2525', 'email', 101)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (102, 'authentication_required', 'false', 'email', 102)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (103, 'ssl', 'false', 'email', 103)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (201, 'maintenance_email_1', '', 'maintenance', 201)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (202, 'maintenance_email_2', '', 'maintenance', 202)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (203, 'maintenance_backup_interval', '1', 'maintenance', 203)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (204, 'maintenance_compression_interval', '7', 'maintenance', 204)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (205, 'backup_hour', '2', 'maintenance', 205)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (206, 'backup_minute', '00', 'maintenance', 206)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (207, 'compression_hour', '3', 'maintenance', 207)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (208, 'compression_minute', '00', 'maintenance', 208)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (209, 'location', '', 'maintenance', 209)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (210, 'deleteAfterInterval', '90', 'maintenance', 210)
insert into email_configuration (item_id, item_name, item_content, category, sort_flag) values (301, 'invalid_tester_data_file_email', '', 'tester', 301)
GO
