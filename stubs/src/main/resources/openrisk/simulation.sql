-- Stand-in of the host database: saved simulation definitions (scenarios, their result types, modifications
-- and configuration values), the configuration fields a scenario group offers, user-defined result types and
-- saved simulation runs, in plainest form. Result type ids are those of EnumResultType (BaseMtm 4, Mtm 16,
-- ParallelIndexDelta 18, MtmDetail 1027); mod_type is EnumModification (IndexInput 0, Volatility 5),
-- element_type EnumElementType (YieldCurve 1, Volatility 5); config_type EnumConfiguration (Date 0, Result 1);
-- run_type EnumSimulationRunType (Eod 1).

CREATE TABLE sim_def (sim_def_id INT PRIMARY KEY, sim_def_name VARCHAR(64));
INSERT INTO sim_def VALUES (1, 'Base MTM'), (2, 'Rates Stress');
INSERT INTO sim_def VALUES (3, 'EOD P&L');

CREATE TABLE sim_scenario (sim_def_id INT, scenario_id INT, scenario_name VARCHAR(64), currency INT, var_def_id INT DEFAULT 0);
INSERT INTO sim_scenario (sim_def_id, scenario_id, scenario_name, currency) VALUES (1, 1, 'Base', 0), (2, 1, 'Base', 0), (2, 2, 'USD +10bp', 0), (2, 3, 'EUR Vol +2', 0);
INSERT INTO sim_scenario (sim_def_id, scenario_id, scenario_name, currency) VALUES (3, 1, 'Base', 0);

CREATE TABLE sim_scenario_result (sim_def_id INT, scenario_id INT, result_type INT);
INSERT INTO sim_scenario_result VALUES (1, 1, 4), (1, 1, 16), (1, 1, 1027),
	(2, 1, 4), (2, 1, 18), (2, 2, 4), (2, 2, 18), (2, 3, 4);
INSERT INTO sim_scenario_result VALUES (3, 1, 3), (3, 1, 4), (3, 1, 5), (3, 1, 6), (3, 1, 7), (3, 1, 8),
	(3, 1, 502), (3, 1, 503), (3, 1, 1002), (3, 1, 1016), (3, 1, 1022), (3, 1, 1031), (3, 1, 1037), (3, 1, 1049);

CREATE TABLE sim_scenario_mod (sim_def_id INT, scenario_id INT, mod_type INT, element_type INT, element_id INT,
	point_id INT, mod_value VARCHAR(64));
INSERT INTO sim_scenario_mod VALUES
	(2, 2, 0, 1, 1, 1, '+0.10'), (2, 2, 0, 1, 1, 2, '+0.10'), (2, 2, 0, 1, 1, 3, '+0.10'), (2, 2, 0, 1, 1, 4, '+0.10'),
	(2, 2, 0, 1, 1, 5, '+0.10'),
	(2, 3, 5, 5, 101, 1, '+0.02'), (2, 3, 5, 5, 101, 2, '+0.02'), (2, 3, 5, 5, 101, 3, '+0.02'), (2, 3, 5, 5, 101, 4, '+0.02'),
	(2, 3, 5, 5, 101, 5, '+0.02'), (2, 3, 5, 5, 101, 6, '+0.02');

CREATE TABLE sim_scenario_config (sim_def_id INT, scenario_id INT, config_type INT, group_name VARCHAR(64),
	field_name VARCHAR(64), field_value VARCHAR(255));

-- The fields of each scenario configuration group (field_id is the attribute id the callers match).
CREATE TABLE sim_config_field (config_type INT, group_name VARCHAR(64), field_id INT, field_name VARCHAR(64),
	default_value VARCHAR(255));
INSERT INTO sim_config_field VALUES
	(0, '', 1, 'Scenario Date', ''), (0, '', 2, 'BOD/EOD', 'EOD'), (0, '', 3, 'Historical Price Date', ''),
	(0, '', 4, 'PV Date', ''), (0, '', 5, 'Pricing Method', ''), (0, '', 6, 'Reset Date', ''),
	(0, '', 7, 'Roll Market Data', 'No');
