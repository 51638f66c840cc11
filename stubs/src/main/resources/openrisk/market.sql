-- Stand-in of the host database: market data (indexes with grid points, volatilities, correlations, their
-- universal and closing inputs, FX spots, historical prices, time series, VaR definitions) in plainest form.
-- Enumeration values used: element_type (EnumElementType) Index 0, YieldCurve 1, ForwardCurve 2, SuperIndex 3,
-- PriceLookup 4; purpose Projection 0, Discount 1, ValueAtRisk 2; format Rate 0, Price 1, Discount 2, Survival 3;
-- market FixedIncome 0, Fx 1, Equity 2, Commodities 3, Credit 4, Recovery 5. Rates are in percent, CDS spreads in
-- basis points, volatilities as fractions (0.25 for 25%). Currencies and portfolios are those of staticdata.sql.

CREATE TABLE idx_def (index_id INT PRIMARY KEY, index_version_id INT, index_name VARCHAR(64), label VARCHAR(64),
	element_type INT, purpose INT, market INT, format INT, currency INT, unit INT, unit_name VARCHAR(32),
	idx_group VARCHAR(32), parent_index_id INT, db_status INT);
INSERT INTO idx_def VALUES
	(1, 11, 'USD-SOFR', 'USD SOFR', 1, 1, 0, 0, 0, 0, 'Currency', 'Rates', 0, 1),
	(2, 12, 'EUR-ESTR', 'EUR ESTR', 1, 1, 0, 0, 2, 0, 'Currency', 'Rates', 0, 1),
	(3, 13, 'GBP-SONIA', 'GBP SONIA', 1, 1, 0, 0, 1, 0, 'Currency', 'Rates', 0, 1),
	(4, 14, 'ALPHA_CORP-CDS', 'Alpha Corp CDS', 2, 0, 4, 1, 0, 0, 'Currency', 'Credit', 0, 1),
	(5, 15, 'ALPHA_CORP-RECOVERY', 'Alpha Corp Recovery', 2, 0, 5, 0, 0, 0, 'Currency', 'Credit', 0, 1),
	(6, 16, 'ALPHA_CORP-SURVIVAL', 'Alpha Corp Survival', 1, 0, 4, 3, 0, 0, 'Currency', 'Credit', 4, 1),
	(7, 17, 'WTI', 'WTI Crude', 2, 0, 3, 1, 0, 1, 'BBL', 'Energy', 0, 1),
	(8, 18, 'USD-SOFR.VAR', 'USD SOFR VaR', 1, 2, 0, 0, 0, 0, 'Currency', 'Rates', 1, 1);

-- Grid points of each index version; input_format Percent 0, Bps 1, Price 2; delta_shift_type RawInput 0,
-- EffectiveInput 1; the market instrument of a grid point: notional, yield_basis, roll_convention, disc_index.
CREATE TABLE idx_gpt_def (index_version_id INT, gpt_id INT, gpt_name VARCHAR(32), start_date DATE, end_date DATE,
	category INT, active INT, delta_shift DOUBLE, delta_shift_type INT, bo_spread DOUBLE, input_format INT,
	notional DOUBLE, yield_basis INT, roll_convention INT, disc_index INT);
