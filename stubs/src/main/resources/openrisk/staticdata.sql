-- Stand-in of the host database: reference data (parties, portfolios, currencies, personnel, pricing models,
-- credit ratings, party agreements, reference lists) and risk limits, in their plainest form, with a small seed.
-- Columns named VALUE or LIMIT need the connection setting NON_KEYWORDS=VALUE,LIMIT for the project's own SQL.

CREATE TABLE currency (id_number INT PRIMARY KEY, name VARCHAR(32), description VARCHAR(255), holiday_schedule VARCHAR(64));
INSERT INTO currency VALUES (0, 'USD', 'US Dollar', 'USD'), (1, 'GBP', 'Pound Sterling', 'GBP'),
	(2, 'EUR', 'Euro', 'EUR'), (3, 'JPY', 'Japanese Yen', 'JPY'), (4, 'CHF', 'Swiss Franc', 'CHF');

CREATE TABLE country (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO country VALUES (1, 'United States'), (2, 'United Kingdom'), (3, 'Germany'), (4, 'Japan');

CREATE TABLE portfolio (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO portfolio VALUES (1, 'Rates Trading'), (2, 'Credit Trading'), (3, 'FX Options'), (4, 'Bond Book');

CREATE TABLE personnel_status (id_number INT PRIMARY KEY, name VARCHAR(32));
INSERT INTO personnel_status VALUES (1, 'Authorized'), (2, 'Suspended');

CREATE TABLE personnel (id_number INT PRIMARY KEY, name VARCHAR(64), first_name VARCHAR(64), last_name VARCHAR(64), status INT);
INSERT INTO personnel VALUES (1, 'jsmith', 'John', 'Smith', 1), (2, 'akumar', 'Anita', 'Kumar', 1), (3, 'mlee', 'Min', 'Lee', 1);

CREATE TABLE security_group (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO security_group VALUES (1, 'Risk Users'), (2, 'Risk Administrators'), (3, 'Traders');

CREATE TABLE pricing_model (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO pricing_model VALUES (1, 'Discounting'), (2, 'Discounting w/Proceeds'), (3, 'Intrinsic Present Value'),
	(4, 'Black-Scholes'), (5, 'Garman-Kohlhagen'), (6, 'CDS Hazard Rate');

-- Instrument types: the ids of the named host instrument types, and the plain kinds of the seed's deals.
CREATE TABLE instruments (id_number INT PRIMARY KEY, name VARCHAR(64), toolset INT);
INSERT INTO instruments VALUES (1, 'CashInstrument', 3), (2, 'CashCds', 6), (3, 'InterestRateCap', 15),
	(6, 'FxOptionEuropeanCall', 11), (7, 'FxOptionEuropeanPut', 11),
	(100, 'IRS', 20), (101, 'GBND', 1), (102, 'FX', 10), (103, 'CDS', 6), (104, 'DEPO', 12), (105, 'CDO', 6);

CREATE TABLE closing_dataset_type (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO closing_dataset_type VALUES (1, 'Closing'), (2, 'Universal'), (3, 'Personal'), (4, 'Accounting'), (5, 'Intraday');

CREATE TABLE sic_code (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO sic_code VALUES (1, 'Banking'), (2, 'Manufacturing'), (3, 'Asset Management');

-- Parties: party_class 0 = legal entity, 1 = business unit; int_ext 0 = internal, 1 = external.
CREATE TABLE party (party_id INT PRIMARY KEY, short_name VARCHAR(64), long_name VARCHAR(255), party_class INT, int_ext INT,
	party_status INT, default_lentity INT, internal_rating INT, sic_code INT, agency_activities INT, linked_party_id INT,
	default_portfolio_id INT);
INSERT INTO party VALUES
	(20001, 'RISK BANK PLC', 'Risk Bank Plc', 0, 0, 1, NULL, 21, 1, 0, 0, 1),
	(20002, 'RISK BANK - TRADING', 'Risk Bank Trading Desk', 1, 0, 1, 20001, NULL, NULL, 0, 0, 1),
	(20003, 'RISK BANK - TREASURY', 'Risk Bank Treasury', 1, 0, 1, 20001, NULL, NULL, 0, 0, 4),
	(20010, 'ALPHA CORP', 'Alpha Corporation Inc', 0, 1, 1, NULL, 22, 2, 0, 0, NULL),
	(20011, 'ALPHA CORP - NY', 'Alpha Corporation New York', 1, 1, 1, 20010, NULL, NULL, 0, 0, NULL),
	(20020, 'BETA BANK', 'Beta Bank AG', 0, 1, 1, NULL, 21, 1, 0, 0, NULL),
	(20021, 'BETA BANK - LDN', 'Beta Bank London Branch', 1, 1, 1, 20020, NULL, NULL, 0, 0, NULL),
	(20030, 'GAMMA FUND', 'Gamma Fund LP', 0, 1, 1, NULL, 23, 3, 0, 0, NULL),
	(20031, 'GAMMA FUND - OPS', 'Gamma Fund Operations', 1, 1, 1, 20030, NULL, NULL, 0, 0, NULL);

CREATE TABLE party_address (party_id INT, addr1 VARCHAR(255), addr2 VARCHAR(255), description VARCHAR(255), city VARCHAR(64),
	state_id INT, country INT, mail_code VARCHAR(32), phone VARCHAR(32), fax VARCHAR(32));
INSERT INTO party_address VALUES
	(20001, '1 Bank Street', NULL, 'Head office', 'London', 0, 2, 'EC2 1AA', '+44 20 0000 0001', NULL),
	(20002, '1 Bank Street', 'Floor 5', 'Trading floor', 'London', 0, 2, 'EC2 1AA', '+44 20 0000 0002', NULL),
	(20003, '1 Bank Street', 'Floor 6', 'Treasury', 'London', 0, 2, 'EC2 1AA', '+44 20 0000 0003', NULL),
	(20010, '100 Main Street', NULL, 'Head office', 'New York', 33, 1, '10001', '+1 212 000 0010', NULL),
	(20011, '100 Main Street', NULL, 'Branch', 'New York', 33, 1, '10001', '+1 212 000 0011', NULL),
	(20020, 'Bankplatz 2', NULL, 'Head office', 'Frankfurt', 0, 3, '60311', '+49 69 0000 020', NULL),
	(20021, '20 Fleet Street', NULL, 'Branch', 'London', 0, 2, 'EC4 2BB', '+44 20 0000 0021', NULL),
	(20030, '5 Harbour Road', NULL, 'Head office', 'New York', 33, 1, '10005', '+1 212 000 0030', NULL),
	(20031, '5 Harbour Road', NULL, 'Operations', 'New York', 33, 1, '10005', '+1 212 000 0031', NULL);

CREATE TABLE party_group (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO party_group VALUES (1, 'Banks'), (2, 'Corporates'), (3, 'Funds');

CREATE TABLE party_group_memb (party_id INT, group_id INT);
INSERT INTO party_group_memb VALUES (20001, 1), (20002, 1), (20003, 1), (20010, 2), (20011, 2), (20020, 1), (20021, 1),
	(20030, 3), (20031, 3);

-- Party info fields (name/value), e.g. a legal entity's net liquidation value NLV.
CREATE TABLE party_info (party_id INT, type_name VARCHAR(64), "VALUE" VARCHAR(255));
INSERT INTO party_info VALUES (20010, 'NLV', '250000000'), (20020, 'NLV', '1200000000'), (20030, 'NLV', '80000000');

CREATE TABLE internal_class (id_number INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO internal_class VALUES (0, 'External'), (1, 'Internal');

CREATE TABLE legal_entity (party_id INT PRIMARY KEY, long_name VARCHAR(255), internal_class INT);
INSERT INTO legal_entity VALUES (20001, 'Risk Bank Plc', 1), (20010, 'Alpha Corporation Inc', 0), (20020, 'Beta Bank AG', 0),
	(20030, 'Gamma Fund LP', 0);

CREATE TABLE credit_rating_source (credit_source_id INT PRIMARY KEY, credit_source_name VARCHAR(64));
INSERT INTO credit_rating_source VALUES (1, 'S&P'), (2, 'Moodys'), (3, 'Internal');

CREATE TABLE credit_rating (rating_id INT, credit_source_id INT, rating_name VARCHAR(32));
INSERT INTO credit_rating VALUES (1, 1, 'AAA'), (2, 1, 'AA'), (3, 1, 'A'), (4, 1, 'BBB'), (5, 1, 'BB'),
	(11, 2, 'Aaa'), (12, 2, 'Aa2'), (13, 2, 'A2'), (14, 2, 'Baa2'), (15, 2, 'Ba2'),
	(21, 3, 'IR1'), (22, 3, 'IR2'), (23, 3, 'IR3'), (24, 3, 'IR4');

CREATE TABLE party_credit_rating (party_id INT, credit_source_id INT, rating_id INT);
INSERT INTO party_credit_rating VALUES (20001, 1, 2), (20001, 2, 12), (20010, 1, 4), (20010, 2, 14), (20020, 1, 3),
	(20020, 2, 13), (20030, 1, 5), (20030, 2, 15), (20001, 3, 21), (20010, 3, 22), (20020, 3, 21), (20030, 3, 23);

-- Party agreements (master agreements and their collateral agreements) and their collateral terms.
CREATE TABLE party_agreement (party_agreement_id INT PRIMARY KEY, party_agreement_name VARCHAR(64), int_party_id INT,
	ext_party_id INT, collateral_agreement INT, netting_flag INT, master_netting_agreement INT);
INSERT INTO party_agreement VALUES (1, 'ISDA ALPHA', 20001, 20010, 2, 1, 1), (2, 'CSA ALPHA', 20001, 20010, 2, 1, 1),
	(3, 'ISDA BETA', 20001, 20020, 4, 1, 3), (4, 'CSA BETA', 20001, 20020, 4, 1, 3), (5, 'ISDA GAMMA', 20001, 20030, 5, 0, 5);

CREATE TABLE party_agreement_collateral (party_agreement_id INT, int_ext INT, collateral_threshold DOUBLE, valuation_currency INT);
INSERT INTO party_agreement_collateral VALUES (2, 0, 5000000, 0), (2, 1, 2000000, 0), (4, 0, 10000000, 2), (4, 1, 10000000, 2),
	(5, 0, 0, 0), (5, 1, 0, 0);

-- The reference lists that are kept as plain (id, name) rows, by reference table name (RevalType: the ids of
-- EnumSimulationRunType, Eod 1, IntraDay 4, as the saved runs' run_type).
CREATE TABLE ref_list (ref_table VARCHAR(64), id INT, name VARCHAR(255));
INSERT INTO ref_list VALUES
	('DeliveryType', 1, 'Cash'), ('DeliveryType', 2, 'Physical'),
	('IdxUnit', 0, 'Currency'), ('IdxUnit', 1, 'BBL'), ('IdxUnit', 2, 'MWh'), ('IdxUnit', 3, 'TOZ'),
	('RollConv', 0, 'Mod Foll'), ('RollConv', 1, 'Following'), ('RollConv', 2, 'Preceding'),
	('StrategyListing', 0, 'None'), ('StrategyListing', 1, 'Macro Hedge'), ('StrategyListing', 2, 'Relative Value'),
	('EventType', 1000, 'Maturity'), ('EventType', 14, 'Cash Settlement'), ('EventType', 18, 'Reset'),
	('EventSource', 1, 'Profile'), ('EventSource', 2, 'PhysCash'), ('EventSource', 3, 'Transaction Payment'),
	('PartyClass', 0, 'Legal Entity'), ('PartyClass', 1, 'Business Unit'),
	('PartyStatus', 1, 'Authorized'), ('PartyStatus', 2, 'Suspended'),
	('InternalExternal', 0, 'Internal'), ('InternalExternal', 1, 'External'),
	('YesNo', 0, 'No'), ('YesNo', 1, 'Yes'), ('OffOn', 0, 'Off'), ('OffOn', 1, 'On'),
	('InsOrTran', 0, 'Transaction'), ('InsOrTran', 1, 'Instrument'),
	('LegType', 0, 'Fixed'), ('LegType', 1, 'Float'),
	('NotnlType', 0, 'Constant'), ('NotnlType', 1, 'Amortizing'),
	('PaymentConv', 0, 'Mod Foll'), ('PaymentConv', 1, 'Following'),
	('InsGroup', 1, 'Rates'), ('InsGroup', 2, 'Credit'), ('InsGroup', 3, 'FX'),
	('InsSubType', 0, 'None'),
	('IdxGroup', 1, 'Interest'), ('IdxGroup', 2, 'Credit'), ('IdxGroup', 3, 'FX'),
	('IdxSubgroup', 0, 'None'),
	('IdxMarket', 1, 'Money Market'), ('IdxMarket', 2, 'Credit'),
	('IdxPurpose', 1, 'Discounting'), ('IdxPurpose', 2, 'Projection'),
	('IndexInterp', 0, 'Linear'), ('IndexLocation', 0, 'None'), ('RefSource', 0, 'Internal'),
	('RevalType', 1, 'EOD'), ('RevalType', 4, 'Intraday'),
	('InternalConfirmation', 0, 'Unconfirmed'), ('InternalConfirmation', 1, 'Confirmed'),
	('DealVolumeType', 0, 'Volume'), ('DenominationUnit', 0, 'Units'),
	('States', 0, 'None'), ('States', 33, 'NY'),
	('PriceBand', 0, 'Base'), ('VarMethod', 1, 'Historical'), ('VarMethod', 2, 'Monte Carlo'), ('VarMethod', 3, 'Parametric'),
	('VarDealValuationMthds', 1, 'Full Revaluation'), ('VarDealValuationMthds', 2, 'Delta Gamma'),
	('VarSummaryGroup', 1, 'External Business Unit'), ('VarSummaryGroup', 2, 'External Legal Entity'), ('VarSummaryGroup', 3, 'Instrument Type'),
	('VarSummaryGroup', 4, 'Internal Business Unit'), ('VarSummaryGroup', 5, 'Internal Legal Entity'), ('VarSummaryGroup', 6, 'Internal Portfolio'),
	('VarSummaryGroup', 7, 'Trader'), ('VarSummaryGroup', 8, 'Toolset'), ('VarSummaryGroup', 9, 'Deal'), ('VarSummaryGroup', 10, 'Transaction Group'),
	('VarSummaryGroup', 11, 'Maturity Date'), ('VarSummaryGroup', 12, 'Lentity Pair'), ('VarSummaryGroup', 13, 'Party Agreement'),
	('TseriesDataCfgGroup', 1, 'Market Data'), ('TseriesDataCfgType', 1, 'Index Prices'),
	('TseriesPriorValueMthd', 0, 'Previous Value'), ('TseriesReturnsMthd', 0, 'Log'), ('TseriesReturnsMthd', 1, 'Absolute'),
	('ConfiguredServices', 1, 'RiskService');

-- Risk limits: exposure definitions, facilities, exposure lines, their criteria and limits, and exceptions.
CREATE TABLE rsk_exposure_defn (exp_defn_id INT PRIMARY KEY, defn_name VARCHAR(64));
INSERT INTO rsk_exposure_defn VALUES (1, 'Counterparty Credit'), (2, 'Market Risk');
-- The kind of each definition (0: exposure definitions the configuration fields list).
ALTER TABLE rsk_exposure_defn ADD COLUMN defn_type INT DEFAULT 0;

CREATE TABLE rsk_facility (facility_id INT PRIMARY KEY, exp_defn_id INT, facility_number INT);
INSERT INTO rsk_facility VALUES (1, 1, 1), (2, 2, 1);

CREATE TABLE rsk_exposure (exp_line_id INT PRIMARY KEY, facility_id INT);
INSERT INTO rsk_exposure VALUES (1, 1), (2, 1), (3, 1), (4, 2);

CREATE TABLE rsk_criteria_types (criteria_type INT PRIMARY KEY, criteria_name VARCHAR(64));
INSERT INTO rsk_criteria_types VALUES (1, 'External Legal Entity'), (2, 'Internal Portfolio');

CREATE TABLE rsk_criteria (exp_line_id INT, criteria_type INT, criteria_value INT);
INSERT INTO rsk_criteria VALUES (1, 1, 20010), (2, 1, 20020), (3, 1, 20030), (4, 2, 1);

CREATE TABLE risk_limit_type (limit_type_id INT PRIMARY KEY, limit_type_name VARCHAR(64));
INSERT INTO risk_limit_type VALUES (1, 'Unsecured'), (2, 'Secured');

CREATE TABLE rsk_user_limit_types (user_limit_type_id INT PRIMARY KEY, user_limit_type_name VARCHAR(64));
INSERT INTO rsk_user_limit_types VALUES (1, 'Board Limit'), (2, 'Desk Limit');

CREATE TABLE rsk_limit (limit_id INT PRIMARY KEY, exp_line_id INT, limit_type INT, "LIMIT" DOUBLE, status INT,
	user_limit_type_id INT, start_date DATE, end_date DATE, next_review_date DATE);
INSERT INTO rsk_limit VALUES (1, 1, 1, 25000000, 1, 1, '2026-01-01', '2026-12-31', '2026-06-30'),
	(2, 2, 1, 50000000, 1, 1, '2026-01-01', '2027-06-30', '2026-09-30'),
	(3, 3, 1, 10000000, 1, 2, '2026-01-01', '2026-09-30', '2026-03-31'),
	(4, 4, 1, 5000000, 1, 2, '2026-01-01', '2026-12-31', '2026-07-31');

CREATE TABLE rsk_exception (exception_id INT PRIMARY KEY, exp_line_id INT, deal_num INT, exception_type INT, program_type INT,
	abacus_date DATE, date_logged DATE, description VARCHAR(255), user_id INT, exception_data_1 VARCHAR(64),
	exception_data_2 VARCHAR(64));
INSERT INTO rsk_exception VALUES (1, 1, 1004, 6, 0, '2026-03-02', '2026-03-02', 'Unsecured limit exceeded', 2, 'ALPHA CORP', NULL),
	(2, 4, 1001, 3, 1, '2026-03-05', '2026-03-05', 'Limit review overdue', 1, 'Rates Trading', NULL);

-- Credit groups (type 1: credit annex groups).
CREATE TABLE credit_groups (credit_group_id INT PRIMARY KEY, credit_group_name VARCHAR(64), type_id INT);
INSERT INTO credit_groups VALUES (1, 'Investment Grade', 0), (2, 'ISDA CSA Annex', 1), (3, 'CDX.NA.IG', 0);

-- Credit mappings: the survival and recovery curves (index ids) of a credit rating, under a credit annex (credit_group_id,
-- a group of type 1) or, credit_group_id 0, under the rating sources a credit mapping names. The rating sources map each
-- grade to the curves of the seed's counterparty of that grade (the internal scale puts IR2 with IR1, Beta Bank's); the
-- annex maps investment grades (S&P A, BBB) to Beta Bank's curves and BB to Gamma Fund's.
CREATE TABLE credit_mapping (credit_group_id INT, rating_id INT, survival_index INT, recovery_index INT);
INSERT INTO credit_mapping VALUES (0, 3, 11, 12), (0, 4, 6, 5), (0, 5, 13, 14), (0, 13, 11, 12), (0, 14, 6, 5), (0, 15, 13, 14),
	(0, 21, 11, 12), (0, 22, 11, 12), (0, 23, 13, 14), (2, 3, 11, 12), (2, 4, 11, 12), (2, 5, 13, 14);

-- The constituents of a credit index (its credit group): the weight in the index and, once a name has defaulted, its
-- recovery rate (0 while it has not).
CREATE TABLE credit_index_party (credit_group_id INT, party_id INT, idx_weight DOUBLE, recovery_rate DOUBLE);
INSERT INTO credit_index_party VALUES (3, 20010, 0.008, 0), (3, 20020, 0.008, 0), (3, 20030, 0.008, 0.35);

-- Calibration models (009_calibration): the model a calibrated volatility belongs to.
INSERT INTO pricing_model VALUES (31, 'Hull White');
INSERT INTO pricing_model VALUES (32, 'Black Flat Cap'), (33, 'Black Caplet');

-- The summary group of all deals together (VaR results' Overall rows).
INSERT INTO ref_list VALUES ('VarSummaryGroup', 0, 'Overall');
