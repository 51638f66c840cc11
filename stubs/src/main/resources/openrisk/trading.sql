-- Stand-in of the host database: the deals (ab_tran) and their companions - instrument header, legs (parameter),
-- profiles, events, physical cash flows, agreements, transaction info, strategies - in their plainest form, with
-- a small seed of deals of several kinds (swap, bond, FX, CDS, FX option, deposit) around 2026.
-- Ids used: toolset and ins_type as in the stand-in enumerations (Swap 20, Bond 1, Fx 10, CreditDerivatives 6,
-- FxOption 11, Loandep 12; instruments table), tran_status Validated 3, Matured 4, Template 15, buy_sell Buy 0 / Sell 1,
-- asset_type Trading 1, ins_class Shared 1 / Unique 2; rate in percent; an option's price is its strike; indexes 1 USD-SOFR, 2 EUR-ESTR, 3 GBP-SONIA, 4 ALPHA_CORP-CDS.

CREATE TABLE ab_tran (tran_num INT PRIMARY KEY, deal_tracking_num INT, ins_num INT, tran_type INT, tran_status INT,
	current_flag INT, trade_flag INT, asset_type INT, toolset INT, ins_type INT, ins_sub_type INT, base_ins_type INT,
	ins_class INT, buy_sell INT, internal_portfolio INT, external_portfolio INT, internal_bunit INT, internal_lentity INT,
	external_bunit INT, external_lentity INT, internal_contact INT, currency INT, position DOUBLE, price DOUBLE,
	rate DOUBLE, proceeds DOUBLE, mvalue DOUBLE, trade_date DATE, input_date DATE, settle_date DATE, start_date DATE,
	maturity_date DATE, reference VARCHAR(255), proj_index INT, disc_index INT, pricing_model INT, tran_group INT,
	internal_strategy INT, int_trading_strategy INT, ext_trading_strategy INT, party_agreement INT, idx_group INT,
	idx_subgroup INT, cflow_type INT, perpetual_pos_date DATE);