INSERT INTO idx_gpt_def VALUES
	(11, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(11, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(11, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(11, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(11, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(12, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(12, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(12, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(12, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(12, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(13, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(13, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(13, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(13, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(13, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(14, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(14, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(14, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(14, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(14, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(16, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 0.05, 0, 1000000, 0, 0, 1),
	(16, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 0.05, 0, 1000000, 0, 0, 1),
	(16, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 0.05, 0, 1000000, 0, 0, 1),
	(16, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 0.05, 0, 1000000, 0, 0, 1),
	(16, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 0.05, 0, 1000000, 0, 0, 1),
	(18, 1, '3M', '2026-12-14', '2027-03-12', 1, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(18, 2, '1Y', '2026-12-14', '2027-12-13', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(18, 3, '2Y', '2026-12-14', '2028-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(18, 4, '5Y', '2026-12-14', '2031-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(18, 5, '10Y', '2026-12-14', '2036-12-12', 2, 1, 0.01, 0, 0.02, 0, 1000000, 0, 0, 0),
	(15, 1, '1Y', '2026-12-14', '2027-12-13', 4, 1, 1, 0, 1, 0, 1000000, 0, 0, 1),
	(15, 2, '5Y', '2026-12-14', '2031-12-12', 4, 1, 1, 0, 1, 0, 1000000, 0, 0, 1),
	(17, 1, 'FEB27', '2027-01-01', '2027-02-19', 1, 1, 0.1, 0, 0.04, 2, 1000, 0, 0, 1),
	(17, 2, 'JUN27', '2027-01-01', '2027-06-18', 1, 1, 0.1, 0, 0.04, 2, 1000, 0, 0, 1),
	(17, 3, 'DEC27', '2027-01-01', '2027-12-17', 1, 1, 0.1, 0, 0.04, 2, 1000, 0, 0, 1),
	(17, 4, 'DEC28', '2027-01-01', '2028-12-15', 1, 1, 0.1, 0, 0.04, 2, 1000, 0, 0, 1);

-- Volatility surfaces: row_dim/col_dim (EnumVoldim) Expiration 0, Maturity 1, Strike 2; row_format/col_format
-- (EnumVdimGptFormat) Date 0, Rate 4; vega_method (EnumVegaMethods) ByCell 0; vega_shift a fraction (0.01: one volatility point).
CREATE TABLE vol_def (vol_id INT PRIMARY KEY, vol_version_id INT, vol_name VARCHAR(64), index_id INT, vol_domain_id INT,
	vega_method INT, vega_shift DOUBLE, roll_conv INT, row_dim INT, row_format INT, col_dim INT, col_format INT, db_status INT);
INSERT INTO vol_def VALUES
	(101, 1101, 'EUR-ESTR.VOL', 2, 1, 0, 0.01, 0, 0, 0, 2, 4, 1),
	(102, 1102, 'USD-SOFR.CAPVOL', 1, 2, 0, 0.01, 0, 1, 0, 2, 4, 1),
	(103, 1103, 'ALPHA_CORP-CDS.VOL', 4, 3, 0, 0.01, 0, 0, 0, 2, 4, 1);

-- The cells of each surface: layer, row (label, days from the market date) and column (label, strike).
CREATE TABLE vol_gpt_def (vol_id INT, layer INT, gpt_id INT, row_label VARCHAR(32), row_days DOUBLE, col_label VARCHAR(32), strike DOUBLE);
INSERT INTO vol_gpt_def VALUES
	(101, 0, 1, '3M', 91, 'ATM', 0), (101, 0, 2, '3M', 91, '25D', 0.25), (101, 0, 3, '1Y', 365, 'ATM', 0),
	(101, 0, 4, '1Y', 365, '25D', 0.25), (101, 0, 5, '2Y', 730, 'ATM', 0), (101, 0, 6, '2Y', 730, '25D', 0.25),
	(102, 0, 1, '1Y', 365, 'ATM', 0), (102, 0, 2, '5Y', 1826, 'ATM', 0),
	(103, 0, 1, '1Y', 365, 'ATM', 0), (103, 0, 2, '5Y', 1826, 'ATM', 0);

CREATE TABLE vol_domain_data (vol_domain_id INT, domain_record_id INT, seq_num INT, vol_domain_dim_data_int INT);
INSERT INTO vol_domain_data VALUES (1, 1, 0, 5), (1, 1, 1, 6), (2, 1, 0, 1), (2, 1, 1, 100), (3, 1, 0, 6), (3, 1, 1, 103);

CREATE TABLE vol_parent_list (vol_version_id INT, parent_seq_num INT, parent_vol_id INT);
INSERT INTO vol_parent_list VALUES (1103, 1, 102);

-- Correlations between volatilities (ids share the numbering of vol_def).
CREATE TABLE cor_def (cor_id INT PRIMARY KEY, cor_name VARCHAR(64), vol_id1 INT, vol_id2 INT, db_status INT);
INSERT INTO cor_def VALUES (201, 'EUR-ESTR.VOL/USD-SOFR.CAPVOL', 101, 102, 1);

-- Universal inputs of each element (element_kind index, vol or cor) by grid point / cell id (a recovery index: the
-- recovery rate as a fraction).
CREATE TABLE market_data (element_kind VARCHAR(8), element_id INT, gpt_id INT, input DOUBLE);
INSERT INTO market_data VALUES
	('index', 1, 1, 4.30), ('index', 1, 2, 4.10), ('index', 1, 3, 3.90), ('index', 1, 4, 3.80), ('index', 1, 5, 3.95),
	('index', 2, 1, 2.40), ('index', 2, 2, 2.30), ('index', 2, 3, 2.35), ('index', 2, 4, 2.55), ('index', 2, 5, 2.80),
	('index', 3, 1, 4.50), ('index', 3, 2, 4.20), ('index', 3, 3, 3.95), ('index', 3, 4, 3.90), ('index', 3, 5, 4.05),
	('index', 4, 1, 60), ('index', 4, 2, 75), ('index', 4, 3, 90), ('index', 4, 4, 120), ('index', 4, 5, 140),
	('index', 5, 1, 0.40), ('index', 5, 2, 0.38),
	('index', 6, 1, 0.6), ('index', 6, 2, 0.75), ('index', 6, 3, 0.9), ('index', 6, 4, 1.2), ('index', 6, 5, 1.4),
	('index', 7, 1, 71.5), ('index', 7, 2, 70.2), ('index', 7, 3, 68.9), ('index', 7, 4, 67.4),
	('index', 8, 1, 4.30), ('index', 8, 2, 4.10), ('index', 8, 3, 3.90), ('index', 8, 4, 3.80), ('index', 8, 5, 3.95),
	('vol', 101, 1, 0.085), ('vol', 101, 2, 0.091), ('vol', 101, 3, 0.09), ('vol', 101, 4, 0.096), ('vol', 101, 5, 0.095), ('vol', 101, 6, 0.1),
	('vol', 102, 1, 0.25), ('vol', 102, 2, 0.22), ('vol', 103, 1, 0.45), ('vol', 103, 2, 0.4),
	('cor', 201, 0, 0.35);

-- Closing inputs saved for a date and closing dataset type (closing_dataset_type of staticdata.sql: 1 Closing).
CREATE TABLE market_close (element_kind VARCHAR(8), element_id INT, gpt_id INT, close_date DATE, dataset_type INT, input DOUBLE);
INSERT INTO market_close VALUES
	('index', 1, 1, '2026-12-11', 1, 4.31), ('index', 1, 2, '2026-12-11', 1, 4.12), ('index', 1, 3, '2026-12-11', 1, 3.91),
	('index', 1, 4, '2026-12-11', 1, 3.82), ('index', 1, 5, '2026-12-11', 1, 3.96),
	('index', 2, 1, '2026-12-11', 1, 2.41), ('index', 2, 2, '2026-12-11', 1, 2.31), ('index', 2, 3, '2026-12-11', 1, 2.36),
	('index', 2, 4, '2026-12-11', 1, 2.57), ('index', 2, 5, '2026-12-11', 1, 2.81),
	('vol', 101, 1, '2026-12-11', 1, 0.084), ('vol', 101, 2, '2026-12-11', 1, 0.09), ('vol', 101, 3, '2026-12-11', 1, 0.089),
	('vol', 101, 4, '2026-12-11', 1, 0.095), ('vol', 101, 5, '2026-12-11', 1, 0.094), ('vol', 101, 6, '2026-12-11', 1, 0.099),
	('cor', 201, 0, '2026-12-11', 1, 0.33);

-- FX spot of each currency: units of the base currency (base = 1) per unit.
CREATE TABLE fx_spot (currency INT PRIMARY KEY, spot DOUBLE, base INT);
INSERT INTO fx_spot VALUES (0, 1.0, 1), (1, 1.27, 0), (2, 1.09, 0), (3, 0.0067, 0), (4, 1.13, 0);

-- Historical fixings of the indexes.
CREATE TABLE idx_historical_prices (index_id INT, reset_date DATE, start_date DATE, end_date DATE, yield_basis INT,
	ref_source INT, index_location INT, price DOUBLE);
INSERT INTO idx_historical_prices VALUES
	(1, '2026-11-30', '2026-11-30', '2027-03-01', 0, 0, 0, 4.3),
	(1, '2026-12-01', '2026-12-01', '2027-03-02', 0, 0, 0, 4.32),
	(1, '2026-12-02', '2026-12-02', '2027-03-03', 0, 0, 0, 4.29),
	(1, '2026-12-03', '2026-12-03', '2027-03-04', 0, 0, 0, 4.35),
	(1, '2026-12-04', '2026-12-04', '2027-03-05', 0, 0, 0, 4.33),
	(1, '2026-12-07', '2026-12-07', '2027-03-08', 0, 0, 0, 4.31),
	(1, '2026-12-08', '2026-12-08', '2027-03-09', 0, 0, 0, 4.36),
	(1, '2026-12-09', '2026-12-09', '2027-03-10', 0, 0, 0, 4.34),
	(1, '2026-12-10', '2026-12-10', '2027-03-11', 0, 0, 0, 4.3),
	(2, '2026-11-30', '2026-11-30', '2027-03-01', 0, 0, 0, 2.4),
	(2, '2026-12-01', '2026-12-01', '2027-03-02', 0, 0, 0, 2.41),
	(2, '2026-12-02', '2026-12-02', '2027-03-03', 0, 0, 0, 2.39),
	(2, '2026-12-03', '2026-12-03', '2027-03-04', 0, 0, 0, 2.43),
	(2, '2026-12-04', '2026-12-04', '2027-03-05', 0, 0, 0, 2.42),
	(2, '2026-12-07', '2026-12-07', '2027-03-08', 0, 0, 0, 2.4),
	(2, '2026-12-08', '2026-12-08', '2027-03-09', 0, 0, 0, 2.44),
	(2, '2026-12-09', '2026-12-09', '2027-03-10', 0, 0, 0, 2.45),
	(2, '2026-12-10', '2026-12-10', '2027-03-11', 0, 0, 0, 2.41),
	(3, '2026-11-30', '2026-11-30', '2027-03-01', 0, 0, 0, 4.5),
	(3, '2026-12-01', '2026-12-01', '2027-03-02', 0, 0, 0, 4.48),
	(3, '2026-12-02', '2026-12-02', '2027-03-03', 0, 0, 0, 4.52),
	(3, '2026-12-03', '2026-12-03', '2027-03-04', 0, 0, 0, 4.55),
	(3, '2026-12-04', '2026-12-04', '2027-03-05', 0, 0, 0, 4.51),
	(3, '2026-12-07', '2026-12-07', '2027-03-08', 0, 0, 0, 4.49),
	(3, '2026-12-08', '2026-12-08', '2027-03-09', 0, 0, 0, 4.53),
	(3, '2026-12-09', '2026-12-09', '2027-03-10', 0, 0, 0, 4.56),
	(3, '2026-12-10', '2026-12-10', '2027-03-11', 0, 0, 0, 4.5),
	(4, '2026-11-30', '2026-11-30', '2027-03-01', 0, 0, 0, 118),
	(4, '2026-12-01', '2026-12-01', '2027-03-02', 0, 0, 0, 121),
	(4, '2026-12-02', '2026-12-02', '2027-03-03', 0, 0, 0, 117),
	(4, '2026-12-03', '2026-12-03', '2027-03-04', 0, 0, 0, 125),
	(4, '2026-12-04', '2026-12-04', '2027-03-05', 0, 0, 0, 122),
	(4, '2026-12-07', '2026-12-07', '2027-03-08', 0, 0, 0, 119),
	(4, '2026-12-08', '2026-12-08', '2027-03-09', 0, 0, 0, 127),
	(4, '2026-12-09', '2026-12-09', '2027-03-10', 0, 0, 0, 124),
	(4, '2026-12-10', '2026-12-10', '2027-03-11', 0, 0, 0, 120);

CREATE TABLE idx_hourly_history (index_id INT, reset_date DATE, reset_hour INT, price DOUBLE);
INSERT INTO idx_hourly_history VALUES (7, '2026-12-10', 9, 71.20), (7, '2026-12-10', 10, 71.35), (7, '2026-12-10', 11, 71.28),
	(7, '2026-12-11', 9, 71.40), (7, '2026-12-11', 10, 71.55);

-- Time series definitions (type: EnumTseriesDataCfgTypes Index 0, Vol 1) and their saved points (julian days).
CREATE TABLE tseries_data_cfg (tsd_id INT PRIMARY KEY, name VARCHAR(64), type INT, cfg_group INT, src_obj_id INT,
	index_id INT, row_gpt_id INT);
INSERT INTO tseries_data_cfg VALUES (1, 'USD-SOFR 3M', 0, 1, 1, 1, 1), (2, 'EUR-ESTR 3M', 0, 1, 2, 2, 1);
INSERT INTO tseries_data_cfg VALUES (3, 'USD-SOFR 1Y', 0, 1, 1, 1, 2), (4, 'USD-SOFR 2Y', 0, 1, 1, 1, 3), (5, 'USD-SOFR 5Y', 0, 1, 1, 1, 4),
	(6, 'USD-SOFR 10Y', 0, 1, 1, 1, 5), (7, 'EUR-ESTR 1Y', 0, 1, 2, 2, 2), (8, 'EUR-ESTR 2Y', 0, 1, 2, 2, 3), (9, 'EUR-ESTR 5Y', 0, 1, 2, 2, 4),
	(10, 'EUR-ESTR 10Y', 0, 1, 2, 2, 5), (11, 'GBP-SONIA 3M', 0, 1, 3, 3, 1), (12, 'GBP-SONIA 1Y', 0, 1, 3, 3, 2), (13, 'GBP-SONIA 2Y', 0, 1, 3, 3, 3),
	(14, 'GBP-SONIA 5Y', 0, 1, 3, 3, 4), (15, 'GBP-SONIA 10Y', 0, 1, 3, 3, 5);

CREATE TABLE tseries_data (tsd_id INT, save_date DATE, save_date_jd INT, value_date_jd INT, tseries_value DOUBLE);
INSERT INTO tseries_data VALUES
	(1, '2026-11-30', 46355, 46355, 4.3),
	(1, '2026-12-01', 46356, 46356, 4.32),
	(1, '2026-12-02', 46357, 46357, 4.29),
	(1, '2026-12-03', 46358, 46358, 4.35),
	(1, '2026-12-04', 46359, 46359, 4.33),
	(1, '2026-12-07', 46362, 46362, 4.31),
	(1, '2026-12-08', 46363, 46363, 4.36),
	(1, '2026-12-09', 46364, 46364, 4.34),
	(1, '2026-12-10', 46365, 46365, 4.3),
	(2, '2026-11-30', 46355, 46355, 2.4),
	(2, '2026-12-01', 46356, 46356, 2.41),
	(2, '2026-12-02', 46357, 46357, 2.39),
	(2, '2026-12-03', 46358, 46358, 2.43),
	(2, '2026-12-04', 46359, 46359, 2.42),
	(2, '2026-12-07', 46362, 46362, 2.4),
	(2, '2026-12-08', 46363, 46363, 2.44),
	(2, '2026-12-09', 46364, 46364, 2.45),
	(2, '2026-12-10', 46365, 46365, 2.41);

-- Time series analyzers (missing_method: EnumTseriesMissingDataTypes None 0, Previous 1, Interpolate 2) and the
-- returns they saved.
CREATE TABLE tseries_analysis_cfg (tsa_id INT PRIMARY KEY, tsa_name VARCHAR(64), var_def_id INT, sample_frequency INT,
	start_date DATE, end_date DATE, missing_method INT, gen_hist_sim INT, returns_interval INT);
INSERT INTO tseries_analysis_cfg VALUES (1, 'Rates Daily', 1, 1, '2026-11-30', '2026-12-08', 0, 1, 1);

CREATE TABLE tseries_analysis_hist_data (tsa_id INT, tsd_id INT, save_date INT, returns DOUBLE);

-- VaR definitions and their elements (element_kind index or vol; vol_id: the volatility used for an index;
-- mapped_id: the element mapped onto, 0 for none).
CREATE TABLE var_def (var_def_id INT PRIMARY KEY, var_def_name VARCHAR(64));
INSERT INTO var_def VALUES (1, 'Rates VaR'), (2, 'All Markets VaR');

CREATE TABLE var_def_element (var_def_id INT, element_kind VARCHAR(8), element_id INT, vol_id INT, shadow_id INT, mapped_id INT);
INSERT INTO var_def_element VALUES
	(1, 'index', 1, 102, 0, 0), (1, 'index', 2, 101, 0, 0), (1, 'index', 3, 0, 0, 0), (1, 'index', 8, 0, 0, 1),
	(1, 'vol', 101, 0, 0, 0), (1, 'vol', 102, 0, 0, 0),
	(2, 'index', 1, 102, 0, 0), (2, 'index', 2, 101, 0, 0), (2, 'index', 3, 0, 0, 0), (2, 'index', 4, 103, 0, 0),
	(2, 'vol', 101, 0, 0, 0), (2, 'vol', 102, 0, 0, 0), (2, 'vol', 103, 0, 0, 0);

-- Calibration (009_calibration): USD-SOFR.HW, the Hull White model volatility of caps on USD-SOFR (rows a and sigma,
-- volatility points at 1Y and 5Y), and the cap volatility for Black-Scholes caps (domain 2, record 2).
INSERT INTO vol_def VALUES (104, 1104, 'USD-SOFR.HW', 1, 4, 0, 0.01, 0, 0, 0, 2, 4, 1);
INSERT INTO vol_gpt_def VALUES (104, 0, 1, 'a', 365, 'ATM', 0), (104, 0, 2, 'sigma', 1826, 'ATM', 0);
INSERT INTO vol_domain_data VALUES (4, 1, 0, 31), (4, 1, 1, 3), (2, 2, 0, 4), (2, 2, 1, 3);
INSERT INTO market_data VALUES ('vol', 104, 1, 0.15), ('vol', 104, 2, 0.15);
-- Caplet calibration (009_calibration CapVolCalibration): USD-SOFR.CAPFLAT, flat cap volatilities by cap maturity
-- (Expiration x Maturity, maturities as date offsets), and USD-SOFR.CAPFWD, forward caplet volatilities at strike 4%
-- (Expiration x Strike; one strike, as the stand-in's volatility of a time is the mean over its row), for the models
-- Black Flat Cap (32) and Black Caplet (33) of caps.
INSERT INTO vol_def VALUES (105, 1105, 'USD-SOFR.CAPFLAT', 1, 5, 0, 0.01, 0, 0, 0, 1, 3, 1),
	(106, 1106, 'USD-SOFR.CAPFWD', 1, 6, 0, 0.01, 0, 0, 0, 2, 4, 1);
INSERT INTO vol_gpt_def VALUES (105, 0, 1, '1Y', 365, '1Y', 0), (105, 0, 2, '2Y', 730, '2Y', 0), (105, 0, 3, '3Y', 1095, '3Y', 0),
	(106, 0, 1, '1Y', 365, '4%', 0.04), (106, 0, 2, '2Y', 730, '4%', 0.04), (106, 0, 3, '3Y', 1095, '4%', 0.04);
INSERT INTO vol_domain_data VALUES (5, 1, 0, 32), (5, 1, 1, 3), (6, 1, 0, 33), (6, 1, 1, 3);
INSERT INTO market_data VALUES ('vol', 105, 1, 0.25), ('vol', 105, 2, 0.23), ('vol', 105, 3, 0.21),
	('vol', 106, 1, 0.2), ('vol', 106, 2, 0.2), ('vol', 106, 3, 0.2);
-- MPV volatility calibration (013_mpv MPVVolatilityCalibration): USD-SOFR.MPVVOL, cap volatilities by expiry (the
-- cap template's exercise date, 1 Dec 2027) and strike relative to the money (columns named as the report names them).
INSERT INTO vol_def VALUES (107, 1107, 'USD-SOFR.MPVVOL', 1, 7, 0, 0.01, 0, 0, 0, 2, 4, 1);
INSERT INTO vol_gpt_def VALUES (107, 0, 1, 'DEC27', 354, '0.900000', 0.9), (107, 0, 2, 'DEC27', 354, '1.000000', 1.0),
	(107, 0, 3, 'DEC27', 354, '1.100000', 1.1);
INSERT INTO market_data VALUES ('vol', 107, 1, 0.2), ('vol', 107, 2, 0.2), ('vol', 107, 3, 0.2);

-- CDO tranche calibration (009_calibration CDOTrancheCalibration): the CDX.NA.IG index spread curve (basis points at
-- the index maturities), its recovery (percent) and its base correlation surface CDX.NA.IG.BASECORR: a row per tranche
-- detachment (row dimension Strike, the row value the detachment in percent), a column per index term (column
-- dimension Maturity, the column value the term in days).
INSERT INTO idx_def VALUES (9, 19, 'CDX.NA.IG-CDS', 'CDX NA IG CDS', 2, 0, 4, 1, 0, 0, 'Currency', 'Credit', 0, 1),
	(10, 20, 'CDX.NA.IG-RECOVERY', 'CDX NA IG Recovery', 2, 0, 5, 0, 0, 0, 'Currency', 'Credit', 0, 1);
INSERT INTO idx_gpt_def VALUES (19, 1, '5Y', '2026-12-14', '2031-12-20', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(19, 2, '7Y', '2026-12-14', '2033-12-20', 2, 1, 0.01, 0, 5, 1, 1000000, 0, 0, 1),
	(20, 1, '5Y', '2026-12-14', '2031-12-20', 4, 1, 1, 0, 1, 0, 1000000, 0, 0, 1);
INSERT INTO vol_def VALUES (108, 1108, 'CDX.NA.IG.BASECORR', 9, 8, 0, 0.01, 0, 2, 4, 1, 3, 1);
INSERT INTO vol_gpt_def VALUES (108, 0, 1, '3%', 3, '5Y', 1826), (108, 0, 2, '3%', 3, '7Y', 2557), (108, 0, 3, '7%', 7, '5Y', 1826),
	(108, 0, 4, '7%', 7, '7Y', 2557), (108, 0, 5, '15%', 15, '5Y', 1826), (108, 0, 6, '15%', 15, '7Y', 2557);
INSERT INTO market_data VALUES ('index', 9, 1, 60), ('index', 9, 2, 75), ('index', 10, 1, 40),
	('vol', 108, 1, 0.3), ('vol', 108, 2, 0.3), ('vol', 108, 3, 0.4), ('vol', 108, 4, 0.4), ('vol', 108, 5, 0.5), ('vol', 108, 6, 0.5);

-- Survival and recovery curves of the other counterparties (the credit reports read "<short name>-SURVIVAL" and
-- "-RECOVERY" of each external legal entity, as Alpha Corp's): hazard rates in percent, recovery rates as fractions,
-- on the grid points of Alpha Corp's curves.
INSERT INTO idx_def VALUES (11, 21, 'BETA_BANK-SURVIVAL', 'Beta Bank Survival', 1, 0, 4, 3, 0, 0, 'Currency', 'Credit', 0, 1),
	(12, 22, 'BETA_BANK-RECOVERY', 'Beta Bank Recovery', 2, 0, 5, 0, 0, 0, 'Currency', 'Credit', 0, 1),
	(13, 23, 'GAMMA_FUND-SURVIVAL', 'Gamma Fund Survival', 1, 0, 4, 3, 0, 0, 'Currency', 'Credit', 0, 1),
	(14, 24, 'GAMMA_FUND-RECOVERY', 'Gamma Fund Recovery', 2, 0, 5, 0, 0, 0, 'Currency', 'Credit', 0, 1);
INSERT INTO idx_gpt_def SELECT v.version, g.gpt_id, g.gpt_name, g.start_date, g.end_date, g.category, g.active, g.delta_shift,
	g.delta_shift_type, g.bo_spread, g.input_format, g.notional, g.yield_basis, g.roll_convention, g.disc_index
	FROM idx_gpt_def g, (VALUES (21, 16), (22, 15), (23, 16), (24, 15)) AS v(version, source) WHERE g.index_version_id = v.source;
INSERT INTO market_data VALUES
	('index', 11, 1, 0.4), ('index', 11, 2, 0.5), ('index', 11, 3, 0.6), ('index', 11, 4, 0.8), ('index', 11, 5, 1.0),
	('index', 12, 1, 0.40), ('index', 12, 2, 0.40),
	('index', 13, 1, 2.0), ('index', 13, 2, 2.2), ('index', 13, 3, 2.5), ('index', 13, 4, 3.0), ('index', 13, 5, 3.2),
	('index', 14, 1, 0.35), ('index', 14, 2, 0.35);

-- Closing inputs of the rates curves on the day before (history for the operations reports).
INSERT INTO market_close VALUES
	('index', 1, 1, '2026-12-10', 1, 4.29), ('index', 1, 2, '2026-12-10', 1, 4.08), ('index', 1, 3, '2026-12-10', 1, 3.88),
	('index', 1, 4, '2026-12-10', 1, 3.79), ('index', 1, 5, '2026-12-10', 1, 3.93),
	('index', 2, 1, '2026-12-10', 1, 2.38), ('index', 2, 2, '2026-12-10', 1, 2.29), ('index', 2, 3, '2026-12-10', 1, 2.33),
	('index', 2, 4, '2026-12-10', 1, 2.54), ('index', 2, 5, '2026-12-10', 1, 2.78);

-- Closing inputs of every element on the business days 2 to 8 Dec 2026 (the VaR backtests' days): the universal
-- input moved by a small move of the day.
INSERT INTO market_close SELECT m.element_kind, m.element_id, m.gpt_id, d.close_date, 1, m.input * d.factor
	FROM market_data m, (VALUES (DATE '2026-12-02', 1.004), (DATE '2026-12-03', 0.997), (DATE '2026-12-04', 1.002),
	(DATE '2026-12-07', 0.994), (DATE '2026-12-08', 1.003)) AS d(close_date, factor);

-- Closing inputs of every element on 30 Nov and 1 Dec 2026, the universal input moved by the move of the day; on
-- 1 Dec a sell-off of EUR rates (EUR-ESTR 25% up), taken back on 2 Dec.
INSERT INTO market_close SELECT m.element_kind, m.element_id, m.gpt_id, d.close_date, 1,
	m.input * CASE WHEN m.element_kind = 'index' AND m.element_id = 2 THEN d.eur_factor ELSE d.factor END
	FROM market_data m, (VALUES (DATE '2026-11-30', 0.998, 0.998), (DATE '2026-12-01', 1.001, 1.25)) AS d(close_date, factor, eur_factor);

-- Closing inputs on the business days 9 to 11 Dec 2026 and on the business date, 12 Dec, of every element not closed
-- on that day above: the universal input moved by a small move of the day (the business date's: the input itself).
INSERT INTO market_close SELECT m.element_kind, m.element_id, m.gpt_id, d.close_date, 1, m.input * d.factor
	FROM market_data m, (VALUES (DATE '2026-12-09', 1.002), (DATE '2026-12-10', 0.998), (DATE '2026-12-11', 1.001), (DATE '2026-12-12', 1.0)) AS d(close_date, factor)
	WHERE NOT EXISTS (SELECT 1 FROM market_close c WHERE c.element_kind = m.element_kind AND c.element_id = m.element_id
		AND c.close_date = d.close_date);

-- The time series of the rates curves' grid points other than those above: their closing inputs.
INSERT INTO tseries_data SELECT c.tsd_id, m.close_date, DATEDIFF('DAY', DATE '1899-12-31', m.close_date),
	DATEDIFF('DAY', DATE '1899-12-31', m.close_date), m.input
	FROM tseries_data_cfg c JOIN market_close m ON m.element_kind = 'index' AND m.element_id = c.index_id AND m.gpt_id = c.row_gpt_id AND m.dataset_type = 1
	WHERE c.tsd_id > 2;

-- The returns Rates Daily saved (as TimeSeriesAnalyzer computes them): per series of its VaR definition's indexes,
-- the log return of each saved point between its dates over the point before.
INSERT INTO tseries_analysis_hist_data SELECT a.tsa_id, r.tsd_id, r.save_date_jd, LN(r.tseries_value / r.prev)
	FROM tseries_analysis_cfg a, (SELECT d.*, c.index_id, LAG(d.tseries_value) OVER (PARTITION BY d.tsd_id ORDER BY d.save_date) AS prev
		FROM tseries_data d JOIN tseries_data_cfg c ON c.tsd_id = d.tsd_id JOIN tseries_analysis_cfg a ON d.save_date BETWEEN a.start_date AND a.end_date
		WHERE a.tsa_id = 1) r
	WHERE a.tsa_id = 1 AND r.prev IS NOT NULL
	AND r.index_id IN (SELECT element_id FROM var_def_element WHERE var_def_id = a.var_def_id AND element_kind = 'index');
