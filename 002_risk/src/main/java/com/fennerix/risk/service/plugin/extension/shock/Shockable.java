/*
 * Contract for shock plugins: initialize receives the shock's name and configuration, and
 * modifyScenario applies the shock to a scenario.
 */
package com.fennerix.risk.service.plugin.extension.shock;

import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.Pluggable;

public interface Shockable extends Pluggable {

	void initialize(String name, ShockConfiguration cfg);
    
    void modifyScenario(Scenario scenario);
}