INSERT INTO ab_tran VALUES
	(1001, 1001, 5001, 0, 3, 1, 1, 1, 20, 100, 0, 100, 2, 0, 1, NULL, 20002, 20001, 20021, 20020, 1, 0, 10000000, 0, 3.5,
		0, 0, '2026-01-15', '2026-01-15', '2026-01-19', '2026-01-19', '2031-01-19', 'IRS USD 5Y PAY 3.50', 1, 1, 1, 1, 1, 1, 0,
		3, 1, 0, NULL, NULL),
	(1002, 1002, 5002, 0, 3, 1, 1, 1, 1, 101, 0, 101, 1, 0, 4, NULL, 20003, 20001, 20031, 20030, 2, 0, 5000000, 98.75, 4.25,
		-4937500, 0, '2026-02-02', '2026-02-02', '2026-02-04', '2026-02-04', '2030-06-15', 'UST 4.25 06/30', 1, 1, 2, 2, 0, 0, 0,
		NULL, 1, 0, NULL, NULL),
	(1003, 1003, 5003, 0, 3, 1, 1, 1, 10, 102, 0, 102, 2, 0, 3, NULL, 20002, 20001, 20011, 20010, 3, 2, 2000000, 1.085, 1.085,
		-2170000, 0, '2026-11-10', '2026-11-10', '2027-06-18', '2026-11-12', '2027-06-18', 'FX EURUSD FWD JUN27', 2, 1, 1, 3, 0, 0, 0,
		1, 3, 0, NULL, NULL),
	(1004, 1004, 5004, 0, 3, 1, 1, 1, 6, 103, 0, 103, 2, 0, 2, NULL, 20002, 20001, 20011, 20010, 2, 0, 10000000, 0, 1.2,
		0, 0, '2026-03-18', '2026-03-18', '2026-03-20', '2026-03-20', '2031-03-20', 'CDS ALPHA CORP 5Y', 4, 1, 6, 4, 2, 2, 0,
		1, 2, 0, NULL, NULL),
	(1005, 1005, 5005, 0, 3, 1, 1, 1, 11, 6, 0, 6, 2, 0, 3, NULL, 20002, 20001, 20021, 20020, 3, 2, 1000000, 1.1, 1.1,
		-12000, 0, '2026-11-16', '2026-11-16', '2026-11-18', '2026-11-18', '2027-03-19', 'EURUSD CALL 1.10 MAR27', 2, 1, 5, 5, 1,
		1, 0, 3, 3, 0, NULL, NULL),
	(1006, 1006, 5006, 0, 3, 1, 1, 1, 20, 100, 0, 100, 2, 1, 1, NULL, 20002, 20001, 20021, 20020, 2, 2, 15000000, 0, 2.4,
		0, 0, '2026-02-20', '2026-02-20', '2026-02-24', '2026-02-24', '2033-02-24', 'IRS EUR 7Y REC 2.40', 2, 2, 1, 6, 2, 2, 0,
		3, 1, 0, NULL, NULL),
	(1007, 1007, 5007, 0, 15, 1, 0, 1, 20, 100, 0, 100, 2, 0, 1, NULL, 20002, 20001, 20021, 20020, 1, 0, 1000000, 0, 3.0,
		0, 0, '2026-01-02', '2026-01-02', '2026-01-06', '2026-01-06', '2031-01-06', 'SWAP_TEMPLATE_USD', 1, 1, 1, 7, 0, 0, 0,
		NULL, 1, 0, NULL, NULL),
	(1008, 1008, 5008, 0, 3, 1, 1, 1, 12, 104, 0, 104, 2, 1, 4, NULL, 20003, 20001, 20021, 20020, 1, 1, 20000000, 0, 4.6,
		20000000, 0, '2026-11-02', '2026-11-02', '2026-11-04', '2026-11-04', '2027-05-04', 'DEPO GBP 6M 4.60', 3, 3, 1, 8, 0, 0,
		0, 3, 1, 0, NULL, NULL),
	(1009, 1009, 5009, 0, 4, 1, 1, 1, 12, 104, 0, 104, 2, 0, 4, NULL, 20003, 20001, 20011, 20010, 1, 0, 5000000, 0, 4.1,
		-5000000, 0, '2025-09-01', '2025-09-01', '2025-09-03', '2025-09-03', '2026-03-03', 'DEPO USD 6M 4.10', 1, 1, 1, 9, 0, 0,
		0, 1, 1, 0, NULL, NULL);

-- The instrument header of each instrument.
CREATE TABLE header (ins_num INT PRIMARY KEY, tran_num INT, ticker VARCHAR(64), cusip VARCHAR(16), isin VARCHAR(16),
	issuer_lentity INT, ins_class INT, ins_type INT, ins_sub_type INT, base_ins_type INT, ins_group_id INT,
	pricing_model_id INT, portfolio_group_id INT);
INSERT INTO header VALUES
	(5001, 1001, 'IRS USD 5Y', NULL, NULL, NULL, 2, 100, 0, 100, 1, 1, 1),
	(5002, 1002, 'UST 4.25 06/30', '912828ZZ1', 'US912828ZZ10', 20020, 1, 101, 0, 101, 1, 2, 4),
	(5003, 1003, 'EURUSD JUN27', NULL, NULL, NULL, 2, 102, 0, 102, 3, 1, 3),
	(5004, 1004, 'CDS ALPHA 5Y', NULL, NULL, 20010, 2, 103, 0, 103, 2, 6, 2),
	(5005, 1005, 'EURUSD C1.10 MAR27', NULL, NULL, NULL, 2, 6, 0, 6, 3, 5, 3),
	(5006, 1006, 'IRS EUR 7Y', NULL, NULL, NULL, 2, 100, 0, 100, 1, 1, 1),
	(5007, 1007, 'SWAP_TEMPLATE_USD', NULL, NULL, NULL, 2, 100, 0, 100, 1, 1, 1),
	(5008, 1008, 'DEPO GBP 6M', NULL, NULL, NULL, 2, 104, 0, 104, 1, 1, 4),
	(5009, 1009, 'DEPO USD 6M', NULL, NULL, NULL, 2, 104, 0, 104, 1, 1, 4);

