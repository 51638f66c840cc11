// Stand-in of the host API: reference data (parties, portfolios, currencies, personnel, pricing models, ratings ...)
// read from the stand-in database; enumeration-like lists come from the host enumerations, indexes and volatilities
// from the market tables (idx_def, vol_def of market.sql), the other plain lists from ref_list.
package com.fennerix.openrisk.staticdata;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.calendar.EnumYieldBasis;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.trading.EnumAssetType;
import com.fennerix.openrisk.trading.EnumBuySell;
import com.fennerix.openrisk.trading.EnumCashflowType;
import com.fennerix.openrisk.trading.EnumFixedFloat;
import com.fennerix.openrisk.trading.EnumInsClass;
import com.fennerix.openrisk.trading.EnumReceivePay;
import com.fennerix.openrisk.trading.EnumSettleType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.openrisk.trading.EnumTranType;
import com.fennerix.openrisk.utility.EnumBase;

public class StaticDataFactory {

	private final Session session;

	public StaticDataFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public ReferenceChoices createReferenceChoices() {
		return new ReferenceChoices();
	}

	public ReferenceChoices getReferenceChoices(EnumReferenceTable table) {
		ReferenceChoices choices = new ReferenceChoices();
		Class<?> enumType = enumOf(table);
		if (enumType != null) {
			for (Object constant : enumType.getEnumConstants()) {
				choices.add(((EnumBase) constant).getValue(), ((EnumBase) constant).getName());
			}
			if (table == EnumReferenceTable.ResultType) {
				for (Map<String, Object> row : DataRows.query("SELECT id, name FROM sim_result_type ORDER BY id")) {
					choices.add(DataRows.asInt(row.get("id")), (String) row.get("name"));
				}
			}
			return choices;
		}
		for (Map<String, Object> row : DataRows.query(sqlOf(table), paramsOf(table))) {
			choices.add(DataRows.asInt(row.get("id")), (String) row.get("name"));
		}
		return choices;
	}

	public String getName(EnumReferenceTable table, int id) {
		return getReferenceChoices(table).getName(id);
	}

	public int getId(EnumReferenceTable table, String name) {
		return getReferenceChoices(table).getId(name);
	}

	public ReferenceObject getReferenceObject(EnumReferenceObject kind, int id) {
		for (ReferenceObject object : getAllReferenceObjects(kind)) {
			if (object.getId() == id) {
				return object;
			}
		}
		throw new OpenRiskException("No " + kind.getName() + " with id " + id);
	}

	public ReferenceObject getReferenceObject(EnumReferenceObject kind, String name) {
		for (ReferenceObject object : getAllReferenceObjects(kind)) {
			if (object.getName().equals(name)) {
				return object;
			}
		}
		throw new OpenRiskException("No " + kind.getName() + " named " + name);
	}

	public ReferenceObject[] getAllReferenceObjects(EnumReferenceObject kind) {
		List<ReferenceObject> objects = new ArrayList<>();
		switch (kind) {
		case LegalEntity:
			for (Map<String, Object> row : DataRows.query("SELECT * FROM party WHERE party_class = 0 ORDER BY party_id")) {
				objects.add(new LegalEntity(row));
			}
			break;
		case BusinessUnit:
			for (Map<String, Object> row : DataRows.query("SELECT * FROM party WHERE party_class = 1 ORDER BY party_id")) {
				objects.add(new BusinessUnit(row));
			}
			break;
		default:
			EnumReferenceTable table = tableOf(kind);
			List<Map<String, Object>> rows = table == null
					? DataRows.query("SELECT id_number id, name FROM closing_dataset_type ORDER BY id_number")
					: null;
			if (rows != null) {
				for (Map<String, Object> row : rows) {
					objects.add(create(kind, DataRows.asInt(row.get("id")), (String) row.get("name")));
				}
			} else {
				for (ReferenceChoice choice : getReferenceChoices(table)) {
					objects.add(create(kind, choice.getId(), choice.getName()));
				}
			}
		}
		return objects.toArray(new ReferenceObject[0]);
	}

