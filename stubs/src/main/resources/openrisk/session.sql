-- Stand-in of the host database: the session layer's host tables (file system records, query
-- results, saved queries, scripts, tasks, launchables, report layouts, holidays, locales, security
-- groups, extraction log) and the user tables the project's code reads. Plainest form.

CREATE TABLE file_object (
	node_id INT AUTO_INCREMENT PRIMARY KEY,
	path VARCHAR(2000) NOT NULL UNIQUE,
	is_directory BOOLEAN NOT NULL,
	owner VARCHAR(255),
	grp VARCHAR(255),
	owner_permissions INT NOT NULL,
	group_permissions INT NOT NULL,
	public_permissions INT NOT NULL,
	version INT NOT NULL,
	category INT NOT NULL,
	last_update_user VARCHAR(255),
	last_update TIMESTAMP,
	file_object_data_length INT
);

CREATE SEQUENCE query_result_id START WITH 1;

CREATE TABLE query_result (
	unique_id INT NOT NULL,
	query_result INT NOT NULL,
	PRIMARY KEY (unique_id, query_result)
);

CREATE TABLE query_result64 (
	unique_id INT NOT NULL,
	query_result BIGINT NOT NULL,
	PRIMARY KEY (unique_id, query_result)
);

CREATE TABLE saved_query (
	query_id INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL UNIQUE,
	query_type INT NOT NULL,
	sql_text VARCHAR(4000) NOT NULL
);

INSERT INTO saved_query (query_id, name, query_type, sql_text) VALUES
	(1, 'All Current Deals', 1, 'SELECT tran_num FROM ab_tran WHERE current_flag = 1 ORDER BY tran_num'),
	(2, 'Deals Traded Since 2026', 1, 'SELECT tran_num FROM ab_tran WHERE current_flag = 1 AND trade_date >= DATE ''2026-01-01'' ORDER BY tran_num');
-- The caps the caplet calibration (009_calibration) takes its template from.
INSERT INTO saved_query (query_id, name, query_type, sql_text) VALUES
	(3, 'Calibration Caps', 1, 'SELECT tran_num FROM ab_tran WHERE tran_num = 1010');
-- The CDO tranche template the tranche calibration (009_calibration) calibrates.
INSERT INTO saved_query (query_id, name, query_type, sql_text) VALUES
	(4, 'CDO Tranche Templates', 1, 'SELECT tran_num FROM ab_tran WHERE tran_num = 1011');

CREATE TABLE script_plugin (
	plugin_id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(255) NOT NULL UNIQUE,
	path VARCHAR(2000),
	category INT NOT NULL,
	script_type INT,
	source CLOB
);

CREATE TABLE task_definition (
	name VARCHAR(255) PRIMARY KEY,
	task_name VARCHAR(255),
	plugin VARCHAR(2000)
);

CREATE TABLE launchable (
	name VARCHAR(255) PRIMARY KEY,
	description VARCHAR(1000),
	command VARCHAR(2000),
	show_in_menu BOOLEAN
);

INSERT INTO launchable (name, description, command, show_in_menu) VALUES ('About Window', 'The host''s About window', NULL, FALSE);

CREATE TABLE launchable_argument (
	launchable VARCHAR(255) NOT NULL,
	seq INT NOT NULL,
	name VARCHAR(255) NOT NULL,
	PRIMARY KEY (launchable, seq)
);

INSERT INTO launchable_argument (launchable, seq, name) VALUES
	('TransactionInput', 1, 'Transaction Number'),
	('VolatilityInput', 1, 'Volatility ID'),
	('VarDefWin', 1, 'var_def_id'),
	('OpenQueryWinWithSavedQry', 1, 'Callback Subject'),
	('OpenQueryWinWithSavedQry', 2, 'Window Label'),
	('OpenQueryWinWithSavedQry', 3, 'Saved Query'),
	('OpenQueryWinWithSavedQry', 4, 'Query Group ID');