-- The legs (sides) of each instrument; option, price band and credit default swap details sit on the leg.
CREATE TABLE parameter (ins_num INT, param_seq_num INT, tran_index INT, pricing_model_id INT, currency INT, fx_flt INT,
	pay_rec INT, notnl DOUBLE, rate DOUBLE, rate_bps DOUBLE, float_spd DOUBLE, rate_spd DOUBLE, proj_index INT,
	disc_index INT, start_date DATE, mat_date DATE, expiration_date DATE, put_call VARCHAR(8), strike DOUBLE,
	yield_basis INT, roll_conv INT, settlement_type INT, delivery_type INT, unit INT, volume DOUBLE, volatility DOUBLE,
	recovery_index INT, risky_disc_index INT, red_code VARCHAR(16), attach_point DOUBLE, detach_point DOUBLE,
	cpty_index_group INT, notnl_currency INT, notnl_proj_index INT, PRIMARY KEY (ins_num, param_seq_num));
INSERT INTO parameter VALUES
	(5001, 0, 0, 1, 0, 0, 1, 10000000, 3.5, 350, 0, 0, 1, 1, '2026-01-19', '2031-01-19', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5001, 1, 1, 1, 0, 1, 0, 10000000, 0, 0, 0, 0, 1, 1, '2026-01-19', '2031-01-19', NULL, NULL, NULL, 1, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5002, 0, 0, 2, 0, 0, 0, 5000000, 4.25, 425, 0, 0, 1, 1, '2026-02-04', '2030-06-15', NULL, NULL, NULL, 3, 1, 1, 2, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5003, 0, 0, 1, 2, 0, 0, 2000000, 1.085, NULL, 0, 0, 2, 2, '2026-11-12', '2027-06-18', NULL, NULL, NULL, 1, 0, 2, 2, 0,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 2, 2),
	(5003, 1, 1, 1, 0, 0, 1, 2170000, 1.085, NULL, 0, 0, 1, 1, '2026-11-12', '2027-06-18', NULL, NULL, NULL, 1, 0, 2, 2, 0,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5004, 0, 0, 6, 0, 0, 1, 10000000, 1.2, 120, 0, 0, 4, 1, '2026-03-20', '2031-03-20', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, 4, 1, 'ALPHA5Y', NULL, NULL, 2, 0, 4),
	(5005, 0, 0, 5, 2, 0, 0, 1000000, 0, NULL, 0, 0, 2, 1, '2026-11-18', '2027-03-19', '2027-03-17', 'Call', 1.1, 1, 0, 1, 1, 0,
		NULL, 0.085, NULL, NULL, NULL, NULL, NULL, NULL, 2, 2),
	(5006, 0, 0, 1, 2, 0, 0, 15000000, 2.4, 240, 0, 0, 2, 2, '2026-02-24', '2033-02-24', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 2, 2),
	(5006, 1, 1, 1, 2, 1, 1, 15000000, 0, 0, 0, 0, 2, 2, '2026-02-24', '2033-02-24', NULL, NULL, NULL, 1, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 2, 2),
	(5007, 0, 0, 1, 0, 0, 1, 1000000, 3.0, 300, 0, 0, 1, 1, '2026-01-06', '2031-01-06', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5007, 1, 1, 1, 0, 1, 0, 1000000, 0, 0, 0, 0, 1, 1, '2026-01-06', '2031-01-06', NULL, NULL, NULL, 1, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1),
	(5008, 0, 0, 1, 1, 0, 0, 20000000, 4.6, 460, 0, 0, 3, 3, '2026-11-04', '2027-05-04', NULL, NULL, NULL, 1, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1, 3),
	(5009, 0, 0, 1, 0, 0, 1, 5000000, 4.1, 410, 0, 0, 1, 1, '2025-09-03', '2026-03-03', NULL, NULL, NULL, 1, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1);

CREATE VIEW ins_parameter AS SELECT * FROM parameter;