-- The VaR result attributes the reports set (field_id: the attribute id the callers match); the stand-in's engine
-- reads the summary groups (comma separated), confidence level (a fraction), input volatility scaling factor, number
-- of trials, random number seed (blank: the scenario id), histogram buckets, save risk factor inputs and risk factor
-- output file, deal valuation method, lognormal risk factors, risk factor input source and file (Revaluation.sumGroups),
-- the parametric VaR method, and the historical simulation dataset (HistoricalSimulation).
INSERT INTO sim_config_field VALUES
	(1, 'Monte Carlo VaR Attributes', 1, 'Input Volatility Scaling Factor', '1'), (1, 'Monte Carlo VaR Attributes', 3, 'Summary Groups', ''),
	(1, 'Monte Carlo VaR Attributes', 6, 'Confidence Level', '0.99'), (1, 'Monte Carlo VaR Attributes', 9, 'Random Number Seed', ''),
	(1, 'Monte Carlo VaR Attributes', 10, 'Number of Trials', '100'), (1, 'Monte Carlo VaR Attributes', 11, 'Risk Factor Input Source', 'Random'),
	(1, 'Monte Carlo VaR Attributes', 12, 'Risk Factor Input File', ''), (1, 'Monte Carlo VaR Attributes', 13, 'Save Risk Factor Inputs', 'No'),
	(1, 'Monte Carlo VaR Attributes', 14, 'Risk Factor Output File', ''), (1, 'Monte Carlo VaR Attributes', 17, 'Number of Histogram Buckets', '10'),
	(1, 'Monte Carlo VaR Attributes', 18, 'Historical Simulation Dataset', ''), (1, 'Monte Carlo VaR Attributes', 19, 'Deal Valuation Method', ''),
	(1, 'Monte Carlo VaR Attributes', 35, 'Lognormal Risk Factors', 'No'),
	(1, 'Parametric VaR Attributes', 1, 'Input Volatility Scaling Factor', '1'), (1, 'Parametric VaR Attributes', 3, 'Summary Groups', ''),
	(1, 'Parametric VaR Attributes', 5, 'VaR Method', ''), (1, 'Parametric VaR Attributes', 6, 'Confidence Level', '0.99');
-- The sensitivity and common VaR attributes the reports set (field_id: the attribute id); the stand-in's engine reads
-- them as Revaluation.sensitivities states: epsilons as decimals (0.0001: a basis point of a rate; 0.01: a volatility
-- point), index markets by name, the currency asked, Yes/No flags, the correlation matrix type.
INSERT INTO sim_config_field VALUES
	(1, 'Delta/Gamma Attributes', 0, 'Restrip Vols', 'No'), (1, 'Delta/Gamma Attributes', 31, 'Tran Gpt Delta Omit Index Markets', ''),
	(1, 'Delta/Gamma Attributes', 32, 'Tran Gpt Delta Full Display', 'No'),
	(1, 'Delta/Gamma Attributes', 33, 'Tran Gpt Delta Discount Factor', 'Use Normal Discount Factors'),
	(1, 'Delta/Gamma Attributes', 34, 'Impact Delta Gamma Columns', ''), (1, 'Delta/Gamma Attributes', 36, 'Tran Gpt Delta Currency', 'Deal Side Currency'),
	(1, 'Delta/Gamma Attributes', 50, 'Epsilon', '0.0001'), (1, 'Delta/Gamma Attributes', 51, 'Impact Delta Currency', 'Deal Side Currency'),
	(1, 'Delta/Gamma Attributes', 53, 'Cross Epsilon', '0.0001'), (1, 'Delta/Gamma Attributes', 54, 'Impact Epsilon', '0.0001'),
	(1, 'Delta/Gamma Attributes', 56, 'Cross Gamma Omit Index Markets', ''),
	(1, 'Vega Attributes', 20, 'Compute Vega for Volatility Adjustments', 'No'), (1, 'Vega Attributes', 50, 'Epsilon', '0.01'),
	(1, 'Vega Attributes', 53, 'Cross Epsilon', '0.01'),
	(1, 'VaR Common Attributes', 4, 'Use Requested Indexes/Vols Only', 'No'),
	(1, 'VaR Common Attributes', 7, 'Compute Sensitivities for Indexes/Vols Only', 'No'),
	(1, 'VaR Common Attributes', 8, 'VaR Correlation Matrix Type', 'Full Lookup');