CREATE TABLE report_layout (
	name VARCHAR(2000) PRIMARY KEY,
	layout BLOB
);

CREATE TABLE imported_object (
	object_type VARCHAR(255) NOT NULL,
	name VARCHAR(1000) NOT NULL,
	data BLOB,
	PRIMARY KEY (object_type, name)
);

CREATE TABLE holiday_schedule (
	name VARCHAR(255) NOT NULL,
	holiday_date DATE NOT NULL,
	PRIMARY KEY (name, holiday_date)
);

INSERT INTO holiday_schedule (name, holiday_date) VALUES
	('USD', DATE '2026-01-01'), ('USD', DATE '2026-01-19'), ('USD', DATE '2026-05-25'), ('USD', DATE '2026-07-03'),
	('USD', DATE '2026-09-07'), ('USD', DATE '2026-11-26'), ('USD', DATE '2026-12-25'), ('USD', DATE '2027-01-01'),
	('EUR', DATE '2026-01-01'), ('EUR', DATE '2026-04-03'), ('EUR', DATE '2026-04-06'), ('EUR', DATE '2026-05-01'),
	('EUR', DATE '2026-12-25'), ('EUR', DATE '2026-12-26'), ('EUR', DATE '2027-01-01'),
	('GBP', DATE '2026-01-01'), ('GBP', DATE '2026-04-03'), ('GBP', DATE '2026-04-06'), ('GBP', DATE '2026-05-04'),
	('GBP', DATE '2026-05-25'), ('GBP', DATE '2026-08-31'), ('GBP', DATE '2026-12-25'), ('GBP', DATE '2026-12-28'),
	('GBP', DATE '2027-01-01');

CREATE TABLE number_locale_table (
	id_number INT PRIMARY KEY,
	number_locale VARCHAR(255) NOT NULL
);

INSERT INTO number_locale_table (id_number, number_locale) VALUES (0, 'English [United States]'), (1, 'Europe');

CREATE TABLE date_locale (
	id_number INT PRIMARY KEY,
	name VARCHAR(255) NOT NULL
);

INSERT INTO date_locale (id_number, name) VALUES (0, 'English [United States]'), (1, 'English [United Kingdom]');

CREATE TABLE users_to_groups (
	user_number INT NOT NULL,
	group_number INT NOT NULL,
	PRIMARY KEY (user_number, group_number)
);

INSERT INTO users_to_groups (user_number, group_number) VALUES (1, 1), (2, 1), (2, 2), (3, 3);

CREATE TABLE dw_extraction_log (
	extraction_id INT PRIMARY KEY,
	system_date DATE,
	sim_def_name VARCHAR(255),
	scenario_name VARCHAR(255),
	pfolio INT,
	db_status INT
);

CREATE TABLE USER_CreditCtpCorrelation (
	ctp1 INT NOT NULL,
	ctp2 INT NOT NULL,
	correlation DOUBLE NOT NULL
);

CREATE TABLE USER_CreditTransitionMatrix (
	rating_source VARCHAR(255) NOT NULL,
	begin_rating VARCHAR(255) NOT NULL,
	end_rating VARCHAR(255) NOT NULL,
	transition_probability DOUBLE NOT NULL,
	is_default INT NOT NULL
);

CREATE TABLE USER_CreditCurveMapping (
	rating_source VARCHAR(255) NOT NULL,
	rating VARCHAR(255) NOT NULL,
	index_id INT,
	proj_map_idx_id INT,
	disc_map_idx_id INT
);

CREATE TABLE USER_CreditSpreads (
	rating_source VARCHAR(255) NOT NULL,
	rating VARCHAR(255) NOT NULL,
	spread DOUBLE NOT NULL
);

CREATE TABLE user_coll_rating_threshold (
	agreement VARCHAR(255) NOT NULL,
	rating_source VARCHAR(255) NOT NULL,
	rating VARCHAR(255) NOT NULL,
	int_threshold DOUBLE,
	ext_threshold DOUBLE
);

