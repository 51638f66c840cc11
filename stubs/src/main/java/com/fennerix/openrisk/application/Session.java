// Stand-in of the host API: a session attached to the host, the way to its factories, settings,
// user, debug output and licences (the stand-in's licence server refuses every feature).
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.table.ConstTable;

import com.fennerix.openrisk.calendar.CalendarFactory;
import com.fennerix.openrisk.connex.ConnexFactory;
import com.fennerix.openrisk.control.ControlFactory;
import com.fennerix.openrisk.io.IOFactory;
import com.fennerix.openrisk.limits.LimitsFactory;
import com.fennerix.openrisk.market.MarketFactory;
import com.fennerix.openrisk.simulation.SimulationFactory;
import com.fennerix.openrisk.staticdata.StaticDataFactory;
import com.fennerix.openrisk.table.TableFactory;
import com.fennerix.openrisk.trading.TradingFactory;
import com.fennerix.openrisk.valuation.ValuationFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Session {

	private static final AtomicInteger SESSION_IDS = new AtomicInteger();

	private final int sessionId = SESSION_IDS.incrementAndGet();
	private final Debug debug = new Debug();
	private Market market;

	private TableFactory tableFactory;
	private IOFactory ioFactory;
	private ControlFactory controlFactory;
	private CalendarFactory calendarFactory;
	private ConnexFactory connexFactory;
	private StaticDataFactory staticDataFactory;
	private TradingFactory tradingFactory;
	private ValuationFactory valuationFactory;
	private MarketFactory marketFactory;
	private SimulationFactory simulationFactory;
	private LimitsFactory limitsFactory;

	public synchronized TableFactory getTableFactory() {
		if (tableFactory == null) {
			tableFactory = new TableFactory(this);
		}
		return tableFactory;
	}

	public synchronized IOFactory getIOFactory() {
		if (ioFactory == null) {
			ioFactory = new IOFactory(this);
		}
		return ioFactory;
	}

	public synchronized ControlFactory getControlFactory() {
		if (controlFactory == null) {
			controlFactory = new ControlFactory(this);
		}
		return controlFactory;
	}

	public synchronized CalendarFactory getCalendarFactory() {
		if (calendarFactory == null) {
			calendarFactory = new CalendarFactory(this);
		}
		return calendarFactory;
	}

	public synchronized ConnexFactory getConnexFactory() {
		if (connexFactory == null) {
			connexFactory = new ConnexFactory(this);
		}
		return connexFactory;
	}

	public synchronized StaticDataFactory getStaticDataFactory() {
		if (staticDataFactory == null) {
			staticDataFactory = new StaticDataFactory(this);
		}
		return staticDataFactory;
	}

	public synchronized TradingFactory getTradingFactory() {
		if (tradingFactory == null) {
			tradingFactory = new TradingFactory(this);
		}
		return tradingFactory;
	}

	public synchronized ValuationFactory getValuationFactory() {
		if (valuationFactory == null) {
			valuationFactory = new ValuationFactory(this);
		}
		return valuationFactory;
	}

	public synchronized MarketFactory getMarketFactory() {
		if (marketFactory == null) {
			marketFactory = new MarketFactory(this);
		}
		return marketFactory;
	}

	public synchronized SimulationFactory getSimulationFactory() {
		if (simulationFactory == null) {
			simulationFactory = new SimulationFactory(this);
		}
		return simulationFactory;
	}

	public synchronized LimitsFactory getLimitsFactory() {
		if (limitsFactory == null) {
			limitsFactory = new LimitsFactory(this);
		}
		return limitsFactory;
	}

	protected Session() {
	}

	public int getSessionId() {
		return sessionId;
	}

	public int getProcessId() {
		return (int) ProcessHandle.current().pid();
	}

	public Debug getDebug() {
		return debug;
	}

	/** A system setting of the home's settings.properties; an unset one is an empty string. */
	public String getSystemSetting(String name) {
		String value = Home.setting(name);
		return value == null ? "" : value;
	}

	/** The module this session runs: the setting AB_MODULE_NAME, or null when unset. */
	public String getModuleName() {
		return Home.setting("AB_MODULE_NAME");
	}

	/** The logged-on user (setting AB_LOGON_USER, else the operating system's user) as a Person. */
	public Person getUser() {
		return (Person) getStaticDataFactory().getReferenceObject(EnumReferenceObject.Person, getUserName());
	}

	/** The name of the logged-on user (stand-in internal). */
	public String getUserName() {
		String user = Home.setting("AB_LOGON_USER");
		return user == null || user.trim().isEmpty() ? System.getProperty("user.name") : user.trim();
	}

	/** The database name: the setting AB_LOGON_DATABASE, else the home's database. */
	public String getDatabaseName() {
		String name = Home.setting("AB_LOGON_DATABASE");
		return name == null || name.trim().isEmpty() ? "openrisk" : name.trim();
	}

	/** The database server: the setting AB_LOGON_SERVER, else this machine, where the home's database is. */
	public String getServerName() {
		String name = Home.setting("AB_LOGON_SERVER");
		return name == null || name.trim().isEmpty() ? localHostName() : name.trim();
	}

	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}

	/** The database kind: the setting AB_DATABASE_TYPE, else H2 (the home's database). */
	public EnumDatabaseType getDatabaseType() {
		String type = Home.setting("AB_DATABASE_TYPE");
		if (type != null) {
			for (EnumDatabaseType e : EnumDatabaseType.values()) {
				if (e.name().equalsIgnoreCase(type.trim())) {
					return e;
				}
			}
		}
		return EnumDatabaseType.H2;
	}

	public int getMajorVersion() {
		return Application.version("HOST_VERSION_MAJOR");
	}

	/** The stand-in's users hold the privileges listed by value in the setting AB_USER_PRIVILEGES. */
	public boolean hasSecurityPrivilege(EnumSecurityPrivilege privilege) {
		String list = Home.setting("AB_USER_PRIVILEGES");
		if (list == null) {
			return false;
		}
		for (String value : list.split(",")) {
			if (value.trim().equals(String.valueOf(privilege.getValue()))) {
				return true;
			}
		}
		return false;
	}

	/** Asks the licence server for the feature; the stand-in's licence server always refuses. */
	public void acquireLicensedFeature(int id, String name) {
		throw new LicenseException("The licence server refused the licensed feature " + name + " (" + id + ")");
	}

	/** Nothing is ever acquired from the stand-in's licence server, so there is nothing to release. */
	public void releaseLicensedFeature(int id, String name) {
	}

	/** Licence data comes from the licence server, which refuses it. */
	public ConstTable getLicenseDataTable(String name) {
		throw new LicenseException("The licence server refused the licence data " + name);
	}

	/** The session's market data. */
	public synchronized Market getMarket() {
		if (market == null) {
			market = new Market(this);
		}
		return market;
	}

	/** The description of this session that Application lists. */
	SessionDescription describe() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("AB_SESSION_ID", String.valueOf(sessionId));
		values.put("hostname", localHostName());
		values.put("loginname", getUserName());
		String daemon = Home.setting("AB_ECOM_LOCAL_DAEMON");
		if (daemon != null) {
			values.put("AB_ECOM_LOCAL_DAEMON", daemon);
		}
		return new SessionDescription(sessionId, values);
	}
}
