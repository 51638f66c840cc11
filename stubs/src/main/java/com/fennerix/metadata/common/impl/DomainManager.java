// Stand-in of the host's metadata: the domains of the process, held in memory.
package com.fennerix.metadata.common.impl;

import com.fennerix.metadata.interfaces.IDomain;
import com.fennerix.metadata.interfaces.IDomainManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class DomainManager implements IDomainManager {

	private static final Map<String, IDomain> DOMAINS = new LinkedHashMap<String, IDomain>();

	public DomainManager() {
	}

	public boolean containsDomain(String name) {
		synchronized (DOMAINS) {
			return DOMAINS.containsKey(name);
		}
	}

	public IDomain getDomain(String name) {
		synchronized (DOMAINS) {
			return DOMAINS.get(name);
		}
	}

	public IDomain newDomain(String name) throws Exception {
		synchronized (DOMAINS) {
			if (DOMAINS.containsKey(name)) {
				throw new Exception("Domain " + name + " already exists");
			}
			IDomain domain = new Domain(name);
			DOMAINS.put(name, domain);
			return domain;
		}
	}
}