CREATE TABLE user_mpv_configuration (
	template_name VARCHAR(255) NOT NULL,
	index_1 VARCHAR(255),
	index_2 VARCHAR(255),
	spread_type VARCHAR(8),
	instrument VARCHAR(32),
	tenor VARCHAR(32),
	"offset" VARCHAR(64),
	product_name VARCHAR(255),
	product_code INT,
	relative_strikes VARCHAR(1000),
	relative_strike_type VARCHAR(255),
	volatility_name VARCHAR(255),
	num_periods INT,
	price_multiplier DOUBLE
);

CREATE TABLE USER_sim_task_params (
	task_id VARCHAR(255) NOT NULL,
	extract_file INT,
	query_id INT
);

CREATE TABLE USER_tranche_composites (
	"RedCode" VARCHAR(255),
	"Date" VARCHAR(255),
	"IndexFamily" VARCHAR(255),
	"IndexSeries" INT,
	"IndexVersion" INT,
	"IndexTerm" VARCHAR(255),
	"IndexMaturity" DATE,
	"Attachment" DOUBLE,
	"Detachment" DOUBLE,
	"TrancheUpfrontMid" DOUBLE,
	"TrancheSpreadMid" DOUBLE
);

CREATE TABLE OL_markit_cds_data (
	table_name VARCHAR(255) NOT NULL,
	table_data BLOB
);

-- Markit data (009_calibration CDOTrancheCalibration), each table in the stand-in's table bytes (Table.serialize):
-- markit_tranche_composite, the CDX.NA.IG series 45 tranche quotes of 12 Dec 2026 (columns RedCode, Date, IndexFamily,
-- IndexSeries, IndexVersion, IndexTerm, IndexMaturity, Attachment, Detachment, TrancheUpfrontMid, TrancheSpreadMid):
--   CDXIG45V1, 12 Dec 2026, CDX.NA.IG, 45, 1, 5Y, 20 Dec 2031, 0 - 0.03 0.4689 0.05, 0.03 - 0.07 0.0707 0.01,
--     0.07 - 0.15 -0.0029 0.01; 7Y, 20 Dec 2033, 0 - 0.03 0.6485 0.05, 0.03 - 0.07 0.1718 0.01, 0.07 - 0.15 0.0299 0.01;
-- markit_red_indices_terms (indexred, effective): CDXIG45V1, 20 Sep 2026.
INSERT INTO OL_markit_cds_data VALUES ('markit_tranche_composite', X'4f52544200186d61726b69745f7472616e6368655f636f6d706f736974650000000b0007526564436f64650006537472696e67000444617465000444617465000b496e64657846616d696c790006537472696e67000b496e6465785365726965730003496e74000c496e64657856657273696f6e0003496e740009496e6465785465726d0006537472696e67000d496e6465784d61747572697479000444617465000a4174746163686d656e740006446f75626c65000a4465746163686d656e740006446f75626c6500115472616e636865557066726f6e744d69640006446f75626c6500105472616e6368655370726561644d69640006446f75626c65000000060000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002355901000001c74c5bbc00010000000000000000013f9eb851eb851eb8013fde027525460aa6013fa999999999999a0000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002355901000001c74c5bbc00013f9eb851eb851eb8013fb1eb851eb851ec013fb219652bd3c361013f847ae147ae147b0000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002355901000001c74c5bbc00013fb1eb851eb851ec013fc333333333333301bf67c1bda5119ce0013f847ae147ae147b0000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002375901000001d600e47000010000000000000000013f9eb851eb851eb8013fe4c083126e978d013fa999999999999a0000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002375901000001d600e47000013f9eb851eb851eb8013fb1eb851eb851ec013fc5fd8adab9f55a013f847ae147ae147b0000010000000943445849473435563101000001a2678ca40001000000094344582e4e412e4947010000002d01000000010100000002375901000001d600e47000013fb1eb851eb851ec013fc3333333333333013f9e9e1b089a0275013f847ae147ae147b'),
	('markit_red_indices_terms', X'4f52544200186d61726b69745f7265645f696e64696365735f7465726d73000000020008696e6465787265640006537472696e670009656666656374697665000444617465000000010000010000000943445849473435563101000001a0bc1cd000');

