/*
 * Pairs a host component with an integer kind.
 */
package app.analytics

import component.HostComponent

class HostBinding(val host: HostComponent, val kind: Int)