-- The periods of each leg.
CREATE TABLE profile (ins_num INT, param_seq_num INT, profile_seq_num INT, start_date DATE, end_date DATE, pymt_date DATE,
	notnl DOUBLE, rate DOUBLE, pymt DOUBLE, PRIMARY KEY (ins_num, param_seq_num, profile_seq_num));
INSERT INTO profile VALUES
	(5001, 0, 0, '2026-01-19', '2027-01-19', '2027-01-19', 10000000, 3.5, -350000),
	(5001, 0, 1, '2027-01-19', '2028-01-19', '2028-01-19', 10000000, 3.5, -350000),
	(5001, 0, 2, '2028-01-19', '2029-01-19', '2029-01-19', 10000000, 3.5, -350000),
	(5001, 0, 3, '2029-01-19', '2030-01-19', '2030-01-19', 10000000, 3.5, -350000),
	(5001, 0, 4, '2030-01-19', '2031-01-19', '2031-01-19', 10000000, 3.5, -350000),
	(5001, 1, 0, '2026-01-19', '2026-07-19', '2026-07-19', 10000000, 3.6, 180000),
	(5001, 1, 1, '2026-07-19', '2027-01-19', '2027-01-19', 10000000, 3.6, 180000),
	(5002, 0, 0, '2025-12-15', '2026-06-15', '2026-06-15', 5000000, 4.25, 106250),
	(5002, 0, 1, '2026-06-15', '2026-12-15', '2026-12-15', 5000000, 4.25, 106250),
	(5004, 0, 0, '2026-03-20', '2026-06-20', '2026-06-20', 10000000, 1.2, -30000),
	(5004, 0, 1, '2026-06-20', '2026-09-20', '2026-09-20', 10000000, 1.2, -30000),
	(5006, 0, 0, '2026-02-24', '2027-02-24', '2027-02-24', 15000000, 2.4, 360000),
	(5006, 1, 0, '2026-02-24', '2026-08-24', '2026-08-24', 15000000, 2.1, -157500),
	(5008, 0, 0, '2026-11-04', '2027-05-04', '2027-05-04', 20000000, 4.6, 463780),
	(5009, 0, 0, '2025-09-03', '2026-03-03', '2026-03-03', 5000000, 4.1, 102500);

-- Deal events (event_type 1000 = maturity, 14 = cash settlement, 18 = reset).
CREATE TABLE ab_tran_event (event_num INT PRIMARY KEY, tran_num INT, ins_num INT, ins_para_seq_num INT, event_type INT,
	event_date DATE, internal_conf_status INT, para_position DOUBLE, currency INT, cflow_type INT, phys_cash_id INT);
INSERT INTO ab_tran_event VALUES
	(9001, 1001, 5001, 1, 18, '2026-07-17', 1, 10000000, 0, 1, NULL),
	(9002, 1001, 5001, 0, 14, '2027-01-19', 0, -350000, 0, 1, NULL),
	(9003, 1002, 5002, 0, 14, '2026-06-15', 1, 106250, 0, 1, NULL),
	(9004, 1003, 5003, 0, 14, '2027-06-18', 0, 2000000, 2, 2, 7003),
	(9005, 1003, 5003, 1, 14, '2027-06-18', 0, -2170000, 0, 2, 7004),
	(9006, 1004, 5004, 0, 14, '2026-06-20', 0, -30000, 0, 3, NULL),
	(9007, 1005, 5005, 0, 14, '2026-11-18', 1, -12000, 0, 3, 7005),
	(9008, 1008, 5008, 0, 1000, '2027-05-04', 0, 20000000, 1, 2, 7008),
	(9009, 1009, 5009, 0, 1000, '2026-03-03', 1, -5000000, 0, 2, 7009);

-- The settlements of the cash events (delivery_type 14 = cash; int_vostro_flag 0 and nostro_flag 0: the own account).
CREATE TABLE ab_tran_event_settle (event_num INT PRIMARY KEY, settle_amount DOUBLE, currency_id INT, int_vostro_flag INT,
	nostro_flag INT, delivery_type INT);
