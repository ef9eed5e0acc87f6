/*
 * Plain holders that pass an optional Context from module to factory to component.
 */
package module

import android.content.Context

class ContextModule(val context: Context?)

class ContextFactory(val contextModule: ContextModule)

class ContextComponent(val context: Context)