-- The P&L detail and realized P&L attributes the reports set (field_id: the attribute id the callers match); the
-- stand-in's engine reads the next day date, cost of carry market data roll and the delta/gamma, vega and cross impact
-- choices and the realized P&L ones (premium amortisation, payment date, broker fees, cash deals) (Revaluation.pnlSettings);
-- the others select among figures it does not compute (its header says which).
INSERT INTO sim_config_field VALUES
	(1, 'PNL Detail Attributes', 21, 'PNL Amortize Premium', 'No'), (1, 'PNL Detail Attributes', 22, 'PNL Realize On Payment Date', 'No'),
	(1, 'PNL Detail Attributes', 27, 'Cost of Carry Roll Market Data', 'No'),
	(1, 'PNL Detail Attributes', 28, 'Impact of Delta Gamma Config', 'Next Day Tran Gpt Delta'),
	(1, 'PNL Detail Attributes', 29, 'Impact of Vega Config', 'Next Day Tran Gpt Vega'), (1, 'PNL Detail Attributes', 30, 'Impact of Output Delta Config', ''),
	(1, 'PNL Detail Attributes', 37, 'Include Broker Fees', 'No'), (1, 'PNL Detail Attributes', 38, 'Impact of Cross Gamma Config', ''),
	(1, 'PNL Detail Attributes', 39, 'Impact of Cross Vega Gamma Config', ''), (1, 'PNL Detail Attributes', 40, 'Next Day Date', '1d'),
	(1, 'PNL Detail Attributes', 57, 'Base Historical Cash Flow Conversion', 'Use Current FX Rates'),
	(1, 'Realized PNL Results Attributes', 23, 'Recast Realized PNL', 'No'), (1, 'Realized PNL Results Attributes', 55, 'Calc Realized PNL For Cash', 'No');

-- User-defined result types (their class is Gen; the stand-in engine computes them as Revaluation's header states).
CREATE TABLE sim_result_type (id INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO sim_result_type VALUES (20001, 'RP Summary Group Info');
INSERT INTO sim_result_type VALUES (20002, 'RP Cashflow By Day Trials'), (20003, 'RP Credit Valuation Adj By Deal'),
	(20004, 'RP Credit Valuation Adj By Leg'), (20005, 'RP Expected Shortfall'), (20006, 'RP Jump To Default'),
	(20007, 'RP Lentity Credit Ratings'), (20008, 'RP MTM Detail Trials'), (20009, 'RP Netted Monte Carlo VaR Trials'),
	(20010, 'RP Reset Info'), (20011, 'RP Tran Level Details'), (20012, 'RP Leg Level Details'), (20013, 'RP Flow Level Details');

-- Saved simulation runs: a run is recomputed from its definition, portfolio and run time.
CREATE TABLE sim_run (sim_run_id INT PRIMARY KEY, sim_def_id INT, pfolio INT, run_type INT, run_time TIMESTAMP,
	reference VARCHAR(255));
INSERT INTO sim_run VALUES (1, 1, 1, 1, '2026-12-10 00:00:00', 'EOD Rates Trading'),
	(2, 1, 1, 1, '2026-12-11 00:00:00', 'EOD Rates Trading'), (3, 1, 4, 1, '2026-12-11 00:00:00', 'EOD Bond Book');
INSERT INTO sim_run VALUES (4, 3, 3, 1, '2026-12-10 00:00:00', 'EOD P&L FX Options'),
	(5, 3, 3, 1, '2026-12-11 00:00:00', 'EOD P&L FX Options'), (6, 3, 2, 1, '2026-12-11 00:00:00', 'EOD P&L Credit Trading');