INSERT INTO ab_tran_event_settle VALUES
	(9002, -350000, 0, 0, 0, 14), (9003, 106250, 0, 0, 0, 14), (9004, 2000000, 2, 0, 0, 14), (9005, -2170000, 0, 0, 0, 14),
	(9006, -30000, 0, 0, 0, 14), (9007, -12000, 0, 0, 0, 14);

-- Physical cash flows (cflow_type: Interest 1, Principal 2, Premium 3, Upfront 4, Proceeds 5, BrokerFee 6).
CREATE TABLE physcash (phys_cash_id INT PRIMARY KEY, ins_num INT, param_seq_num INT, cflow_type INT, cflow_date DATE,
	cflow DOUBLE, currency INT);
INSERT INTO physcash VALUES
	(7003, 5003, 0, 2, '2027-06-18', 2000000, 2),
	(7004, 5003, 1, 2, '2027-06-18', -2170000, 0),
	(7005, 5005, 0, 3, '2026-11-18', -12000, 0),
	(7006, 5004, 0, 4, '2026-03-20', 150000, 0),
	(7008, 5008, 0, 2, '2026-11-04', -20000000, 1),
	(7009, 5009, 0, 2, '2025-09-03', 5000000, 0),
	(7010, 5002, 0, 6, '2026-02-04', -2500, 0);

CREATE TABLE repo_aux_table (repo_tran_num INT PRIMARY KEY, settle_proceeds DOUBLE);

-- The party agreement a deal falls under.
CREATE TABLE ab_tran_agreement (tran_num INT, party_agreement_id INT);
INSERT INTO ab_tran_agreement VALUES (1001, 3), (1003, 1), (1004, 1), (1005, 3), (1006, 3), (1008, 3);

-- Transaction info fields: their types and values.
CREATE TABLE tran_info_types (type_id INT PRIMARY KEY, type_name VARCHAR(64), ins_or_tran INT);
INSERT INTO tran_info_types VALUES (1, 'Trader Comment', 0), (2, 'Hedge Designation', 0), (3, 'Collateral Type', 0);

CREATE TABLE ab_tran_info (tran_num INT, type_id INT, "VALUE" VARCHAR(255));
INSERT INTO ab_tran_info VALUES (1001, 1, 'Hedge of bond book'), (1001, 2, 'Fair Value'), (1002, 2, 'None'),
	(1004, 1, 'Protection bought on Alpha'), (1006, 2, 'Cash Flow');

CREATE VIEW ab_tran_info_view AS SELECT i.tran_num, i.type_id, t.type_name, i."VALUE" FROM ab_tran_info i
	JOIN tran_info_types t ON t.type_id = i.type_id;

-- Document info (e.g. the collateral type of a margin document; doc_id: the collateral agreement, CASH or LC).
CREATE TABLE doc_info (doc_id INT, type_name VARCHAR(64), "VALUE" VARCHAR(255));
INSERT INTO doc_info VALUES (2, 'Collateral Type', 'CASH'), (4, 'Collateral Type', 'LC');

CREATE VIEW doc_info_view AS SELECT doc_id, type_name, "VALUE" FROM doc_info;

-- The strategies a deal's flows are booked to (deal_pdc: profile number; ins_source_id: physical cash id;
-- event_source 1 = profile, 2 = physical cash).
CREATE TABLE deal_strategy (tran_num INT, deal_leg INT, deal_pdc INT, ins_source_id INT, event_source INT, strategy_id INT);
INSERT INTO deal_strategy VALUES (1001, 0, 0, 0, 1, 1), (1001, 1, 0, 0, 1, 1), (1003, 0, 0, 7003, 2, 2), (1003, 1, 0, 7004, 2, 2),
	(1006, 0, 0, 0, 1, 2);

-- The volatility an instrument type uses on a curve (ValuationFactory.getVolatility; vol_id as in the market data).
CREATE TABLE ins_volatility (ins_type INT, index_id INT, vol_id INT);
INSERT INTO ins_volatility VALUES (6, 2, 101), (6, 1, 101), (103, 4, 103), (2, 4, 103), (100, 1, 102), (3, 1, 102), (105, 9, 108);

