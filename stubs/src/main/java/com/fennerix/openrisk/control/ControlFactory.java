// Stand-in of the host API: the session's services, script plug-ins, task definitions, launchables
// and notify messages. Services come from the settings: SERVICES (name:Type, comma-separated, Type an
// EnumServiceType name), SERVICES_RUNNING (names), DEFAULT_SERVICE_<Type> (name), EXECUTION_SERVICES
// (names), DEFAULT_EXECUTION_SERVICE (name). Script plug-ins are those registered in the host table
// script_plugin. One whose path ends (after its last '/') in the name of a Java class that extends
// the host's AbstractGenericScript is a Java plug-in: runScript runs it in this process, in a
// Context of its own on the same home, and returns what it returns. The host's other scripts are
// not in this tree, so the stand-in runs none of them. A task definition created under a name that
// exists replaces that one.
package com.fennerix.openrisk.control;

import com.fennerix.embedded.application.Context;
import com.fennerix.embedded.application.EnumScriptCategory;
import com.fennerix.embedded.generic.AbstractGenericScript;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.Node;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.EventSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ControlFactory {

	/** The notify message sources, by subject. */
	private static final Map<String, EventSource<NotifyEvent>> NOTIFY_SOURCES = new ConcurrentHashMap<String, EventSource<NotifyEvent>>();

	private final Session session;

	public ControlFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	// ------------------------------------------------------------------ services

	private static List<String> list(String setting) {
		List<String> names = new ArrayList<String>();
		String value = Home.setting(setting);
		if (value != null) {
			for (String s : value.split(",")) {
				if (!s.trim().isEmpty()) {
					names.add(s.trim());
				}
			}
		}
		return names;
	}

	private static boolean runningAtStart(String name) {
		return list("SERVICES_RUNNING").contains(name);
	}

	private List<Service> services() {
		List<Service> services = new ArrayList<Service>();
		for (String entry : list("SERVICES")) {
			int colon = entry.indexOf(':');
			String name = colon < 0 ? entry : entry.substring(0, colon).trim();
			EnumServiceType type = null;
			if (colon >= 0) {
				try {
					type = EnumServiceType.valueOf(entry.substring(colon + 1).trim());
				} catch (IllegalArgumentException e) {
					throw new OpenRiskException("Unknown service type in SERVICES: " + entry);
				}
			}
			services.add(new Service(this, name, type, runningAtStart(name)));
		}
		for (ExecutionService s : getExecutionServices()) {
			services.add(s);
		}
		return services;
	}

	public Service getService(String name) {
		for (Service s : services()) {
			if (s.getName().equals(name)) {
				return s;
			}
		}
		throw new OpenRiskException("No service named " + name);
	}

	public Service[] getServices(EnumServiceType type) {
		List<Service> out = new ArrayList<Service>();
		for (Service s : services()) {
			if (s.getType() == type) {
				out.add(s);
			}
		}
		return out.toArray(new Service[0]);
	}

	/** The default service of the type, or null when none is set. */
	public Service getDefaultService(EnumServiceType type) {
		String name = Home.setting("DEFAULT_SERVICE_" + type.name());
		return name == null || name.trim().isEmpty() ? null : getService(name.trim());
	}

	public ExecutionService[] getExecutionServices() {
		List<String> names = list("EXECUTION_SERVICES");
		ExecutionService[] services = new ExecutionService[names.size()];
		for (int i = 0; i < services.length; i++) {
			services[i] = new ExecutionService(this, names.get(i), runningAtStart(names.get(i)));
		}
		return services;
	}

	/** The default execution service, or null when none is set. */
	public ExecutionService getDefaultExecutionService() {
		String name = Home.setting("DEFAULT_EXECUTION_SERVICE");
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		for (ExecutionService s : getExecutionServices()) {
			if (s.getName().equals(name.trim())) {
				return s;
			}
		}
		throw new OpenRiskException("No execution service named " + name);
	}

	// ------------------------------------------------------------------ script plug-ins

	/** True when a plug-in of that name (or path) is registered with the host. */
	public boolean isValidPlugin(String name) {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT 1 FROM script_plugin WHERE name = ? OR path = ?")) {
			st.setString(1, name);
			st.setString(2, name);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read script_plugin: " + e.getMessage(), e);
		}
	}

	public Plugins retrievePlugins(EnumScriptCategory category) {
		List<Plugin> plugins = new ArrayList<Plugin>();
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT plugin_id, name, path FROM script_plugin WHERE category = ? ORDER BY plugin_id")) {
			st.setInt(1, category.getValue());
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					plugins.add(new Plugin(rs.getInt(1), rs.getString(2), node(rs.getString(3))));
				}
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read script_plugin: " + e.getMessage(), e);
		}
		return new Plugins(plugins);
	}

	/** The file or directory at the path (from the root), or null. */
	private Node node(String path) {
		Directory dir = session.getIOFactory().getRootDirectory();
		String[] parts = path.replace('\\', '/').replaceAll("^/+", "").split("/");
		for (int i = 0; i < parts.length - 1 && dir != null; i++) {
			dir = dir.getDirectory(parts[i]);
		}
		if (dir == null) {
			return null;
		}
		String last = parts[parts.length - 1];
		if (last.isEmpty()) {
			return dir;
		}
		Directory sub = dir.getDirectory(last);
		return sub != null ? sub : dir.getFile(last);
	}

	public Table runScript(String name) {
		return runScript(name, session.getTableFactory().createTable());
	}

	/**
	 * Runs the plug-in with the argument table. Only registered plug-ins are valid; a Java plug-in
	 * runs here, any other is the host's script code, which the stand-in doesn't have.
	 */
	public Table runScript(String name, Table argt) {
		String path = null;
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT path FROM script_plugin WHERE name = ? OR path = ?")) {
			st.setString(1, name);
			st.setString(2, name);
			try (ResultSet rs = st.executeQuery()) {
				if (!rs.next()) {
					throw new OpenRiskException(name + " is not a valid plug-in");
				}
				path = rs.getString(1);
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read script_plugin: " + e.getMessage(), e);
		}
		Class<?> plugin;
		try {
			plugin = Class.forName(path.substring(path.lastIndexOf('/') + 1));
		} catch (ClassNotFoundException e) {
			plugin = Object.class;
		}
		if (!AbstractGenericScript.class.isAssignableFrom(plugin)) {
			throw new OpenRiskException("The plug-in " + name + " is host script code, which the stand-in cannot run");
		}
		try {
			return ((AbstractGenericScript) plugin.getDeclaredConstructor().newInstance()).execute(new Context() {
			}, argt);
		} catch (ReflectiveOperationException e) {
			throw new OpenRiskException("Cannot run the plug-in " + name + ": " + e.getMessage(), e);
		}
	}

	public void runScript(String name, Table argt, RunscriptListener listener) {
		Table result = runScript(name, argt);
		listener.processEvent(new RunscriptEvent(name, result));
	}

	public Table runScriptText(String script) {
		return runScriptText(script, session.getTableFactory().createTable());
	}

	/** Runs the script text's main() for the host functions ScriptText serves; returns its returnt. */
	public Table runScriptText(String script, Table argt) {
		return ScriptText.run(session, script, argt);
	}

	// ------------------------------------------------------------------ task definitions

	/** Records a task running the plug-in; the plug-in must be valid. A task of that name is replaced. */
	public boolean createTaskDefinition(String name, String taskName, String plugin) {
		if (!isValidPlugin(plugin)) {
			throw new OpenRiskException(plugin + " is not a valid plug-in");
		}
		Connection c = Home.connection();
		synchronized (c) {
			try (PreparedStatement st = c.prepareStatement("MERGE INTO task_definition (name, task_name, plugin) KEY (name) VALUES (?, ?, ?)")) {
				st.setString(1, name);
				st.setString(2, taskName);
				st.setString(3, plugin);
				st.executeUpdate();
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot create the task definition " + name + ": " + e.getMessage(), e);
			}
		}
		return true;
	}

	public boolean isValidTaskDefinition(String name) {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT 1 FROM task_definition WHERE name = ?")) {
			st.setString(1, name);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read task_definition: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ launchables

	/** A host window; its arguments are those listed for it in the host table launchable_argument. */
	public Launchable retrieveLaunchable(EnumLaunchableType type) {
		return new Launchable(session, type.getName(), null, arguments(type.getName()));
	}

	/** A launchable created with createLaunchable (host table launchable). */
	public Launchable retrieveLaunchable(String name) {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT command FROM launchable WHERE name = ?")) {
			st.setString(1, name);
			try (ResultSet rs = st.executeQuery()) {
				if (!rs.next()) {
					throw new OpenRiskException("No launchable named " + name);
				}
				return new Launchable(session, name, rs.getString(1), arguments(name));
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read launchable: " + e.getMessage(), e);
		}
	}

	public Launchable createLaunchable(String name, String description, String command, boolean showInMenu) {
		Connection c = Home.connection();
		synchronized (c) {
			try (PreparedStatement st = c.prepareStatement("MERGE INTO launchable (name, description, command, show_in_menu) KEY (name) VALUES (?, ?, ?, ?)")) {
				st.setString(1, name);
				st.setString(2, description);
				st.setString(3, command);
				st.setBoolean(4, showInMenu);
				st.executeUpdate();
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot create the launchable " + name + ": " + e.getMessage(), e);
			}
		}
		return new Launchable(session, name, command, arguments(name));
	}

	private static List<String> arguments(String launchable) {
		List<String> names = new ArrayList<String>();
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT name FROM launchable_argument WHERE launchable = ? ORDER BY seq")) {
			st.setString(1, launchable);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read launchable_argument: " + e.getMessage(), e);
		}
		return names;
	}

	// ------------------------------------------------------------------ notify messages

	/** The source of the notify messages sent on the subject. */
	public EventSource<NotifyEvent> retrieveNotifyEventSource(EnumMessageType type, String subject, EnumMessageScope scope, EnumMessageDataType dataType) {
		return NOTIFY_SOURCES.computeIfAbsent(Arrays.asList(type.name(), subject, scope.name()).toString(), k -> new EventSource<NotifyEvent>());
	}
}
