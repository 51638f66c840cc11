// Stand-in of the host API: a market data element (index, volatility or correlation). Its input
// values, one per grid point id, are the universal data of the market_data table or the closing
// data of the market_close table for a date and closing dataset type.
package com.fennerix.openrisk.market;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.EventSource;

public abstract class Element extends EventSource<ElementEvent> {

	protected final Market market;
	private final int id;
	private final String name;
	private final EnumElementType elementType;
	private Map<Integer, Double> values;

	protected Element(Market market, int id, String name, EnumElementType elementType) {
		this.market = market;
		this.id = id;
		this.name = name;
		this.elementType = elementType;
	}

	/** The kind of the element in the market data tables: index, vol or cor. */
	protected abstract String kind();

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public EnumElementType getElementType() {
		return elementType;
	}

	public String getElementTypeName() {
		return elementType.getName();
	}

	public boolean isOfficial() {
		return true;
	}

	/** The current input values by grid point id. */
	public synchronized Map<Integer, Double> getValues() {
		if (values == null) {
			values = read("SELECT gpt_id, input FROM market_data WHERE element_kind = ? AND element_id = ? ORDER BY gpt_id", kind(), id);
		}
		return values;
	}

	public double getValue(int gptId) {
		Double v = getValues().get(gptId);
		return v == null ? 0.0 : v;
	}

	public void setValue(int gptId, double value) {
		getValues().put(gptId, value);
	}

	private Map<Integer, Double> read(String sql, Object... params) {
		Map<Integer, Double> m = new LinkedHashMap<Integer, Double>();
		for (Map<String, Object> r : MarketDb.rows(sql, params)) {
			m.put(MarketDb.asInt(r.get("gpt_id")), MarketDb.asDouble(r.get("input")));
		}
		return m;
	}

	public void loadUniversal() {
		synchronized (this) {
			values = null;
			getValues();
		}
		fire(EnumMarketObjectEvents.Refresh);
	}

	public void loadClose(Date date) {
		loadClose(date, market.getFactory().getDefaultClosingDatasetType(), null);
	}

	public void loadClose(Date date, ClosingDatasetType datasetType) {
		loadClose(date, datasetType, null);
	}

	/** Loads the closing data; with none saved the handler decides (true: keep the current data). */
	public void loadClose(Date date, ClosingDatasetType datasetType, DataSet.FailureHandler handler) {
		Map<Integer, Double> m = read("SELECT gpt_id, input FROM market_close WHERE element_kind = ? AND element_id = ? AND close_date = ? AND dataset_type = ? ORDER BY gpt_id",
				kind(), id, date, datasetType.getId());
		if (m.isEmpty()) {
			if (handler == null) {
				throw new OpenRiskException("No closing data for " + name + " on " + date + " (" + datasetType.getName() + ")");
			}
			handler.handleFailure(this);
			return;
		}
		synchronized (this) {
			values = m;
		}
		fire(EnumMarketObjectEvents.Refresh);
	}

	public void saveUniversal() {
		MarketDb.update("DELETE FROM market_data WHERE element_kind = ? AND element_id = ?", kind(), id);
		for (Map.Entry<Integer, Double> e : getValues().entrySet()) {
			MarketDb.update("INSERT INTO market_data (element_kind, element_id, gpt_id, input) VALUES (?, ?, ?, ?)", kind(), id, e.getKey(), e.getValue());
		}
	}

	public void saveClose() {
		saveClose(market.getCurrentDate(), market.getFactory().getDefaultClosingDatasetType());
	}

	public void saveClose(Date date, ClosingDatasetType datasetType) {
		MarketDb.update("DELETE FROM market_close WHERE element_kind = ? AND element_id = ? AND close_date = ? AND dataset_type = ?", kind(), id, date, datasetType.getId());
		for (Map.Entry<Integer, Double> e : getValues().entrySet()) {
			MarketDb.update("INSERT INTO market_close (element_kind, element_id, gpt_id, close_date, dataset_type, input) VALUES (?, ?, ?, ?, ?, ?)",
					kind(), id, e.getKey(), date, datasetType.getId(), e.getValue());
		}
	}

	private void fire(EnumMarketObjectEvents type) {
		fire(new ElementEvent(type));
	}

	public void dispose() {
	}

	@Override
	public String toString() {
		return name;
	}
}