-- The host's provisional deal view: deals with the broker (a party) that arranged them.
CREATE TABLE ab_tran_provisional_view (tran_num INT, deal_tracking_num INT, broker_id INT);
INSERT INTO ab_tran_provisional_view VALUES (1002, 1002, 20021);

-- Calibration template (009_calibration, 013_mpv): a one-year USD-SOFR cap (an option on the rate, Black-Scholes,
-- strike 3.9) with two half-year periods.
INSERT INTO ab_tran VALUES
	(1010, 1010, 5010, 0, 15, 1, 0, 1, 15, 3, 0, 3, 2, 0, 1, NULL, 20002, 20001, 20021, 20020, 1, 0, 1000000, 0, 3.9,
		0, 0, '2026-12-01', '2026-12-01', '2026-12-03', '2026-12-03', '2027-12-03', 'CAP_TEMPLATE_USD', 1, 1, 4, 10, 0, 0, 0,
		NULL, 1, 0, NULL, NULL);
INSERT INTO header VALUES (5010, 1010, 'USD CAP TEMPLATE', NULL, NULL, NULL, 2, 3, 0, 3, 1, 4, 1);
INSERT INTO parameter VALUES
	(5010, 0, 0, 4, 0, 1, 0, 1000000, 3.9, 390, 0, 0, 1, 1, '2026-12-03', '2027-12-03', '2027-12-01', 'Call', NULL, 3, 0, 1, 1, 0, NULL,
		NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1);
INSERT INTO profile VALUES
	(5010, 0, 0, '2026-12-03', '2027-06-03', '2027-06-03', 1000000, 3.9, 0),
	(5010, 0, 1, '2027-06-03', '2027-12-03', '2027-12-03', 1000000, 3.95, 0);

-- CDO tranche template (009_calibration CDOTrancheCalibration): protection sold on a tranche of CDX.NA.IG series 45
-- (red code CDXIG45V1; counterparty index group 3, its constituents); leg 0 the protection (risky discounting index
-- CDX.NA.IG-CDS, recovery index CDX.NA.IG-RECOVERY, attachment and detachment in percent of the pool), leg 1 the
-- running spread (rate_bps). The calibration rewrites its tranche, dates and spread quote by quote; it is not a
-- current deal (current_flag 0), so the reports on the current deals leave it out.
INSERT INTO ab_tran VALUES
	(1011, 1011, 5011, 0, 15, 0, 0, 1, 6, 105, 0, 105, 2, 1, 2, NULL, 20002, 20001, 20021, 20020, 1, 0, 1000000, 0, 5.0,
		0, 0, '2026-12-01', '2026-12-01', '2026-12-03', '2026-09-20', '2031-12-20', 'CDX IG45 TRANCHE TEMPLATE', 9, 1, 6, 11, 0, 0,
		0, NULL, 1, 0, NULL, NULL);
INSERT INTO header VALUES (5011, 1011, 'CDX IG45 TRANCHE', NULL, NULL, NULL, 2, 105, 0, 105, 2, 6, 2);
INSERT INTO parameter VALUES
	(5011, 0, 0, 6, 0, 0, 1, 1000000, 0, 0, 0, 0, 9, 1, '2026-09-20', '2031-12-20', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, 10, 9, 'CDXIG45V1', 0, 3, 3, 0, 9),
	(5011, 1, 1, 6, 0, 0, 0, 1000000, 5.0, 500, 0, 0, 9, 1, '2026-09-20', '2031-12-20', NULL, NULL, NULL, 3, 0, 1, 1, 0, NULL,
		NULL, 10, 9, 'CDXIG45V1', 0, 3, 3, 0, 9);

-- The unit (IdxUnit id) of each deal is the unit of its instrument's first leg; added after the deal rows above.
ALTER TABLE ab_tran ADD COLUMN unit INT;
UPDATE ab_tran a SET unit = (SELECT p.unit FROM parameter p WHERE p.ins_num = a.ins_num AND p.param_seq_num = 0);