	private static EnumReferenceTable tableOf(EnumReferenceObject kind) {
		switch (kind) {
		case Currency: return EnumReferenceTable.Currency;
		case Portfolio: return EnumReferenceTable.Portfolio;
		case Person: return EnumReferenceTable.Personnel;
		case PricingModel: return EnumReferenceTable.PricingModel;
		case SecurityGroup: return EnumReferenceTable.Groups;
		case CreditRatingSource: return EnumReferenceTable.CreditRatingSource;
		case ResultType: return EnumReferenceTable.ResultType;
		case YieldBasis: return EnumReferenceTable.YieldBasis;
		default: return null;
		}
	}

	private static ReferenceObject create(EnumReferenceObject kind, int id, String name) {
		switch (kind) {
		case Currency: return new Currency(id, name);
		case Portfolio: return new Portfolio(id, name);
		case Person: return new Person(id, name);
		case PricingModel: return new PricingModel(id, name);
		case SecurityGroup: return new SecurityGroup(id, name);
		case CreditRatingSource: return new CreditRatingSource(id, name);
		default:
			// The kinds whose classes live in other host packages are built by their (int id, String name) constructor.
			String type = kind == EnumReferenceObject.ClosingDatasetType ? "com.fennerix.openrisk.market.ClosingDatasetType"
					: kind == EnumReferenceObject.ResultType ? "com.fennerix.openrisk.simulation.ResultType"
					: "com.fennerix.openrisk.calendar.YieldBasis";
			try {
				Constructor<?> constructor = Class.forName(type).getDeclaredConstructor(int.class, String.class);
				constructor.setAccessible(true);
				return (ReferenceObject) constructor.newInstance(id, name);
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new OpenRiskException("Cannot make a " + kind.getName() + ": " + e, e);
			}
		}
	}

	/** The host enumeration a reference table lists, or null when its rows are in the database. */
	private static Class<?> enumOf(EnumReferenceTable table) {
		switch (table) {
		case AssetType: return EnumAssetType.class;
		case BuySell: return EnumBuySell.class;
		case CflowType: return EnumCashflowType.class;
		case FxFlt: return EnumFixedFloat.class;
		case RecPay: return EnumReceivePay.class;
		case Toolsets: return EnumToolset.class;
		case TransStatus: return EnumTranStatus.class;
		case TransType: return EnumTranType.class;
		case SettlementType: return EnumSettleType.class;
		case InsClass: return EnumInsClass.class;
		case ResultType: return EnumResultType.class;
		case YieldBasis: return EnumYieldBasis.class;
		default: return null;
		}
	}

	/** The query (columns id, name) that lists a reference table kept in the database. */
	private static String sqlOf(EnumReferenceTable table) {
		switch (table) {
		case Party: return "SELECT party_id id, short_name name FROM party ORDER BY party_id";
		case Lentity: return "SELECT party_id id, short_name name FROM party WHERE party_class = 0 ORDER BY party_id";
		case Bunit: return "SELECT party_id id, short_name name FROM party WHERE party_class = 1 ORDER BY party_id";
		case PartyGroup: return "SELECT id_number id, name FROM party_group ORDER BY id_number";
		case Portfolio: return "SELECT id_number id, name FROM portfolio ORDER BY id_number";
		case Currency: return "SELECT id_number id, name FROM currency ORDER BY id_number";
		case Country: return "SELECT id_number id, name FROM country ORDER BY id_number";
		case Personnel: return "SELECT id_number id, name FROM personnel ORDER BY id_number";
		case Groups: return "SELECT id_number id, name FROM security_group ORDER BY id_number";
		case PricingModel: return "SELECT id_number id, name FROM pricing_model ORDER BY id_number";
		case CreditRating: return "SELECT DISTINCT rating_id id, rating_name name FROM credit_rating ORDER BY rating_id";
		case CreditRatingSource: return "SELECT credit_source_id id, credit_source_name name FROM credit_rating_source ORDER BY credit_source_id";
		case InsType:
		case Instruments: return "SELECT id_number id, name FROM instruments ORDER BY id_number";
		case Index: return "SELECT index_id id, index_name name FROM idx_def ORDER BY index_id";
		case Volatility: return "SELECT vol_id id, vol_name name FROM vol_def ORDER BY vol_id";
		default: return "SELECT id, name FROM ref_list WHERE ref_table = ? ORDER BY id";
		}
	}

	private static Object[] paramsOf(EnumReferenceTable table) {
		return sqlOf(table).contains("?") ? new Object[] { table.getName() } : new Object[0];
	}
}
