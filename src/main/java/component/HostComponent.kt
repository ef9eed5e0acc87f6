/*
 * A marker interface with no members.
 */
package component

interface HostComponent