CREATE TABLE USER_limit_data (
	limit_type VARCHAR(255) NOT NULL,
	limit_value DOUBLE
);

-- MPV products (013_mpv): a USD cap priced monthly at the money and 10% either side, a 5Y USD swap, and a cap on an
-- index the market doesn't have.
INSERT INTO user_mpv_configuration (template_name, index_1, index_2, spread_type, instrument, tenor, "offset", product_name,
	product_code, relative_strikes, relative_strike_type, volatility_name, num_periods, price_multiplier) VALUES
	('CAP_TEMPLATE_USD', 'USD-SOFR', NULL, 'No', 'Cap', '1y', '0', 'USD SOFR Cap 1Y', 101, '0,0.1', 'percent', 'USD-SOFR.CAPVOL', 3, 1),
	('SWAP_TEMPLATE_USD', 'USD-SOFR', NULL, 'No', 'Swap', '5y', '0', 'USD SOFR Swap 5Y', 102, '0', 'percent', NULL, 3, 1),
	('CAP_TEMPLATE_USD', 'USD-LIBOR', NULL, 'No', 'Cap', '1y', '0', 'USD LIBOR Cap 1Y', 103, '0', 'percent', 'USD-SOFR.CAPVOL', 1, 1);
-- The USD cap again, its implied volatilities stored in USD-SOFR.MPVVOL.
INSERT INTO user_mpv_configuration (template_name, index_1, index_2, spread_type, instrument, tenor, "offset", product_name,
	product_code, relative_strikes, relative_strike_type, volatility_name, num_periods, price_multiplier) VALUES
	('CAP_TEMPLATE_USD', 'USD-SOFR', NULL, 'No', 'Cap', '1y', '0', 'USD SOFR Cap MPV', 104, '0,0.1', 'percent', 'USD-SOFR.MPVVOL', 3, 1);

-- Credit migration (010_creditrisk CreditLiquidityVaR): a monthly S&P rating transition matrix and the curve each
-- rating's deals are revalued on.
INSERT INTO USER_CreditTransitionMatrix VALUES
	('S&P', 'AA', 'AA', 0.90, 0), ('S&P', 'AA', 'A', 0.08, 0), ('S&P', 'AA', 'BBB', 0.015, 0), ('S&P', 'AA', 'BB', 0.004, 0), ('S&P', 'AA', 'D', 0.001, 1),
	('S&P', 'A', 'AA', 0.03, 0), ('S&P', 'A', 'A', 0.89, 0), ('S&P', 'A', 'BBB', 0.06, 0), ('S&P', 'A', 'BB', 0.018, 0), ('S&P', 'A', 'D', 0.002, 1),
	('S&P', 'BBB', 'AA', 0.005, 0), ('S&P', 'BBB', 'A', 0.05, 0), ('S&P', 'BBB', 'BBB', 0.86, 0), ('S&P', 'BBB', 'BB', 0.08, 0), ('S&P', 'BBB', 'D', 0.005, 1),
	('S&P', 'BB', 'AA', 0.001, 0), ('S&P', 'BB', 'A', 0.009, 0), ('S&P', 'BB', 'BBB', 0.07, 0), ('S&P', 'BB', 'BB', 0.84, 0), ('S&P', 'BB', 'D', 0.08, 1),
	('S&P', 'D', 'AA', 0, 0), ('S&P', 'D', 'A', 0, 0), ('S&P', 'D', 'BBB', 0, 0), ('S&P', 'D', 'BB', 0, 0), ('S&P', 'D', 'D', 1, 1);
INSERT INTO USER_CreditCurveMapping VALUES ('S&P', 'AA', 1, 1, 1), ('S&P', 'A', 1, 1, 1), ('S&P', 'BBB', 1, 8, 8),
	('S&P', 'BB', 1, 8, 8);
