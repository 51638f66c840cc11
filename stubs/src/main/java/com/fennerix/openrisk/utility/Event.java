// Stand-in of the host API: the base of the host's events.
package com.fennerix.openrisk.utility;

public class Event {
}
