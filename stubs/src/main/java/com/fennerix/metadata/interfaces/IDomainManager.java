// Stand-in of the host's metadata: the domains of the process.
package com.fennerix.metadata.interfaces;

public interface IDomainManager {

	boolean containsDomain(String name);

	IDomain getDomain(String name);

	IDomain newDomain(String name) throws Exception;
}
